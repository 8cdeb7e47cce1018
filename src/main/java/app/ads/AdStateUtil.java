package app.ads;

import android.app.Activity;

import com.pelrezo.knockout.MainActivity;

/**
 * Which ads the activity shows: "internal_ad" (the house ads) from init until release. Keeps the
 * house-ad banner, built from the incentive's banner texts for the resumed activity.
 */
public final class AdStateUtil {
	static final String INTERNAL_AD = "internal_ad";
	private static final String KEY_ENABLED_BACKGROUND = "com.libxyz.KEY_ENABLED_BACKGROUND";

	private static String state;
	private static AdBanner banner;

	public static void init(Activity act) {
		state = INTERNAL_AD;
		banner = null;
	}

	public static String getState() {
		return state;
	}

	/** Builds the banner for the activity once the incentive carries its texts. */
	public static void handleActivity(Activity act) {
		String title = AdManager.getTitleText();
		if (state == INTERNAL_AD && title != null) {
			banner = new AdBanner(act, title, AdManager.getBodyText(), AdManager.getButtonText());
		}
	}

	public static void onResume(MainActivity act) {
		handleActivity(act);
	}

	/** The banner holds no timers, so there is nothing to stop; it is rebuilt on resume. */
	public static void onPause() {
	}

	public static void release() {
		state = null;
		banner = null;
	}

	/** The banner, while there is one and the ads have not been removed. */
	public static AdBanner getSession() {
		if (banner == null || !AppContext.assetJsonHelper.getBoolean(banner.activity, KEY_ENABLED_BACKGROUND, false)) {
			return null;
		}
		return banner;
	}
}
