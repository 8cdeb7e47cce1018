package app.ads;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An offer the user followed: the advertised package, the app that showed it, when, whether it
 * was the non-incentive offer (rewarded) and whether the reward notification was shown.
 */
final class RewardRecord {
	String adPackage;
	String packageName;
	long timestamp;
	boolean rewarded;
	boolean shown;

	RewardRecord(String adPackage, String packageName, long timestamp, boolean rewarded) {
		this.adPackage = adPackage;
		this.packageName = packageName;
		this.timestamp = timestamp;
		this.rewarded = rewarded;
	}

	RewardRecord(JSONObject json) {
		AssetJsonHelper h = AppContext.assetJsonHelper;
		adPackage = h.getString(json, "pkg", null);
		packageName = h.getString(json, "app", null);
		timestamp = json.optLong("ts", 0L);
		rewarded = h.getBoolean(json, "rw", false);
		shown = h.getBoolean(json, "sh", false);
	}

	/** The record of the advertised package, or null. */
	static RewardRecord findRecord(Vector<RewardRecord> list, String adPackage) {
		if (list == null || adPackage == null) {
			return null;
		}
		for (RewardRecord rec : list) {
			if (adPackage.equals(rec.adPackage)) {
				return rec;
			}
		}
		return null;
	}

	/** True when a reward was announced by notification and not given yet. */
	static boolean hasPending(Vector<RewardRecord> list) {
		if (list == null) {
			return false;
		}
		for (RewardRecord rec : list) {
			if (rec.shown && !rec.rewarded) {
				return true;
			}
		}
		return false;
	}

	static String toJsonString(Vector<RewardRecord> list) {
		JSONArray array = new JSONArray();
		try {
			for (RewardRecord rec : list) {
				JSONObject json = new JSONObject();
				json.put("pkg", rec.adPackage);
				json.put("app", rec.packageName);
				json.put("ts", rec.timestamp);
				json.put("rw", rec.rewarded);
				json.put("sh", rec.shown);
				array.put(json);
			}
		} catch (JSONException e) {
		}
		return array.toString();
	}
}
