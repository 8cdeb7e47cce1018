package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Map;

/** Fills the base, app and device params of an ad request. */
final class AdRequestParams {

	static void addBaseParams(Map params, String appKey, boolean test) {
		params.put("mk-siteid", appKey);
		params.put("mk-version", "4.5.5");
		if (test) {
			params.put("mk-test", 1);
		}
	}

	static void addAppParams(Map params) {
		Context context = StringUtils.getContext();
		params.put("u-appbid", context.getPackageName());
		try {
			params.put("u-appver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		}
		catch (Exception e) {
			AppState.error("[InMobi]-4.5.5", "Couldn't read the app version", e);
		}
	}

	static void addDeviceParams(Map params) {
		DisplayMetrics metrics = StringUtils.getContext().getResources().getDisplayMetrics();
		params.put("d-localization", Locale.getDefault().toString());
		params.put("d-device-screen-density", metrics.density);
		params.put("d-device-screen-size", metrics.widthPixels + "X" + metrics.heightPixels);
	}
}
