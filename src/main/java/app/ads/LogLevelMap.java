/*
 * Integer lookup table indexed by the ordinal of the ads log-level enum: INFO gives 1, DEBUG 2,
 * WARNING 3, ERROR 4, and any other constant stays 0.
 */
package app.ads;

import com.unity3d.ads.android.UnityAdsDeviceLog;

public final class LogLevelMap {
    public static final int[] CASE_BY_ORDINAL = new int[UnityAdsDeviceLog.UnityAdsLogLevel.values().length];

    static {
        // Each entry has its own try, so a constant missing from the loaded enum
        // (NoSuchFieldError) is skipped and leaves its slot 0 while the rest are still filled.
        try {
            CASE_BY_ORDINAL[UnityAdsDeviceLog.UnityAdsLogLevel.INFO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[UnityAdsDeviceLog.UnityAdsLogLevel.DEBUG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[UnityAdsDeviceLog.UnityAdsLogLevel.WARNING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[UnityAdsDeviceLog.UnityAdsLogLevel.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
