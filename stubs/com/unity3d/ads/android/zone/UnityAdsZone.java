// Stand-in for the Unity Ads SDK's zone: whether it shows an offer screen.
package com.unity3d.ads.android.zone;

public class UnityAdsZone {
	private final boolean noOfferScreen;

	public UnityAdsZone(boolean noOfferScreen) {
		this.noOfferScreen = noOfferScreen;
	}

	public boolean noOfferScreen() {
		return noOfferScreen;
	}
}
