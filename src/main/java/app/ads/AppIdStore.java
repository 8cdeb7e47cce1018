package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/** The analytics app id and the session start, kept in the "inmobiAppAnalyticsAppId" file. */
final class AppIdStore {
	static String appId;
	private static long sessionId;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("inmobiAppAnalyticsAppId", Context.MODE_PRIVATE);
	}

	/** The stored app id, or null before one is stored. */
	static String getStoredAppId(Context context) {
		return prefs(context).getString("APP_ID", null);
	}

	/** Records the start of the app's first session, once. */
	static void registerApp(Context context) {
		if (!prefs(context).contains("SESSION_ID")) {
			prefs(context).edit().putLong("SESSION_ID", System.currentTimeMillis()).commit();
		}
	}

	static void loadSettings(Context context) {
		appId = getStoredAppId(context);
		sessionId = prefs(context).getLong("SESSION_ID", 0L);
	}

	/** The session's start time in milliseconds, as loadSettings read it. */
	static long getSessionId(Context context) {
		return sessionId;
	}
}
