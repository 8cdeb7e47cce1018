package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Loads a named config. Nothing is fetched from the config hosts: a load hands the listener the
 * config cached in preferences, and a config the listener refuses is not kept.
 */
final class ConfigLoader {

	interface Listener {
		/** Returns whether the config was taken. */
		boolean onConfigLoaded(HashMap map);
	}

	/** The params would go with a fetch; none is made. */
	static ConfigResult load(String name, Context context, HashMap params, Listener listener) throws CommonsException {
		SharedPreferences cache = context.getSharedPreferences("configs", Context.MODE_PRIVATE);
		ConfigResult result = new ConfigResult(cache.getString(name, null));
		if (result.rawData != null && !listener.onConfigLoaded(result.parse(result.rawData))) {
			cache.edit().remove(name).commit();
		}
		return result;
	}
}
