package app.ads;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known network location, which the SDK reads itself when location is allowed.
 */
final class LocationInfo {

	private static Location lastKnown() {
		if (!UserProfile.isLocationAllowed()) {
			return null;
		}
		LocationManager manager = (LocationManager) StringUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
		return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	/** "latitude,longitude,accuracy", or null with no location. */
	static String getLatLongAccuracy() {
		Location location = lastKnown();
		return location == null ? null : location.getLatitude() + "," + location.getLongitude() + "," + (int) location.getAccuracy();
	}

	static long getLocationTimestamp() {
		Location location = lastKnown();
		return location == null ? 0L : location.getTime();
	}

	/** 1: the SDK collected the location itself. */
	static int getCollectionSource() {
		return 1;
	}
}
