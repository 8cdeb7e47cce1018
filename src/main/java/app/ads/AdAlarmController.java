/*
 * Static entry points that pass activity lifecycle events, alarm broadcasts and package-added
 * intents on to AdManager, AdStateUtil and a shared SelfUpdater that is created on demand. Several
 * methods build SelfUpdater.instance when it is null, and release sets it back to null so the next
 * caller creates a fresh one. Alarms are told apart by the integer request code carried in the
 * intent. One code runs the update check. The others reset a stored time to -1 and then fetch ads,
 * show a reminder or show an offer notification.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.pelrezo.knockout.MainActivity;

import java.util.Random;

public final class AdAlarmController {
	/**
	 * Shared generator; each use below computes nextInt(5) * 1000, which gives 0, 1000, 2000, 3000
	 * or 4000.
	 */
	private static Random random = new Random();
    /**
     * Set by onResume and cleared only by clearResumed; onPause leaves it unchanged.
     */
    public static boolean resumed;

	public static void initAlarms(MainActivity activity, MainActivity app) {
		AdStateUtil.init(activity);
		AdManager.start(activity, app);
	}
	
	public static void cancelAlarms(MainActivity activity) {
		AdManager.disableAds(activity);
	}

	public static void scheduleAdAlarm(MainActivity activity) {
		// No ad start is scheduled while SelfUpdater reports an update in progress.
		if (!SelfUpdater.updateInProgress) {
			AdManager.onStartAd(activity);
		}	
	}


	public static void handleDataIntent(Context context, Intent data) {
		AdManager.onPackageAdded(context, data.getData());
	}

	public static void scheduleDownloadCheck(Context context) {
		boolean updateAvailable;
		if (SelfUpdater.instance == null) {
			SelfUpdater.instance = new SelfUpdater(context);
		}
		SelfUpdater updater = SelfUpdater.instance;
		// An update counts as available when the configured versionCode is higher than the
		// installed one, e.g. 12 against 10; a null PackageInfo leaves it false.
		updateAvailable = false;
		PackageInfo packageInfo = updater.getPackageInfo();
		if (packageInfo != null) {
			int versionCode = packageInfo.versionCode;
			if (updater.settings.versionCode > versionCode) {
				updateAvailable = true;
			}
		}
		// A download starts only when no newer version is known and the preferences hold no record
		// of a successful earlier download.
		if (!updateAvailable && !updater.getPrefs().getBoolean("DOWNLOAD_SUCCESSFULLY", false)) {
			updater.startDownload();
		}
		AdManager.fetchAll(context, random.nextInt(5) * 1000);
	}

	public static void clearState() {
	}

	public static void rescheduleDownload(Context context) {
		if (SelfUpdater.instance == null) {
			SelfUpdater.instance = new SelfUpdater(context);
		}
		SelfUpdater updater = SelfUpdater.instance;
		// The alarm for request code 1487 is cancelled first, then armed again only when LAST_TIME
		// was stored, since -1 is the default meaning none.
		AppContext.appInfo.cancelAlarm(updater.context, 1487);
		long lastTime = updater.getPrefs().getLong("LAST_TIME", -1L);
		if (lastTime != -1L) {
			UpdateSettings settings = updater.settings;
			// interval in days, three days when not configured
			long delay = settings.intervalDays == 0 ? 259200000L : settings.intervalDays * 86400000L;
			AppContext.appInfo.setAlarm(updater.context, 1487, lastTime + delay);
		}
		AdManager.rescheduleAlarms(context);
	}
	
	public static void onAlarmReceived(Context context, Intent intent) {
		// A missing extra reads as 0, which matches no case, so the broadcast is ignored.
		switch (intent.getIntExtra(AppInfo.ALARM_RQ_CODE, 0)) {
		case 1487:
			if (SelfUpdater.instance == null) {
				SelfUpdater.instance = new SelfUpdater(context);
			}
			SelfUpdater updater = SelfUpdater.instance;
			// Both flags are cleared and committed synchronously before checkUpdate runs, so the
			// check starts with no alarm marked as set and no download marked as successful.
			SharedPreferences.Editor editor = updater.getPrefs().edit();
			editor.putBoolean("ALARM_SET", false);
			editor.commit();
			SharedPreferences.Editor downloadEditor = updater.getPrefs().edit();
			downloadEditor.putBoolean("DOWNLOAD_SUCCESSFULLY", false);
			downloadEditor.commit();
			updater.checkUpdate(true);
			break;
		case 65474:
			// The reset time and the flag are written even when offline; only the fetch needs a
			// connection.
			AppContext.assetJsonHelper.putLong(context, "KEY_ALARM_AD_TIME", -1L);
			AppContext.assetJsonHelper.putBoolean(context, "com.libxyz.KEY_ALARM_AD", true);
			if (AppContext.appInfo.isNetworkConnected(context)) {
				AdManager.fetchAds(context, random.nextInt(5) * 1000);
			}	
			break;
		case 65475:
			AppContext.assetJsonHelper.putLong(context, "KEY_ALARM_AD_TIME", -1L);
			AppContext.assetJsonHelper.putBoolean(context, "com.libxyz.KEY_ALARM_INCENTIVE", true);
			if (AppContext.appInfo.isNetworkConnected(context)) {
				AdManager.fetchIncentive(context, random.nextInt(5) * 1000);
			}	
			break;
		case 65476:
			AppContext.assetJsonHelper.putLong(context, "KEY_ALARM_AD_TIME", -1L);
			AdManager.showReminder(context);
			break;
		case 65477:
			AppContext.assetJsonHelper.putLong(context, "KEY_LAST_APP_INSTALL_TIME", -1L);
			AppContext.assetJsonHelper.putBoolean(context, "com.libxyz.KEY_LAST_INSTALL_APP", false);
			break;
		case 65479:
			// The two offer alarms differ only in which stored time they reset.
			AppContext.assetJsonHelper.putLong(context, "6_am_iap_discount_alarm_time", -1L);
			AdManager.showOfferNotification(context);
			break;
 		case 65480:
			AppContext.assetJsonHelper.putLong(context, "7_pm_iap_discount_alarm_time", -1L);
			AdManager.showOfferNotification(context);
			break;
		}
	}

	public static void onResume(MainActivity activity) {
		resumed = true;

		if (SelfUpdater.instance != null) {
			// Later calls on the shared updater then use this activity as their context.
			SelfUpdater.instance.context = activity;
		}

		AdManager.onResume(activity);
		AdStateUtil.onResume(activity);
	}
	
	public static void onPause() {
		AdManager.scheduleDailyAlarms();
		AdStateUtil.onPause();
	}
	
	public static void clearResumed() {
		resumed = false;
	}

	public static void release() {
		// Dropping the instance makes the next caller create a new SelfUpdater.
		SelfUpdater.instance = null;
		AdManager.resetFileCache();
		AdStateUtil.release();
	}


	public static AdBanner getSession() {
		return AdStateUtil.getSession();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), "android_id");
	}
}
