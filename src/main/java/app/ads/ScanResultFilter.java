package app.ads;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

/** Keeps the scan results a request asks for: secured access points, open ones, or both. */
final class ScanResultFilter {

	static ArrayList<WifiInfo> filter(List<ScanResult> results, boolean includeSecure, boolean includeOpen) {
		ArrayList<WifiInfo> kept = new ArrayList<WifiInfo>();
		if (results == null) {
			return kept;
		}
		for (ScanResult result : results) {
			String caps = result.capabilities == null ? "" : result.capabilities;
			boolean secure = caps.contains("WEP") || caps.contains("PSK") || caps.contains("EAP") || caps.contains("SAE");
			if (secure ? includeSecure : includeOpen) {
				kept.add(new WifiInfo(result.BSSID));
			}
		}
		return kept;
	}
}
