package app.ads;

/** The helpers shared by the ads library and the purchase code. */
public final class AppContext {
	/** Preferences, files, HTTP requests and JSON reads. */
	public static AssetJsonHelper assetJsonHelper = new AssetJsonHelper();
	/** Alarms, packages, notifications, network, device and app info. */
	public static AppInfo appInfo = new AppInfo();
}
