package app.ads;

import org.json.JSONObject;

/** An advertised package installed through an offer, with the version code it was offered at. */
final class InstalledRecord {
	String packageName;
	int versionCode;
	JSONObject json;

	InstalledRecord(String packageName, int versionCode) {
		this.packageName = packageName;
		this.versionCode = versionCode;
	}

	InstalledRecord(JSONObject json) {
		this.json = json;
		packageName = AppContext.assetJsonHelper.getString(json, "pkg", null);
		versionCode = AppContext.assetJsonHelper.getInt(json, "vc");
	}
}
