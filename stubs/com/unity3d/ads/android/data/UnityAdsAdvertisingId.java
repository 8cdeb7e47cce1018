// Stand-in for the Unity Ads SDK's advertising-id reader: the app's service connection only keeps a reference to it.
package com.unity3d.ads.android.data;

public final class UnityAdsAdvertisingId {
}
