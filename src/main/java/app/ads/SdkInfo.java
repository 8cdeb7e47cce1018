package app.ads;

/** The analytics SDK's single instance. */
final class SdkInfo {
	private static final SdkInfo instance = new SdkInfo();

	static SdkInfo getInstance() {
		return instance;
	}
}
