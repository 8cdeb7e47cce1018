/*
 * Opens the UnityAds main view with the request's ready flag and data, leaves the offer screen
 * when the current zone has none, then calls onShow on any listener.
 */
package app.ads;

import com.unity3d.ads.android.UnityAds;
import com.unity3d.ads.android.webapp.UnityAdsWebData;

final class AdOpenRunnable implements Runnable {
	private AdOpenRequest adInfo;

	AdOpenRunnable(AdOpenRequest ad) {
		adInfo = ad;
	}

	@Override
	public final void run() {
          UnityAds.mainview.openAds(adInfo.ready, adInfo.data); 
		  if (UnityAdsWebData.getZoneManager().getCurrentZone().noOfferScreen()) {
			UnityAds.leaveOfferScreen();
		  }
		  if (UnityAds.getListener() != null) {
			UnityAds.getListener().onShow();
		  }
	}
}
