package app.ads;

/** One access point, named by its BSSID. */
final class WifiInfo {
	final String bssid;

	WifiInfo(String bssid) {
		this.bssid = bssid;
	}
}
