/*
 * Static pass-throughs, each forwarding its arguments unchanged to the same-named method of the
 * given View and returning that method's result.
 */
package app.ads;

import android.view.View;
import android.view.ViewParent;

/** Static wrappers around methods of the Android View API. */
class ViewCompatHelper {
    public static void postInvalidateOnAnimation(View view) {
        // Invalidation is scheduled for the next animation frame.
        view.postInvalidateOnAnimation();
    }

    public static void postInvalidate(View view, int left, int top, int right, int bottom) {
        // The rectangle is given in the view's own coordinates.
        view.postInvalidate(left, top, right, bottom);
    }

    public static void postOnAnimation(View view, Runnable action) {
        // The action runs on the next animation frame.
        view.postOnAnimation(action);
    }

    public static int getImportantForAccessibility(View view) {
        return view.getImportantForAccessibility();
    }

    public static void setImportantForAccessibility(View view, int mode) {
        // mode is expected to be one of View's IMPORTANT_FOR_ACCESSIBILITY constants.
        view.setImportantForAccessibility(mode);
    }

    public static ViewParent getParentForAccessibility(View view) {
        return view.getParentForAccessibility();
    }

    public static boolean getFitsSystemWindows(View view) {
        return view.getFitsSystemWindows();
    }

}
