package app.ads;

import java.util.HashMap;
import java.util.Map;

/** The params that go with the SDK's config loads. */
final class RequestParams {
	static RequestParams instance;
	String ltvId;

	/** The params, plus the extra ones when given. */
	HashMap toMap(Map extra) {
		HashMap map = new HashMap();
		if (ltvId != null) {
			map.put("ltvid", ltvId);
		}
		if (extra != null) {
			map.putAll(extra);
		}
		return map;
	}
}
