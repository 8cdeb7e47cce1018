package app.ads;

// Wifi scan request config (what type of results should be retrieved)
public final class WifiScanConfig {
	private WifiScanner.ScanCallback target;
	/**
	 * Flags choose which scan results are kept: secured networks, open ones, or both.
	 */
	public boolean includeSecure;
	public boolean includeOpen;

	public WifiScanConfig(WifiScanner.ScanCallback target, boolean includeSecure, boolean includeOpen) {
		this.target = target;
		this.includeSecure = includeSecure;
		this.includeOpen = includeOpen;
	}

}
