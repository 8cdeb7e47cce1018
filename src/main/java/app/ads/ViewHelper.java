/*
 * Wraps two View calls: setting elevation and stopping nested scrolling.
 */
package app.ads;

import android.view.View;

class ViewHelper {
    public static void setViewElevation(View view, float dp) {
        view.setElevation(dp);
    }

    public static void stopViewScroll(View view) {
        view.stopNestedScroll();
    }
}
