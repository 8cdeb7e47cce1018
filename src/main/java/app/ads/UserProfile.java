package app.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

/**
 * What the app tells the SDK about its user, by request param name. This app tells it nothing, so
 * age and income stay 0 and every add* finds nothing to add.
 */
final class UserProfile {
	/** The values the app has set. */
	static final HashMap<String, Object> values = new HashMap<String, Object>();
	/** The set values that the add* calls gathered for the next request. */
	static final HashMap<String, Object> params = new HashMap<String, Object>();

	static Integer getAge() {
		return values.containsKey("u-age") ? (Integer) values.get("u-age") : 0;
	}

	static Integer getIncome() {
		return values.containsKey("u-income") ? (Integer) values.get("u-income") : 0;
	}

	private static void add(String key) {
		if (values.get(key) != null) {
			params.put(key, values.get(key));
		}
	}

	static void addGender() {
		add("u-gender");
	}

	static void addMaritalStatus() {
		add("u-marital");
	}

	static void addEducation() {
		add("u-education");
	}

	static void addEthnicity() {
		add("u-ethnicity");
	}

	static void addOccupation() {
		add("u-occupation");
	}

	static void addKeywords() {
		add("p-keywords");
	}

	static void addInterests() {
		add("u-interests");
	}

	static void addLanguage() {
		add("u-language");
	}

	static void addPolitics() {
		add("u-politics");
	}

	static void addReligion() {
		add("u-religion");
	}

	static void addHouseholdSize() {
		add("u-household-size");
	}

	static void addVehicle() {
		add("u-vehicle");
	}

	/** Location may be collected only when the app holds the coarse location permission. */
	static boolean isLocationAllowed() {
		Context context = StringUtils.getContext();
		return context != null && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
}
