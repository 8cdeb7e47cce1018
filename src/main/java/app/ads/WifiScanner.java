package app.ads;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

/**
 * The wifi part of the tic data. A pending request waits for WifiScanManager's results; submit
 * takes them as the scanned access points that ad requests report.
 */
final class WifiScanner {

	/** Whoever asked for the pending request. */
	interface ScanCallback {
	}

	private static final Object lock = new Object();
	private static WifiScanner request;
	private static ScanCallback listener;
	private static ArrayList<WifiInfo> scanned;

	/** Filled by the scan results. */
	ArrayList accessPoints;

	/** Makes a new pending request for the listener, replacing any earlier one. */
	static void request(ScanCallback callback) {
		synchronized (lock) {
			request = new WifiScanner();
			listener = callback;
		}
	}

	static Object getLock() {
		return lock;
	}

	static WifiScanner getRequest() {
		return request;
	}

	static ScanCallback getListener() {
		return listener;
	}

	/** Takes the pending request's access points as the scanned ones and clears the request. */
	static void submit(Context context) {
		synchronized (lock) {
			if (request != null && request.accessPoints != null) {
				scanned = request.accessPoints;
			}
			request = null;
			listener = null;
		}
	}

	/** The BSSIDs of the last submitted scan, or null before one. */
	static ArrayList getScannedBssids() {
		synchronized (lock) {
			if (scanned == null) {
				return null;
			}
			ArrayList<String> bssids = new ArrayList<String>();
			for (WifiInfo info : scanned) {
				bssids.add(info.bssid);
			}
			return bssids;
		}
	}

	/** The access point the device is connected to, or null; throws without wifi permissions. */
	static WifiInfo getConnectedWifi(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
		return info == null || info.getBSSID() == null ? null : new WifiInfo(info.getBSSID());
	}
}
