package app.ads;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;

/**
 * The SDK's context and its reads of parsed config maps. Every read throws when the key is missing
 * or the value is out of bounds, so a bad config is refused as a whole.
 */
final class StringUtils {

	/** The app's own context, the one the ads library holds; null until it is started. */
	static Context getContext() {
		return AdManager.appContext;
	}

	static Object getValue(Map map, String key) {
		Object value = map.get(key);
		if (value == null) {
			throw new IllegalArgumentException("missing " + key);
		}
		return value;
	}

	static Long getLong(Map map, String key, long min) {
		long value = ((Number) getValue(map, key)).longValue();
		if (value < min) {
			throw new IllegalArgumentException(key + " below " + min);
		}
		return value;
	}

	static int getBounded(Map map, String key, int min, long max) {
		long value = getLong(map, key, min);
		if (value > max) {
			throw new IllegalArgumentException(key + " above " + max);
		}
		return (int) value;
	}

	static boolean getBoolean(Map map, String key) {
		return (Boolean) getValue(map, key);
	}

	static String getString(Map map, String key) {
		return (String) getValue(map, key);
	}

	static String join(ArrayList list, String separator) {
		StringBuilder s = new StringBuilder();
		for (Object item : list) {
			if (s.length() > 0) {
				s.append(separator);
			}
			s.append(item);
		}
		return s.toString();
	}

	/** key=value pairs, both URL-encoded, joined by the separator. */
	static String toQueryString(Map map, String separator) {
		StringBuilder s = new StringBuilder();
		for (Object o : map.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if (s.length() > 0) {
				s.append(separator);
			}
			s.append(Uri.encode(String.valueOf(e.getKey()))).append('=')
					.append(Uri.encode(String.valueOf(e.getValue())));
		}
		return s.toString();
	}
}
