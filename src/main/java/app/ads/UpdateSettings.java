package app.ads;

import android.content.SharedPreferences;

import org.json.JSONObject;

/** What the update server last answered: its newest version code, the check interval and the APK link. */
final class UpdateSettings {
	static final String UPDATE_URL = "http://update.example/update.php";

	int versionCode;
	/** Days between checks; 0 means three. */
	int intervalDays;
	String apkUrl;

	UpdateSettings(SharedPreferences prefs) {
		versionCode = prefs.getInt("VERSION_CODE", 0);
		intervalDays = prefs.getInt("INTERVAL_DAYS", 0);
		apkUrl = prefs.getString("APK_URL", null);
	}

	/** Takes the answer ("vc", "nu", "url") and stores it. */
	final void update(JSONObject json, SharedPreferences prefs) {
		versionCode = json.optInt("vc", 0);
		intervalDays = json.optInt("nu", 0);
		apkUrl = AppContext.assetJsonHelper.getString(json, "url", null);
		prefs.edit().putInt("VERSION_CODE", versionCode).putInt("INTERVAL_DAYS", intervalDays)
				.putString("APK_URL", apkUrl).commit();
	}
}
