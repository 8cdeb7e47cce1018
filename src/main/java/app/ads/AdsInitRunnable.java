/*
 * Runnable that configures and starts the ads SDK: it sets the device log level, copies the
 * wrapper's test-mode flag and then calls init with the wrapper's activity and game id, reporting
 * to the given listener.
 */
package app.ads;

import com.unity3d.ads.android.UnityAds;
import com.unity3d.ads.android.UnityAdsDeviceLog;
import com.unity3d.ads.android.unity3d.UnityAdsUnityWrapper;

public final class AdsInitRunnable implements Runnable {
   private UnityAdsUnityWrapper wrapper;
   private int logLevel;
   private UnityAdsUnityWrapper listener;

   public AdsInitRunnable(UnityAdsUnityWrapper wrapper, int logLevel, UnityAdsUnityWrapper listener) {
      this.wrapper = wrapper;
      this.logLevel = logLevel;
      this.listener = listener;
   }

   @Override
   public final void run() {
      // Log level and test mode are set first so both are in place before init runs.
      UnityAdsDeviceLog.setLogLevel(this.logLevel);
      UnityAds.setTestMode(UnityAdsUnityWrapper.isTestMode(this.wrapper));
      UnityAds.init(UnityAdsUnityWrapper.getActivity(this.wrapper), UnityAdsUnityWrapper.getGameId(this.wrapper), this.listener);
   }
}
