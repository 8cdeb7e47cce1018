package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Dialog whose content view, built by createContentView when the dialog is created, slides up
 * from the bottom on show and back down on dismissWithAnimation. visible is true from show until
 * the closing slide starts.
 */
abstract class AnimatedDialog extends Dialog {
   private static final long SLIDE_MS = 400;

   final Context context;
   ViewGroup contentView;
   boolean visible;

   AnimatedDialog(Context context, int theme) {
      super(context, theme);
      this.context = context;
   }

   public abstract ViewGroup createContentView();

   @Override
   protected void onCreate(Bundle b) {
      super.onCreate(b);
      contentView = createContentView();
      setContentView(contentView);
   }

   @Override
   public void show() {
      super.show();
      contentView.startAnimation(slide(1f, 0f));
      visible = true;
   }

   /**
    * Slides the content off and dismisses once the slide has run. Only the first call while
    * visible does anything.
    */
   public final void dismissWithAnimation() {
      if (!visible) {
         return;
      }
      visible = false;
      Animation out = slide(0f, 1f);
      out.setFillAfter(true);
      contentView.startAnimation(out);
      contentView.postDelayed(new Runnable() {
         public void run() {
            dismiss();
         }
      }, SLIDE_MS);
   }

   private static Animation slide(float fromY, float toY) {
      Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
               Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
      a.setDuration(SLIDE_MS);
      return a;
   }
}
