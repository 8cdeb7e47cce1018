/*
 * Holds one ad entry read from a JSONObject. The constructor copies each keyed value through
 * AppContext.assetJsonHelper into package-visible fields and keeps the raw object in json. The
 * comma-separated "img", "rimg" and "rpkg" values become arrays through splitList, and toString
 * turns them back into comma lists with joinStrings. getAction and splitList both treat null, an
 * empty string and the text "null" in any letter case as absent.
 */
package app.ads;

import org.json.JSONObject;

public final class AdInfo {
    String action;
    String actionText;
    String adId;
    String appName;
    String buttonText;
    /**
     * Not read from the JSON, so it starts false.
     */
    boolean done;
    String[] imageNames;
    JSONObject json;
    int level;
    String link;
    String nonIncentiveText;
    String nonIncentiveTitle;
    String notificationText;
    String packageName;
    String promoText;
    boolean reset;
    String[] replacementImages;
    String[] replacementPackages;
    String skipText;
    int versionCode;
    int viewCount;

    /**
     * String reads pass null as their default and "reset" passes false, while the int reads for
     * "lv", "vc" and "nv" take no default argument.
     */
    AdInfo(JSONObject json) {
        this.json = json;
        this.adId = AppContext.assetJsonHelper.getString(json, "adid", null);
        this.appName = AppContext.assetJsonHelper.getString(json, "name", null);
        this.packageName = AppContext.assetJsonHelper.getString(json, "pkg", null);
        this.imageNames = splitList(AppContext.assetJsonHelper.getString(json, "img", null));
        this.level = AppContext.assetJsonHelper.getInt(json, "lv");
        this.nonIncentiveTitle = AppContext.assetJsonHelper.getString(json, "lv4_title", null);
        this.nonIncentiveText = AppContext.assetJsonHelper.getString(json, "lv4_txt", null);
        this.versionCode = AppContext.assetJsonHelper.getInt(json, "vc");
        this.link = AppContext.assetJsonHelper.getString(json, "link", null);
        this.promoText = AppContext.assetJsonHelper.getString(json, "promotxt", null);
        this.buttonText = AppContext.assetJsonHelper.getString(json, "btntxt", null);
        this.skipText = AppContext.assetJsonHelper.getString(json, "skiptxt", null);
        this.viewCount = AppContext.assetJsonHelper.getInt(json, "nv");
        this.reset = AppContext.assetJsonHelper.getBoolean(json, "reset", false);
        this.notificationText = AppContext.assetJsonHelper.getString(json, "ntext", null);
        this.action = AppContext.assetJsonHelper.getString(json, "action", null);
        this.actionText = AppContext.assetJsonHelper.getString(json, "act_text", null);
        this.replacementImages = splitList(AppContext.assetJsonHelper.getString(json, "rimg", null));
        this.replacementPackages = splitList(AppContext.assetJsonHelper.getString(json, "rpkg", null));
    }

    public final String getAction() {
        // Folds a missing, empty or "null" action into null, so callers need only one null check.
        if (this.action == null || this.action.equals("") || this.action.equalsIgnoreCase("null")) {
            return null;
        }
        return this.action;
    }

    @Override
    public final String toString() {
        return " AdID : " + this.adId + " App Name : " + this.appName + " Package Name : " + this.packageName + " Image Name : " + joinStrings(this.imageNames) + " Level : " + this.level + " Non Incentive Title : " + this.nonIncentiveTitle + " Non Incentive Text : " + this.nonIncentiveText + " Version Code : " + this.versionCode + " Link : " + this.link + " Promo Text : " + this.promoText + " Button Text : " + this.buttonText + " Skip Text : " + this.skipText + " View Count : " + this.viewCount + " Action : " + this.action + " Action Text : " + this.actionText + " Notification Text : " + this.notificationText + " Replacement Image : " + joinStrings(this.replacementImages) + " Replacement Packages : " + joinStrings(this.replacementPackages);
    }

    /**
     * Builds the list pairwise: ["a","b","c"] gives "a", then "a,b", then "a,b,c". A null or empty
     * array returns null. A null first element is dropped, because joinString stays null until a
     * non-null string arrives.
     */
    static String joinStrings(String[] strings) {
        String joinString = null;
        if (strings != null && strings.length > 0) {
            for (String str : strings) {
                if (joinString == null) {
                    joinString = str;
                } else {
                    joinString = new StringBuilder(String.valueOf(joinString)).append(",").append(str).toString();
                }
            }
        }
        return joinString;
    }

    private static String[] splitList(String textList) {
        try {
            // "null" is matched case-insensitively, so "NULL" also yields null. Otherwise
            // "a.png,b.png" gives two entries. String.split drops trailing empty strings, so
            // "a,b," also gives two.
            if (textList == null || textList.equals("") || textList.equalsIgnoreCase("null")) {
                return null;
            }
            return textList.split(",");
        } catch (Exception e) {
            return null;
        }
    }
}
