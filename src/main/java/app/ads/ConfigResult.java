package app.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** A loaded config's raw JSON, and its parse into maps and lists. */
final class ConfigResult {
	final String rawData;

	ConfigResult(String rawData) {
		this.rawData = rawData;
	}

	HashMap parse(String raw) throws CommonsException {
		try {
			return (HashMap) toValue(new JSONObject(raw));
		}
		catch (JSONException e) {
			throw new CommonsException(CommonsException.BAD_DATA, e);
		}
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			HashMap map = new HashMap();
			for (Iterator keys = object.keys(); keys.hasNext();) {
				String key = (String) keys.next();
				map.put(key, toValue(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
