package app.ads;

import android.util.Log;

/** The analytics SDK's error log. */
final class Logger {

	static void error(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
