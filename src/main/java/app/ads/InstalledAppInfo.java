package app.ads;

/** An app installed from an offer with an action, as PackageUtil tracked it. */
final class InstalledAppInfo {
	final String packageName;
	final String action;
	final long time;

	InstalledAppInfo(String packageName, String action, long time) {
		this.packageName = packageName;
		this.action = action;
		this.time = time;
	}
}
