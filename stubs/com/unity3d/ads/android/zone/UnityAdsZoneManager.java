// Stand-in for the Unity Ads SDK's zone manager: holds the current zone.
package com.unity3d.ads.android.zone;

public class UnityAdsZoneManager {
	public UnityAdsZone currentZone;

	public UnityAdsZone getCurrentZone() {
		return currentZone;
	}
}
