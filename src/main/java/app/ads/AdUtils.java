package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Helpers for the ad dialogs, whose views are built in code.
 */
final class AdUtils {

   /**
    * Sizes for layouts built in code. dpWidth, dpHeight and textSize scale a size given for a
    * 360 x 640 dp screen (640 x 360 in landscape) to the real screen, so the dialogs keep their
    * proportions on every device.
    */
   static final class dimensions {

      static boolean isPortrait(Context context) {
         return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
      }

      /** Density-independent pixels to pixels. */
      static float dp(Context context, float value) {
         return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
      }

      /** Pixels for a width given on the reference screen. */
      static float dpWidth(Context context, float value) {
         return value * context.getResources().getDisplayMetrics().widthPixels / (isPortrait(context) ? 360f : 640f);
      }

      /** Pixels for a height given on the reference screen. */
      static float dpHeight(Context context, float value) {
         return value * context.getResources().getDisplayMetrics().heightPixels / (isPortrait(context) ? 640f : 360f);
      }

      /** The size in sp for TextView.setTextSize, scaled by the smaller of the two screen ratios. */
      static float textSize(Context context, float value) {
         DisplayMetrics m = context.getResources().getDisplayMetrics();
         float scale = Math.min(dpWidth(context, 1), dpHeight(context, 1));
         return value * scale / m.scaledDensity;
      }
   }
}
