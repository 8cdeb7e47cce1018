package app.ads;

import android.content.Context;

/** Writes to the SDK's preference files. */
final class PrefsUtils {

	static void putLong(Context context, String file, String key, long value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
}
