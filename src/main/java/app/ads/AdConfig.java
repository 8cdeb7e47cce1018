package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Publisher id, secret and placement id, read from the app's manifest meta-data. */
final class AdConfig {

	static String getPublisherId() {
		return getMetaData("app.ads.PUBLISHER_ID");
	}

	static String getSecretKey() {
		return getMetaData("app.ads.SECRET_KEY");
	}

	static String getPlacementId() {
		return getMetaData("app.ads.PLACEMENT_ID");
	}

	/** The value of one <meta-data> entry, or "" when the manifest has none. */
	static String getMetaData(String name) {
		Context context = StringUtils.getContext();
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (data != null && data.getString(name) != null) {
				return data.getString(name);
			}
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}
}
