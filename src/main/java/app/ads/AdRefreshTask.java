package app.ads;

import com.unity3d.ads.android.UnityAds;
import com.unity3d.ads.android.UnityAdsDeviceLog;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and takes one of two refresh paths, chosen by UnityAds.isMainViewOpen().
 */
public final class AdRefreshTask extends TimerTask {
    @Override
    public final void run() {
        if (UnityAds.isMainViewOpen()) {
            UnityAdsDeviceLog.debug("Refreshing ad plan after current ad");
            UnityAds.holdRefresh();
            return;
        }
        UnityAdsDeviceLog.debug("Refreshing ad plan to get new data");
        UnityAds.webdata.initCampaigns();
    }
}
