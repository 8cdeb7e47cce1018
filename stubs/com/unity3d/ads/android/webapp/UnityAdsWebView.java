// Stand-in for the Unity Ads SDK's web view: remembers the view it was switched to and its data.
package com.unity3d.ads.android.webapp;

import org.json.JSONObject;

public class UnityAdsWebView {
	public String currentView;
	public JSONObject viewData;

	public void setWebViewCurrentView(String view, JSONObject data) {
		currentView = view;
		viewData = data;
	}
}
