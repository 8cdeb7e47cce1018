package app.ads;

/** The analytics ("ltvp") config: counters, the ltv id, id settings, endpoints, tic and tracking. */
final class LtvpConfig {
	int elim;
	int mdb;
	int mkey;
	int mval;
	int pint;
	int plim;
	Long ltvId;
	int mec;
	int mr;
	int aidl;
	final SettingsStore ids = new SettingsStore();
	final EndpointConfig endpoints = new EndpointConfig();
	final AnalyticsConfig2 tic = new AnalyticsConfig2();
	final FeatureFlags tracking = new FeatureFlags();
}
