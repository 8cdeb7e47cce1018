// Stand-in for the Unity Ads SDK's UnityAds: the state and steps that the app's ad fragments read and call.
package com.unity3d.ads.android;

import android.app.Activity;

import com.unity3d.ads.android.unity3d.UnityAdsUnityWrapper;
import com.unity3d.ads.android.view.UnityAdsMainView;
import com.unity3d.ads.android.webapp.UnityAdsWebData;

public final class UnityAds {
	public static UnityAdsMainView mainview;
	public static UnityAdsWebData webdata;
	public static boolean testMode;
	public static Activity activity;
	public static String gameId;
	private static UnityAdsUnityWrapper listener;
	private static boolean hiding;
	private static boolean readySent;
	private static boolean refreshAfterAd;

	public static void setTestMode(boolean on) {
		testMode = on;
	}

	/** Keeps the game's activity, id and the listener told about shows, hides and fetches. */
	public static void init(Activity activity, String gameId, UnityAdsUnityWrapper listener) {
		UnityAds.activity = activity;
		UnityAds.gameId = gameId;
		UnityAds.listener = listener;
	}

	/** The listener given to init. */
	public static UnityAdsUnityWrapper getListener() {
		return listener;
	}

	/** True while a close is under way. */
	public static boolean isHiding() {
		return hiding;
	}

	/** A close starts. */
	public static void startHiding() {
		hiding = true;
	}

	/** The ad is closed: a refresh held back for it runs now. */
	public static void runHeldRefresh() {
		if (refreshAfterAd) {
			refreshAfterAd = false;
			webdata.initCampaigns();
		}
	}

	/** The close is done. */
	public static void endHiding() {
		hiding = false;
	}

	/** The zone has no offer screen: the open view leaves it. */
	public static void leaveOfferScreen() {
		mainview.offerScreen = false;
	}

	/** True while an ads view is open. */
	public static boolean isMainViewOpen() {
		return mainview != null;
	}

	/** Holds the refresh back until the open ad is closed. */
	public static void holdRefresh() {
		refreshAfterAd = true;
	}

	/** True once readiness has been told. */
	public static boolean isReadySent() {
		return readySent;
	}

	/** Readiness has been told. */
	public static void setReadySent() {
		readySent = true;
	}
}
