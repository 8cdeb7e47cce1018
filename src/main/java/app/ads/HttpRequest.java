package app.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to one of the SDK's hosts: its url, method, params and timeout. The request is only
 * built here; nothing is sent to those hosts.
 */
class HttpRequest {
	final String url;
	final HttpMethod method;
	protected Map params = new HashMap();
	protected int timeoutMillis;
	/** The last response handed to onResponse. */
	String response;

	HttpRequest(String url, HttpMethod method) {
		this.url = url;
		this.method = method;
	}

	/** The params, URL-encoded as key=value pairs joined by '&'. */
	protected String buildPostBody() {
		return StringUtils.toQueryString(params, "&");
	}

	protected void onResponse(String data) {
		response = data;
	}
}
