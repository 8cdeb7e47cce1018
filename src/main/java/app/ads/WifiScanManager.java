/*
 * Runs at most one Wi-Fi scan at a time, using a non-null handler as the marker that a scan is in
 * progress. start stores the context and request, sets a 10-second timeout and registers a results
 * receiver on a Handler for the calling thread's looper. Whichever comes first, the results
 * broadcast or the timeout, calls stop, which cancels the timeout, unregisters the receiver and
 * clears all state. On results, access points are filtered by the request's secure and open flags
 * and stored on WifiScanner's current request under its lock, and TicScheduler resumes if it was
 * waiting for a scan.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class WifiScanManager {

	private static Context appContext = null;
	private static WifiScanConfig pendingRequest = null;

	private static Handler handler = null;

	private static Runnable timeoutTask = new Runnable() {
		@Override
		public final void run() {
			WifiScanConfig request = pendingRequest;
			stop();
		}
	};

	private static boolean receiverRegistered = false;
	private static final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Any exception during handling is swallowed, which leaves WifiScanner's request
			// unchanged.
			try {
				// The request and appContext are read before stop, because stop sets both to null.
				WifiScanConfig request = pendingRequest;
				WifiManager wifi = (WifiManager) appContext.getSystemService("wifi");
				stop();
				if (request != null) {
					ArrayList apList = ScanResultFilter.filter(wifi.getScanResults(), request.includeSecure, request.includeOpen);
					synchronized (WifiScanner.getLock()) {
						if (WifiScanner.getRequest() != null) {
							WifiScanner.getRequest().accessPoints = apList;
							if (WifiScanner.getListener() != null) {
								WifiScanner.getListener();
								if (TicScheduler.isWaitingForScan()) {
									TicScheduler.setWaitingForScan(false);
									TicScheduler.resume();
									WifiScanner.submit(StringUtils.getContext());
								}
							}
						}
					}
				}
			}
			catch (Exception e) {
			}
		}
	};
	private static final IntentFilter scanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

	public static boolean start(Context context, WifiScanConfig request) {
		return startScan(Looper.myLooper(), context, request);
	}

	private static synchronized boolean startScan(Looper looper, Context context, WifiScanConfig request) {
		// Returns false without scanning while an earlier scan has not stopped, or when Wi-Fi is
		// off.
		if (handler != null) {
			return false;
		}
		WifiManager wifi = (WifiManager) context.getSystemService("wifi");
		if (!wifi.isWifiEnabled()) {
			return false;
		}
		appContext = context;
		pendingRequest = request;
		handler = new Handler(looper);
		// give up waiting for results after 10 seconds
		handler.postDelayed(timeoutTask, 10000);
		if (!receiverRegistered) {
			receiverRegistered = true;
			// Registering with the handler makes onReceive run on the same looper as the timeout.
			appContext.registerReceiver(scanReceiver, scanFilter, null, handler);
		}
		// If startScan returns false, the state stays set until the timeout calls stop 10 seconds
		// later.
		return wifi.startScan();
	}

	private static synchronized void stop() {
		if (handler == null) {
			return;
		}
		handler.removeCallbacks(timeoutTask);
		if (receiverRegistered) {
			receiverRegistered = false;
			// IllegalArgumentException, which is thrown when the receiver is not registered, is
			// ignored.
			try {
				appContext.unregisterReceiver(scanReceiver);
			}
			catch (IllegalArgumentException e) {
			}
		}
		handler = null;
		pendingRequest = null;
		appContext = null;
	}
}
