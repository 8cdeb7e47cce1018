/*
 * Closes the ad view once, guarded by the UnityAds hiding flag. It marks hiding, switches the web
 * view to "none", closes and drops the main view, runs any held refresh, calls the listener's
 * onHide, and then clears the flag.
 */
package app.ads;

import com.unity3d.ads.android.UnityAds;

import org.json.JSONObject;

public final class CloseAdsTask implements Runnable {
    @Override
    public final void run() {
        // Teardown runs only when UnityAds.isHiding() is false.
        if (!UnityAds.isHiding()) {
            UnityAds.startHiding();
            JSONObject data = new JSONObject();
            try {
                data.put("action", "close");
            } catch (Exception e) {
                // If building the message fails, UnityAds.startHiding() has already run but no view teardown
                // happens.
                return;
            }
            if (UnityAds.mainview != null && UnityAds.mainview.webview != null) {
                UnityAds.mainview.webview.setWebViewCurrentView("none", data);
            }
            if (UnityAds.mainview != null) {
                UnityAds.mainview.closeAds(data);
                UnityAds.mainview = null;
            }
            // Pairs with AdRefreshTask, which calls holdRefresh instead of refreshing while the
            // main view is open.
            UnityAds.runHeldRefresh();
            if (UnityAds.getListener() != null) {
                UnityAds.getListener().onHide();
            }
            UnityAds.endHiding();
        }
    }
}
