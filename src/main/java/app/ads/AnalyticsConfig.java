/*
 * Holds the current LtvpConfig, which is requested from ConfigLoader under the name ltvp with a
 * map of request parameters. parseConfig reads the config and is also the loader's callback.
 * getConfig returns the cached config unchanged while StringUtils has no context or SdkInfo has no
 * instance. On its first call with a context it stores the application context and parses any raw
 * data returned at once. It then asks the loader again on every call.
 */
package app.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsConfig {

	private static Context appContext = null;
	private static HashMap configMap = new HashMap();
	private static LtvpConfig config = new LtvpConfig();
	/**
	 * Passed to every ConfigLoader.load call; the value it returns is parseConfig's success flag.
	 */
	private static ConfigLoader.Listener configCallback = new ConfigLoader.Listener() {
		@Override
		public final boolean onConfigLoaded(HashMap map) {
			return parseConfig(map);
		}
	};

	public static LtvpConfig getConfig() {
		if (StringUtils.getContext() == null || SdkInfo.getInstance() == null) {
			return config;
		}
		Context context = StringUtils.getContext();
		// Only the first call with a context, while appContext is still null, builds request
		// params and parses raw data returned directly by load.
		if (context != null && appContext == null) {
			if (appContext == null) {
				appContext = context.getApplicationContext();
				if (RequestParams.instance == null) {
					RequestParams.instance = new RequestParams();
				}
				configMap = RequestParams.instance.toMap(null);
				try {
					ConfigResult result = ConfigLoader.load("ltvp", context, configMap, configCallback);
					if (result.rawData != null) {
						parseConfig(result.parse(result.rawData));
					}
				}
				catch (CommonsException e) {
					AnalyticsLog.debug("[InMobi]-[Analytics]-4.5.5", "Exception while retreiving configs due to commons Exception with code " + e.code);
				}
				catch (Exception e) {
					AnalyticsLog.error("[InMobi]-[Analytics]-4.5.5", "Exception while retreiving configs.", e);
				}
			}
		} else if (appContext == null && context == null) {
			appContext.getApplicationContext();
		}
		// Every call, the first included, rebuilds the params map and calls load again, ignores
		// any exception and returns whatever config holds.
		if (RequestParams.instance == null) {
			RequestParams.instance = new RequestParams();
		}
		configMap = RequestParams.instance.toMap(null);
		try {
			ConfigLoader.load("ltvp", context, configMap, configCallback);
		}
		catch (Exception e) {
		}
		return config;
	}

	private static boolean parseConfig(HashMap map) {
		// Values go into a new object, which is assigned to config only after every read succeeds,
		// so a failure keeps the previous config.
		LtvpConfig c = new LtvpConfig();
		Map common;
		try {
			common = (Map) map.get("common");
			// Each numeric field is read with a lower and an upper limit argument, mostly 1 and
			// 2147483647 (Integer.MAX_VALUE).
			c.elim = StringUtils.getBounded(common, "elim", 1, 2147483647L);
			c.mdb = StringUtils.getBounded(common, "mdb", 1, 2147483647L);
			c.mkey = StringUtils.getBounded(common, "mkey", 1, 2147483647L);
			c.mval = StringUtils.getBounded(common, "mval", 1, 2147483647L);
			c.pint = StringUtils.getBounded(common, "pint", 1, 2147483647L);
			c.plim = StringUtils.getBounded(common, "plim", 1, 2147483647L);
			// ltvid defaults to Long.MIN_VALUE.
			c.ltvId = StringUtils.getLong(common, "ltvid", -9223372036854775808L);
			if (RequestParams.instance == null) {
				RequestParams.instance = new RequestParams();
			}
			// The id is copied into RequestParams and stored in preferences impref/ltvid before
			// parsing finishes, so both writes persist even if a later read throws and config is
			// not replaced.
			RequestParams.instance.ltvId = "" + c.ltvId;
			PrefsUtils.putLong(StringUtils.getContext(), "impref", "ltvid", c.ltvId.longValue());
			c.mec = StringUtils.getBounded(common, "mec", 1, 2147483647L);
			c.mr = StringUtils.getBounded(common, "mr", 0, 2147483647L);
			c.aidl = StringUtils.getBounded(common, "aidl", 1, 2147483647L);
			c.ids.update(StringUtils.getValue(common, "ids"));
			EndpointConfig ec = c.endpoints;
			// Nested sections are cast to Map; a value of another type throws ClassCastException,
			// which the catch turns into false.
			Map epc = (Map) common.get("endpoints");
			ec.houseUrl = StringUtils.getString(epc, "house");
			ec.rulesUrl = StringUtils.getString(epc, "rules");
			ec.eventsUrl = StringUtils.getString(epc, "events");
			AnalyticsConfig2 ac = c.tic;
			Map tic = (Map) common.get("tic");
			ac.sessionTimeoutSec = StringUtils.getLong(tic, "si", 1L);
			ac.retryIntervalSec = StringUtils.getLong(tic, "srt", 1L);
			ac.batchSize = StringUtils.getBounded(tic, "shs", 1, 2147483647L);
			// wfd and cof are read with limits 0 and 15.
			ac.failureCount = StringUtils.getBounded(tic, "wfd", 0, 15L);
			ac.dropCount = StringUtils.getBounded(tic, "cof", 0, 15L);
			ac.sendEnabled = StringUtils.getBoolean(tic, "e");
			ac.collectEnabled = StringUtils.getBoolean(tic, "sccw");
			ac.logEnabled = StringUtils.getBoolean(tic, "sced");
			ac.trackEnabled = StringUtils.getBoolean(tic, "scoe");
			ac.reportEnabled = StringUtils.getBoolean(tic, "scvw");
			ac.cacheEnabled = StringUtils.getBoolean(tic, "scvc");
			ac.endpointUrl = StringUtils.getString(tic, "ep");
			ac.uploadIntervalSec = StringUtils.getLong(tic, "mr", 0L);
			ac.flushIntervalSec = StringUtils.getLong(tic, "ri", 1L);
			ac.debugEnabled = StringUtils.getBoolean(tic, "as");
			ac.maxAgeSec = StringUtils.getLong(tic, "assi", 1L);
			ac.maxSizeKb = StringUtils.getLong(tic, "asm", 1L);
			FeatureFlags flg = c.tracking;
			Map at = (Map) common.get("at");
			flg.session = StringUtils.getBoolean(at, "session");
			flg.purchase = StringUtils.getBoolean(at, "purchase");
			flg.location = StringUtils.getBoolean(at, "location");
			config = c;
			// TicScheduler gets the new tic settings only after config has been replaced.
			TicScheduler.configure(c.tic);
			return true;
		}
		catch (Exception e) {
			AnalyticsLog.error("[InMobi]-[Analytics]-4.5.5", "Exception while saving configs.", e);
			return false;
		}
	}
}
