package android.support.v4.content;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Holds the app's boolean flags (such as isRemoveAds) in its default shared preferences.
 */
public class FileProvider {

    public static final class if_ {

        /** Reads a flag; a flag never set is false. */
        public static boolean ˊ(Context context, String key) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        }

        /** Sets a flag to true for good. */
        public static void ˋ(Context context, String key) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, true).commit();
        }
    }
}
