/*
 * Keeps ad counters in memory as a list of per-app entries and saves them as JSON under the key
 * adstats, in a file named adstats in AdManager.dataDir. loadStats replaces the list and fills it
 * from the file; an IO or JSON error leaves the list empty. Each recording method first finds the
 * entry for the current package name and creates one if there is none. Impression, request and
 * state calls update per-ad stats. Show, click, install and error calls update the per-network
 * ProfileStats in that entry's extStats. saveStats writes the whole list back to the file.
 */
package app.ads;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdStatsStore {

	/**
	 * Null until loadStats runs; findOrCreateStats returns null for a null list.
	 */
	private static Vector<AppStats> entries = null;
	private static final File statsFile = new File(AdManager.dataDir, "adstats");

	public static void loadStats() {
		entries = new Vector();
		try {
		    String fileContent = AppContext.assetJsonHelper.readFile(statsFile);
		    // A null read leaves the new empty list in place.
		    if (fileContent == null) {
			return;
		    }
	            JSONObject json = new JSONObject(fileContent);
		    fromJsonArray(json.getJSONArray("adstats"), entries);
		}
		catch (IOException ioException) {
		}
		catch (JSONException e2) {
		}
	}

	/**
	 * loadStats must have run first. Until then the list is null and no stats entry exists.
	 * nonIncentive is true when the offer shows its non-incentive text.
	 */
	public static void recordAdImpression(Context context, String adId, String packageName, boolean nonIncentive) {
		// The stat for this ad id and package is looked up or added; a null result skips the
		// count.
		IncentiveStats stats = findOrCreateStats(context, entries).findOrAddStat(adId, packageName);
		if (stats != null) {
			if (nonIncentive) {
			 	stats.nonIncentiveViews++;
			}
			else {
				stats.incentiveViews++;
			}
 		}
	}

	public static void recordAdRequest(Context context, String adId, String packageName, boolean nonIncentive) { 
		IncentiveStats stats = findOrCreateStats(context, entries).findOrAddStat(adId, packageName);
		if (stats != null) {
			if (nonIncentive) {
				stats.nonIncentiveClicks++;
			}
			else {
				stats.incentiveClicks++;
			}
		}
	}

        public static void setAdState(Context context, String adId, String packageName, boolean state) {
		IncentiveStats stats = findOrCreateStats(context, entries).findOrAddStat(adId, packageName);
		if (stats != null) {
			// true stores "n" and false stores "i".
			stats.downloadState = state ? "n" : "i";
		}
	}


	/**
	 * Linear scan that compares entry.app with the context's package name and appends a new entry
	 * when none matches. Example: with entries for a and b and the package c, the list ends with
	 * three entries, c last.
	 */
	private static AppStats findOrCreateStats(Context context, Vector<AppStats> entries) {
		if (entries == null) {
			return null;
		}
		AppStats entry = null;
		Iterator iterator = entries.iterator();
		do {
			if (!iterator.hasNext()) {
				entry = new AppStats(context.getPackageName());
				entries.add(entry);
				break;
			}
			entry = (AppStats) iterator.next();
		} while (!entry.app.equals(context.getPackageName()));
		return entry;
	}

	public static void saveStats() {
		// toJsonString catches exceptions from put, so when put fails it returns the empty object
		// {} rather than null.
		String jsonString = toJsonString();
		if (jsonString == null) {
			return;
		}
		AppContext.assetJsonHelper.writeFile(statsFile, jsonString);
	}

	public static String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("adstats", toJsonArray(entries));
		} catch (Exception e) {}
		return json.toString();
	}

	private static JSONArray toJsonArray(Vector<AppStats> entries) throws JSONException {
		JSONArray array;
		 array = new JSONArray();
		if (entries != null && entries.size() > 0) {
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				AppStats entry = (AppStats) iter.next();
				// The entry's existing JSONObject is reused, so any keys other than app, stats and
				// extstats that it already holds are written back unchanged.
				if (entry.json == null) {
                                	entry.json = new JSONObject();
				}
				entry.json.put("app", entry.app);
				entry.json.put("stats", entry.statsToJson());
				entry.json.put("extstats", entry.extStatsToJson());
				array.put(entry.json);
			}
		}
		return array;
	}

	private static void fromJsonArray(JSONArray source, Vector<AppStats> statsArray) throws JSONException {
		if (statsArray == null || source == null) {
			return;
		}
		// An empty array leaves the list untouched instead of clearing it.
		if (source != null && source.length() > 0) {
			statsArray.clear();
			int statsCount = source.length();
			for (int i = 0; i < statsCount; i++) {
				statsArray.add(new AppStats(source.getJSONObject(i)));
			}
		}
	}

	public static void clearStats() {
		// Only the file is deleted; the in-memory list remains, and the next saveStats writes it
		// back.
		if (statsFile.exists()) {
			statsFile.delete();
		}
	}



	private static ProfileStats findOrCreateEntry(String networkName) {
		// Without an application context from AdManager this returns null, so the record methods
		// below do nothing.
		Context appContext = AdManager.getAppContext();
		if (appContext == null) {
			return null;
		}
		AppStats stats = findOrCreateStats(appContext, entries);
		if (stats.extStats != null && stats.extStats.size() > 0) {
			Iterator iterator = stats.extStats.iterator();
			while (iterator.hasNext()) {
				ProfileStats entry = (ProfileStats) iterator.next();
				// Network names must match exactly; when none matches, a new ProfileStats is
				// appended to extStats.
				if (entry.networkName.equals(networkName)) {
					return entry;
				}
			}
		}
		ProfileStats entry = new ProfileStats(networkName);
		stats.extStats.add(entry);
		return entry;
	}

	public static void recordShow(String networkName) {
		ProfileStats entry = findOrCreateEntry(networkName);
		if (entry != null) {
			entry.shows++;
		}
	}

	public static void recordClick(String networkName) {
		ProfileStats entry = findOrCreateEntry(networkName);
		if (entry != null) {
			entry.clicks++;
		}
	}

	public static void recordInstall(String networkName) {
		ProfileStats entry = findOrCreateEntry(networkName);
		if (entry != null) {
			entry.installs++;
		}
	}

	public static void recordError(String networkName) {
		ProfileStats entry = findOrCreateEntry(networkName);
		if (entry != null) {
			entry.errors++;
		}
	}
}
