/*
 * Static pass-throughs to View and ValueAnimator methods; each forwards its arguments unchanged
 * and returns the platform result.
 */
package app.ads;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.view.View;

class ViewLayerHelper {
	/** Return the time interval between frames */
        static long getFrameDelay() {
		return ValueAnimator.getFrameDelay();
	}

	public static void setLayerType(View view, int layerType, Paint paint) {
                view.setLayerType(layerType, paint);	
	}

	public static int getLayerType(View view) {
		return view.getLayerType();
	}

	public static float getScaleX(View view) {
		return view.getScaleX();
	}

	public static void setScaleX(View view, float scaleX) {
                view.setScaleX(scaleX);
	}

	public static void setScaleY(View view, float scaleY) {
		view.setScaleY(scaleY);
	}

	/**
	 * With false, the view is skipped when its parent saves or restores its children's state, and
	 * its state is saved only when it is called directly.
	 */
	public static void setSaveFromParentEnabled(View view, boolean saveFromParentEnabled) {
		view.setSaveFromParentEnabled(saveFromParentEnabled);
	}
}
