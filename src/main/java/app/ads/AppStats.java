/*
 * Holds per-app statistics that can be read from and written back to JSON. The JSONObject
 * constructor reads the app name and two arrays into vectors of IncentiveStats and ProfileStats;
 * the String constructor starts with both vectors empty. findOrAddStat returns an existing entry
 * for an ad id and package pair, or appends a new one. statsToJson and extStatsToJson write each
 * entry's fields into that entry's own JSONObject and collect them in a new array.
 */
package app.ads;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AppStats {
  String app;
  /**
   * Private, so entries are added only through parsing or findOrAddStat.
   */
  private Vector<IncentiveStats> stats;
  Vector<ProfileStats> extStats;
  /**
   * Keeps the object given to the JSON constructor; the String constructor leaves it null.
   */
  JSONObject json;

  public AppStats(final JSONObject statsJson) {
    json = statsJson;
    stats = new Vector<>();
    extStats = new Vector<>();
    // Parsing stops at the first missing key: if "stats" is absent, app is already set but
    // extStats is never read and both vectors stay empty.
    try {
      app = json.getString("app");
      parseStats(json.getJSONArray("stats"), stats);
      parseExtStats(json.getJSONArray("extstats"), extStats);
    } catch (Exception e) {
      // incomplete input leaves the remaining fields at their defaults
    }
  }

  public AppStats(final String appName) {
    app = appName;
    stats = new Vector<>();
    extStats = new Vector<>();
  }

  private static void parseStats(final JSONArray jsonArray, Vector<IncentiveStats> s)
      throws JSONException {
    // A null or empty array returns early and leaves the vector as it was.
    if (jsonArray == null || jsonArray.length() <= 0) {
      return;
    }
    // Clearing first means the vector holds exactly the parsed entries.
    s.clear();
    final int len = jsonArray.length();
    for (int i = 0; i < len; ++i) {
      s.add(new IncentiveStats(jsonArray.getJSONObject(i)));
    }
  }

  private static void parseExtStats(final JSONArray jsonArray, Vector<ProfileStats> s)
      throws JSONException {
    if (jsonArray == null || jsonArray.length() <= 0) {
      return;
    }
    s.clear();
    final int len = jsonArray.length();
    for (int i = 0; i < len; ++i) {
      s.add(new ProfileStats(jsonArray.getJSONObject(i)));
    }
  }

  /**
   * Build json representation of stats
   */
  final JSONArray statsToJson() throws JSONException {
    JSONArray jArray = new JSONArray();
    for (final IncentiveStats s : stats) {
      // Entries built without JSON get a fresh object; an existing one is updated in place, so any
      // keys not written below are kept.
      if (s.json == null) {
        s.json = new JSONObject();
      }
      s.json.put("adid", s.adId);
      s.json.put("pkg", s.packageName);
      s.json.put("iv", s.incentiveViews);
      s.json.put("ic", s.incentiveClicks);
      s.json.put("niv", s.nonIncentiveViews);
      s.json.put("nic", s.nonIncentiveClicks);
      s.json.put("dt", s.downloadState);
      jArray.put(s.json);
    }
    return jArray;
  }

  /**
   * Build json representation of extended stats
   * @return current extended stats
   */
  final JSONArray extStatsToJson() throws JSONException {
    JSONArray jArray = new JSONArray();
    for (final ProfileStats s : extStats) {
      if (s.json == null) {
        s.json = new JSONObject();
      }
      s.json.put("nw", s.networkName);
      s.json.put("v", s.installs);
      s.json.put("c", s.errors);
      s.json.put("f", s.clicks);
      s.json.put("ff", s.shows);
      jArray.put(s.json);
    }
    return jArray;
  }

  /**
   * Returns the stat with the given ad id and package name, adding a new one if none matches.
   */
  public final IncentiveStats findOrAddStat(String adId, String packageName) {
    // Linear search that needs both adId and packageName to match; the first such entry wins.
    if (stats != null && stats.size() > 0) {
      for (final IncentiveStats s : stats) {
        if (!s.adId.equals(adId)) {
          continue;
        }
        if (!s.packageName.equals(packageName)) {
          continue;
        }
        return s;
      }
    }

    IncentiveStats newStat = new IncentiveStats(adId, packageName, "f");
    // Appending the new entry means a later call with the same pair returns it instead of adding
    // another.
    stats.add(newStat);
    return newStat;
  }
}
