package app.ads;

import org.json.JSONObject;

/**
 * The values an ads view is opened with.
 */
final class AdOpenRequest {
	final boolean ready;
	final JSONObject data;

	AdOpenRequest(boolean ready, JSONObject data) {
		this.ready = ready;
		this.data = data;
	}
}
