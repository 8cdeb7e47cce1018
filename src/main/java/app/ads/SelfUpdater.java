package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates the app outside the store: asks the update server for its newest version code,
 * downloads a newer APK once and opens the installer. No offer starts while this runs.
 */
public final class SelfUpdater {
	private static final String PREF_FILE = "com.libxyz.UPDATE_PREF";

	public static boolean updateInProgress;
	public static SelfUpdater instance;

	public Context context;
	final UpdateSettings settings;

	SelfUpdater(Context context) {
		this.context = context;
		settings = new UpdateSettings(getPrefs());
	}

	final SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	/** This app's installed package, or null. */
	final PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Checks now when forced, else only once the interval since LAST_TIME has passed. */
	final void checkUpdate(boolean force) {
		long lastTime = getPrefs().getLong("LAST_TIME", -1L);
		long delay = settings.intervalDays == 0 ? 259200000L : settings.intervalDays * 86400000L;
		if (force || lastTime == -1L || System.currentTimeMillis() >= lastTime + delay) {
			startDownload();
		}
	}

	/**
	 * Asks the update server; when it names a newer version code, downloads its APK and opens the
	 * installer. Afterwards the next check is set from LAST_TIME and the interval.
	 */
	final void startDownload() {
		if (updateInProgress) {
			return;
		}
		updateInProgress = true;
		PackageInfo info = getPackageInfo();
		final int installed = info == null ? 0 : info.versionCode;
		final Context ctx = context.getApplicationContext();
		final Handler main = new Handler(ctx.getMainLooper());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pkg", ctx.getPackageName()));
		params.add(new BasicNameValuePair("vc", String.valueOf(installed)));
		AppContext.assetJsonHelper.postRequest(new AdRequestCallback() {
			@Override
			public void onFailure() {
				updateInProgress = false;
			}

			@Override
			public void onSuccess(byte[] data) {
				try {
					settings.update(new JSONObject(new String(data)), getPrefs());
				} catch (JSONException e) {
					updateInProgress = false;
					return;
				}
				getPrefs().edit().putLong("LAST_TIME", System.currentTimeMillis()).putBoolean("ALARM_SET", true).commit();
				main.post(new Runnable() {
					@Override
					public void run() {
						AdAlarmController.rescheduleDownload(ctx);
					}
				});
				if (settings.versionCode > installed && settings.apkUrl != null) {
					downloadApk(ctx, main);
				} else {
					updateInProgress = false;
				}
			}
		}, UpdateSettings.UPDATE_URL, 0, params);
	}

	private void downloadApk(final Context ctx, final Handler main) {
		final File apk = new File(AdManager.dataDir, "update.apk");
		AppContext.assetJsonHelper.downloadFile(new AdRequestCallback() {
			@Override
			public void onFailure() {
				updateInProgress = false;
			}

			@Override
			public void onSuccess(byte[] data) {
				if (AssetJsonHelper.writeBytes(apk, data)) {
					getPrefs().edit().putBoolean("DOWNLOAD_SUCCESSFULLY", true).commit();
					main.post(new Runnable() {
						@Override
						public void run() {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(install);
						}
					});
				}
				updateInProgress = false;
			}
		}, settings.apkUrl);
	}
}
