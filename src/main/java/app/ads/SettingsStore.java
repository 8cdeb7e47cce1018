package app.ads;

import java.util.HashMap;
import java.util.Map;

/** Settings of the SDK: the app key, and the id settings a config's "ids" section replaces. */
final class SettingsStore {
	String appKey;
	HashMap ids = new HashMap();

	/** Takes the section as a whole; anything but a map throws, so the config is refused. */
	void update(Object section) {
		ids = new HashMap((Map) section);
	}
}
