package app.ads;

import android.util.Log;

/** The SDK's state codes and its log. */
final class AppState {

	enum StateEnum {
		NONE(0);

		final int code;

		StateEnum(int code) {
			this.code = code;
		}
	}

	static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	static void error(String tag, String message) {
		Log.e(tag, message);
	}

	static void error(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}
}
