// Stand-in for the Unity Ads SDK's device log: writes to the Android log under the tag "UnityAds".
package com.unity3d.ads.android;

import android.util.Log;

public final class UnityAdsDeviceLog {
	public enum UnityAdsLogLevel { INFO, DEBUG, WARNING, ERROR }

	public static int logLevel;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void debug(String message) {
		Log.d("UnityAds", message);
	}

	/** Logs the name of the method that calls it. */
	public static void entered() {
		debug("Entered " + new Throwable().getStackTrace()[1].getMethodName());
	}
}
