// Stand-in for the Unity Ads SDK's main ads view: open or closed, with the values it was given.
package com.unity3d.ads.android.view;

import com.unity3d.ads.android.webapp.UnityAdsWebView;

import org.json.JSONObject;

public class UnityAdsMainView {
	public final UnityAdsWebView webview = new UnityAdsWebView();
	public boolean open;
	public boolean ready;
	public boolean offerScreen;
	public JSONObject data;

	/** Opens on the offer screen. */
	public void openAds(boolean ready, JSONObject data) {
		open = true;
		offerScreen = true;
		this.ready = ready;
		this.data = data;
	}

	public void closeAds(JSONObject data) {
		open = false;
		this.data = data;
	}
}
