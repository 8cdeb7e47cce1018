package app.ads;

import android.util.Log;

/** The analytics config's log. */
final class AnalyticsLog {

	static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	static void error(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
