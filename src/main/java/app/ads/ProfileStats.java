package app.ads;

import org.json.JSONObject;

final class ProfileStats {
    /**
     * Starts every counter at zero and leaves json null.
     */
    ProfileStats(String networkName) {
        this.networkName = networkName;
        this.version = 0;
        this.flags = 0;
        this.failFast = 0;
        this.clicks = 0;
    }

    /**
     * Keeps the source object and reads short keys; a missing "nw" gives an empty network name.
     */
    ProfileStats(JSONObject object) {
        this.json = object;
        String network = AppContext.assetJsonHelper.getString(object, "nw", "");
        int versionValue = AppContext.assetJsonHelper.getInt(object, "v");
        int flagsValue = AppContext.assetJsonHelper.getInt(object, "f");
        int failFastValue = AppContext.assetJsonHelper.getInt(object, "ff");
        int clicksValue = AppContext.assetJsonHelper.getInt(object, "c");
        this.networkName = network;
        this.version = versionValue;
        this.flags = flagsValue;
        this.failFast = failFastValue;
        this.clicks = clicksValue;
    }

    String networkName;
    JSONObject json;
    int version;
    int flags;
    int failFast;
    int clicks;
}
