/*
 * Per-network counters for installs, clicks, shows and errors, built either empty for a network
 * name or read from a JSON object.
 */
package app.ads;

import org.json.JSONObject;

final class ProfileStats {
    /**
     * Counters start at zero and json stays null in this form.
     */
    ProfileStats(String networkName) {
        this.networkName = networkName;
        this.installs = 0;
        this.clicks = 0;
        this.shows = 0;
        this.errors = 0;
    }

    ProfileStats(JSONObject object) {
        this.json = object;
        // A missing network name falls back to an empty string; the four counters come from the
        // short keys v, f, ff and c.
        String network = AppContext.assetJsonHelper.getString(object, "nw", "");
        int installsValue = AppContext.assetJsonHelper.getInt(object, "v");
        int clicksValue = AppContext.assetJsonHelper.getInt(object, "f");
        int showsValue = AppContext.assetJsonHelper.getInt(object, "ff");
        int errorsValue = AppContext.assetJsonHelper.getInt(object, "c");
        this.networkName = network;
        this.installs = installsValue;
        this.clicks = clicksValue;
        this.shows = showsValue;
        this.errors = errorsValue;
    }

    String networkName;
    JSONObject json;
    int installs;
    int clicks;
    int shows;
    int errors;
}
