package app.ads;

import org.json.JSONException;
import org.json.JSONObject;

/** State of the ad fetch, kept in the download info file: a pending request and its times. */
final class AdStats {
	boolean pending;
	long lastAttempt;
	long lastSuccess;

	AdStats() {
	}

	AdStats(JSONObject json) {
		fromJson(json);
	}

	final void fromJson(JSONObject json) {
		pending = json.optBoolean("pending", false);
		lastAttempt = json.optLong("attempt", 0L);
		lastSuccess = json.optLong("success", 0L);
	}

	final JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pending", pending);
		json.put("attempt", lastAttempt);
		json.put("success", lastSuccess);
		return json;
	}
}
