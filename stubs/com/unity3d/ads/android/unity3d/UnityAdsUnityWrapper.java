// Stand-in for the Unity Ads SDK's Unity-engine wrapper: holds the init values and keeps the listener calls it gets.
package com.unity3d.ads.android.unity3d;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityAdsUnityWrapper {
	/** Names of the listener calls received, in order. */
	public final List<String> events = new ArrayList<String>();
	private final Activity activity;
	private final String gameId;
	private final boolean testMode;

	public UnityAdsUnityWrapper(Activity activity, String gameId, boolean testMode) {
		this.activity = activity;
		this.gameId = gameId;
		this.testMode = testMode;
	}

	public static boolean isTestMode(UnityAdsUnityWrapper wrapper) {
		return wrapper.testMode;
	}

	public static Activity getActivity(UnityAdsUnityWrapper wrapper) {
		return wrapper.activity;
	}

	public static String getGameId(UnityAdsUnityWrapper wrapper) {
		return wrapper.gameId;
	}

	public void onShow() {
		events.add("onShow");
	}

	public void onHide() {
		events.add("onHide");
	}

	public void onFetchCompleted() {
		events.add("onFetchCompleted");
	}
}
