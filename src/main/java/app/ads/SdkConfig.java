package app.ads;

/** The SDK's settings: the app key from the manifest and the request timeout. */
final class SdkConfig {
	private static SdkConfig instance;
	final SettingsStore settings = new SettingsStore();
	int timeoutSeconds = 60;

	static synchronized SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
			instance.settings.appKey = AdConfig.getMetaData("app.ads.APP_KEY");
		}
		return instance;
	}
}
