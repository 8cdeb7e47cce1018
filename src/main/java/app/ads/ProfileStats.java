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
        String network = GameServices.AssetJsonHelper.optString(object, "nw", "");
        int versionValue = GameServices.AssetJsonHelper.optInt(object, "v");
        int flagsValue = GameServices.AssetJsonHelper.optInt(object, "f");
        int failFastValue = GameServices.AssetJsonHelper.optInt(object, "ff");
        int clicksValue = GameServices.AssetJsonHelper.optInt(object, "c");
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
