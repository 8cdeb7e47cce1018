package app.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the ad config's "offer" list: a time-limited in-app offer for one package, told by
 * the 6 am and 7 pm notifications. stdate and enddt are times in milliseconds.
 */
final class OfferItem {
   JSONObject json;
   String packageName;
   String code;
   long startDate;
   long endDate;
   String text;
   String title;
   /** Cleared once the offer's notification has been opened. */
   boolean showNotification;

   OfferItem(String jsonString) throws JSONException {
      json = new JSONObject(jsonString);
      packageName = json.optString("pkg", null);
      code = json.optString("code", null);
      startDate = json.optLong("stdate");
      endDate = json.optLong("enddt");
      text = json.optString("txt", null);
      title = json.optString("title", null);
      showNotification = json.optBoolean("showNotification", true);
   }

   /** True for an offer on this app that runs now. */
   final boolean isAvailableFor(Context context) {
      long now = System.currentTimeMillis();
      return context.getPackageName().equals(packageName) && now >= startDate && now <= endDate;
   }
}
