/*
 * Builds a POST ad request whose parameters are all gathered in the constructor: base and app
 * values, user profile values, device values, then location, Wi-Fi and cell identifiers, each
 * added only when present. When the body is built, buildPostBody takes the parent's plain body,
 * draws a fresh salt, IV and session key, reads three account values and returns a signed form in
 * its place. The session key is static, so getSessionKey returns the key from the latest
 * buildPostBody call on any instance.
 */
package app.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class AdRequest extends HttpRequest {
	private static String adUrl = "http://i.w.inmobi.com/showad.asm";
	private String publisherId;
	private String secretKey;
	private String placementId;
	/**
	 * Package-private so code in this package can read the IV used for this instance's last signed
	 * body.
	 */
	byte[] ivBytes;
	private byte[] saltBytes;
	/**
	 * Shared by every instance and overwritten on each buildPostBody call.
	 */
	private static byte[] sessionKey;

	public AdRequest() {
		super(adUrl, HttpMethod.POST);
		publisherId = "";
		secretKey = "";
		placementId = "";
		// params2, map and extras below all refer to the same inherited parameter map.
		Map params2 = this.params;
		AdRequestParams.addBaseParams(params2, SdkConfig.getInstance().settings.appKey, false);
		AdRequestParams.addAppParams(params2);
		Map map = this.params;
		if (map != null) {
			// Age and income are sent only when positive, so zero or a negative value means not
			// set.
			if (UserProfile.getAge().intValue() > 0) {
				map.put("u-age", UserProfile.getAge());
			}
			UserProfile.addGender();
			UserProfile.addMaritalStatus();
			UserProfile.addEducation();
			UserProfile.addEthnicity();
			UserProfile.addOccupation();
			UserProfile.addKeywords();
			UserProfile.addInterests();
			if (UserProfile.getIncome().intValue() > 0) {
				map.put("u-income", UserProfile.getIncome());
			}
			UserProfile.addLanguage();
			UserProfile.addPolitics();
			UserProfile.addReligion();
			UserProfile.addHouseholdSize();
			UserProfile.addVehicle();
		}
		AdRequestParams.addDeviceParams(params2);
		Map extras = this.params;
		if (extras != null) {
			String latLongAccuracy = LocationInfo.getLatLongAccuracy();
			// Accuracy, timestamp and source are sent only with a non-empty accuracy; the
			// timestamp also needs to be above 0.
			if (latLongAccuracy != null && !"".equals(latLongAccuracy)) {
				extras.put("u-latlong-accu", latLongAccuracy);
				if (LocationInfo.getLocationTimestamp() > 0L) {
					extras.put("u-ll-ts", LocationInfo.getLocationTimestamp());
				}
				extras.put("sdk-collected", LocationInfo.getCollectionSource());
			}
			// Sent on every request as 1 or 0, whether or not any location was added above.
			extras.put("loc-allowed", UserProfile.isLocationAllowed() ? 1 : 0);
			WifiInfo wifiinfo = null;
			// A failure here is logged at debug level and only the connected BSSID is left out.
			try {
				wifiinfo = WifiScanner.getConnectedWifi(StringUtils
						.getContext());
			} catch (Exception exception1) {
				AppState.debug("[InMobi]-4.5.5",
						"No wifi permissions set, unable to send wifi data");
			}
			if (wifiinfo != null) {
				extras.put("c-ap-bssid", wifiinfo.bssid);
			}
			try {
				StringUtils.getContext();
				ArrayList bssids = WifiScanner.getScannedBssids();
				// Null or empty lists are skipped; entries are joined with commas. Each lookup has
				// its own try, so one failure does not drop the others.
				if (bssids != null && 0 != bssids.size()) {
					extras.put("v-ap-bssid", StringUtils.join(bssids, ","));
				}
			} catch (Exception exception2) {
				AppState.error("[InMobi]-4.5.5",
						"Couldn't get cell tower info in Request Builder",
						exception2);
			}
			try {
				ArrayList list = CellInfo.getCellIds(StringUtils.getContext());
				if (list != null && 0 != list.size()) {
					extras.put("v-sid", StringUtils.join(list, ","));
				}
			} catch (Exception exception2) {
				AppState.error("[InMobi]-4.5.5",
						"Couldn't get cell tower info in Request Builder",
						exception2);
			}
			try {
				String servingCellId = CellInfo.getCellInfo(StringUtils.getContext()).cellId;
				if (servingCellId != null && !"".equals(servingCellId)) {
					extras.put("c-sid", servingCellId);
				}
			} catch (Exception exception) {
				AppState.error("[InMobi]-4.5.5",
						"Couldn't get cell tower info in Request Builder",
						exception);
			}
		}
		// Seconds to milliseconds, e.g. 60 becomes 60000.
		timeoutMillis = SdkConfig.getInstance().timeoutSeconds * 1000;
	}

	/**
	 * Returns null after logging an error if any of the three account values is empty; otherwise
	 * returns a query string of the sm and sn entries joined with &, in the hash map's iteration
	 * order.
	 */
	protected final String buildPostBody() {
		String rawPostBody = super.buildPostBody();
		AppState.debug("[InMobi]-[Monetization]", "Raw Postbody: "
				+ rawPostBody);
		HashMap hashmap = new HashMap();
		// An 8-byte salt and 16-byte IV are drawn anew on every call, so each body gets its own
		// signature inputs.
		saltBytes = CryptoUtils.randomBytes(8);
		this.ivBytes = CryptoUtils.randomBytes(16);
		sessionKey = CryptoUtils.generateSessionKey();

		EnvironmentCheck.verify();
		this.publisherId = AdConfig.getPublisherId();

		EnvironmentCheck.verify();
		this.secretKey = AdConfig.getSecretKey();

		EnvironmentCheck.verify();
		this.placementId = AdConfig.getPlacementId();
		// All three values must be non-empty before the signature is computed.
		if (!this.publisherId.equals("") && !this.secretKey.equals("")
				&& !this.placementId.equals("")) {
			String sm = CryptoUtils.computeSignature(rawPostBody, sessionKey,
					this.ivBytes, this.saltBytes, this.secretKey,
					this.publisherId);
			hashmap.put("sm", sm);
			hashmap.put("sn", this.placementId);
			return StringUtils.toQueryString(hashmap, "&");
		}
		AppState.error("[InMobi]-[Monetization]",
				"Exception retreiving Ad due to key problem");
		return null;
	}

	/**
	 * Null until the first buildPostBody call on any instance.
	 */
	static byte[] getSessionKey() {
		return sessionKey;
	}

	protected final void onResponse(String data) {
		super.onResponse(data);
	}
}
