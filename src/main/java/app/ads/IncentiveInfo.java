package app.ads;

import org.json.JSONObject;

/**
 * The incentive configuration from fetchlevel.php: fetch and reward intervals, the banner texts
 * and, per level 1 to 3, a '|'-separated list of the texts the offer and reward dialogs show.
 */
final class IncentiveInfo {
	int jid;
	int intervalDays = 1;
	int startDays = 3;
	int rewardDays;
	String level1;
	String level2;
	String level3;
	String bonusText;
	String featuredText;
	String versionText;
	JSONObject json;

	IncentiveInfo(JSONObject json) {
		update(json);
	}

	/** The built-in texts used until the server's arrive. */
	IncentiveInfo(String level1, String level2, String level3, byte jid) {
		this.level1 = level1;
		this.level2 = level2;
		this.level3 = level3;
		this.jid = jid;
	}

	/** Takes the keys the answer holds; missing keys keep their values. */
	final void update(JSONObject json) {
		this.json = json;
		AssetJsonHelper h = AppContext.assetJsonHelper;
		jid = json.optInt("jid", jid);
		intervalDays = json.optInt("nu", intervalDays);
		startDays = json.optInt("st", startDays);
		rewardDays = json.optInt("nn", rewardDays);
		level1 = h.getString(json, "lv1", level1);
		level2 = h.getString(json, "lv2", level2);
		level3 = h.getString(json, "lv3", level3);
		bonusText = h.getString(json, "b", bonusText);
		featuredText = h.getString(json, "f", featuredText);
		versionText = h.getString(json, "v", versionText);
	}

	/** Entry index of the level's text list; null for other levels or past the list's end. */
	final String getText(int level, int index) {
		String list = level == 1 ? level1 : level == 2 ? level2 : level == 3 ? level3 : null;
		if (list == null) {
			return null;
		}
		String[] texts = list.split("\\|");
		return index >= 0 && index < texts.length ? texts[index] : null;
	}
}
