/*
 * Tracks one ad's incentive and non-incentive views and clicks along with a download-state code.
 * It is built either from a JSONObject or fresh with every counter at zero. Both constructors go
 * through populate.
 */
package app.ads;

import org.json.JSONObject;

final class IncentiveStats {
    String adId;
    String downloadState;
    int incentiveClicks;
    int incentiveViews;
    JSONObject json;
    int nonIncentiveClicks;
    int nonIncentiveViews;
    String packageName;

    IncentiveStats(JSONObject json) {
        this.json = json;
        // The keys "iv", "ic", "niv" and "nic" fill incentive views, incentive clicks,
        // non-incentive views and non-incentive clicks in that order, and "dt" is read with "f" as
        // its default.
        populate(AppContext.assetJsonHelper.getString(json, "adid", null), AppContext.assetJsonHelper.getString(json, "pkg", null), AppContext.assetJsonHelper.getInt(json, "iv"), AppContext.assetJsonHelper.getInt(json, "ic"), AppContext.assetJsonHelper.getInt(json, "niv"), AppContext.assetJsonHelper.getInt(json, "nic"), AppContext.assetJsonHelper.getString(json, "dt", "f"));
    }

    /**
     * Every counter starts at zero and json stays null.
     */
    IncentiveStats(String adId, String packageName, String downloadState) {
        populate(adId, packageName, 0, 0, 0, 0, downloadState);
    }

    private void populate(String adId, String packageName, int incentiveViews, int incentiveClicks, int nonIncentiveViews, int nonIncentiveClicks, String downloadState) {
        this.adId = adId;
        this.packageName = packageName;
        this.incentiveViews = incentiveViews;
        this.incentiveClicks = incentiveClicks;
        this.nonIncentiveViews = nonIncentiveViews;
        this.nonIncentiveClicks = nonIncentiveClicks;
        this.downloadState = downloadState;
    }

    @Override
    public final String toString() {
        // Downloaded prints true only for state "i" or "n", so the "f" default prints false.
        // downloadState must be non-null here, or equals throws a NullPointerException.
        return new StringBuilder("AdId").append(this.adId).append("\n").append("PackageName : ").append(this.packageName).append("\n").append("Total Incentivize View : ").append(this.incentiveViews).append("\n").append("Total Incentivize Click : ").append(this.incentiveClicks).append("\n").append("Total Non Incentivize View : ").append(this.nonIncentiveViews).append("\n").append("Total Non Incentivize Click : ").append(this.nonIncentiveClicks).append("\n").append("Downloaded : ").append(this.downloadState.equals("i") || this.downloadState.equals("n")).toString();
    }
}
