/*
 * Tells the Unity Ads listener that fetching finished, but only while the ready flag is not yet
 * set.
 */
package app.ads;

import com.unity3d.ads.android.UnityAds;
import com.unity3d.ads.android.UnityAdsDeviceLog;

public final class UnityAdsReadyTask implements Runnable {
    public UnityAdsReadyTask() {
    }

    @Override
    public final void run() {
        if (!UnityAds.isReadySent()) {
            UnityAdsDeviceLog.debug("Unity Ads ready.");
            UnityAds.getListener().onFetchCompleted();
            // Set after the callback, so if the listener throws, the flag stays unset.
            UnityAds.setReadySent();
        }
    }
}
