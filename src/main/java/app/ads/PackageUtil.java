package app.ads;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installs of offers that ask for an action in the installed app, kept in a file under
 * AdManager.dataDir: the package, the app that showed the offer, the action and the time.
 */
final class PackageUtil {
	private static final File trackFile = new File(AdManager.dataDir, "installed_apps");

	private static JSONArray load() {
		try {
			String json = AppContext.assetJsonHelper.readFile(trackFile);
			return json == null ? new JSONArray() : new JSONArray(json);
		} catch (IOException e) {
			return new JSONArray();
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	static void trackInstall(String pkg, String host, String action) {
		JSONArray list = load();
		try {
			JSONObject json = new JSONObject();
			json.put("pkg", pkg);
			json.put("app", host);
			json.put("action", action);
			json.put("ts", System.currentTimeMillis());
			list.put(json);
		} catch (JSONException e) {
			return;
		}
		AppContext.assetJsonHelper.writeFile(trackFile, list.toString());
	}

	/** The latest tracked install of this app's offers whose package is still installed, or null. */
	static InstalledAppInfo getLastInstalled(Context context) {
		JSONArray list = load();
		InstalledAppInfo last = null;
		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.optJSONObject(i);
			if (json == null || !context.getPackageName().equals(json.optString("app"))) {
				continue;
			}
			String pkg = json.optString("pkg");
			long ts = json.optLong("ts");
			if ((last == null || ts >= last.time) && AppContext.appInfo.isPackageInstalled(context, pkg)) {
				last = new InstalledAppInfo(pkg, json.optString("action"), ts);
			}
		}
		return last;
	}

	/** True when an install for this action was tracked and its package is still installed. */
	static boolean isInstalled(Context context, String action) {
		if (action == null) {
			return false;
		}
		JSONArray list = load();
		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.optJSONObject(i);
			if (json != null && action.equals(json.optString("action"))
					&& AppContext.appInfo.isPackageInstalled(context, json.optString("pkg"))) {
				return true;
			}
		}
		return false;
	}

	/** Drops the tracked installs for this action once their reward is given. */
	static void removeInstalled(Context context, String action) {
		JSONArray list = load();
		JSONArray kept = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.optJSONObject(i);
			if (json != null && !json.optString("action").equals(action)) {
				kept.put(json);
			}
		}
		AppContext.assetJsonHelper.writeFile(trackFile, kept.toString());
	}
}
