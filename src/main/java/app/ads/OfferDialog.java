/*
 * Shows a full-screen dialog that promotes an offered app, built in code as a portrait or
 * landscape layout with a timed image slideshow, a title, a description, an install button and a
 * skip label. setParams must supply the activity, offer, text source and incentive flag first,
 * because building the view and handling clicks both read them. Showing records an impression and
 * sets the static isShowing flag. Dismissing clears that flag and drops the image loader, which
 * stops the slideshow's repeating runnable. A click on the skip label closes the dialog with
 * animation; any other click checks connectivity, records the request and a reward or install,
 * opens the offer's link by its prefix and dismisses.
 */
package app.ads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.ads.AdFileUtil.ImageLoadListener;
import static app.ads.AppContext.appInfo;
import app.ads.AdUtils.dimensions;

import com.pelrezo.knockout.MainActivity;

/**
 * Extends AnimatedDialog, from which context, contentView, visible and dismissWithAnimation are
 * inherited, and acts as the click listener for the root, the slideshow, the install button and
 * the skip label.
 */
final class OfferDialog extends AnimatedDialog implements View.OnClickListener {
   /**
    * Supplies the texts, image names, link, package, level and version code read by layout,
    * slideshow and click handling.
    */
   AdInfo offer;
   /**
    * Per-level incentive strings, looked up by level and entry number (2 to 5) in setTitleText and
    * setDescriptionText.
    */
   IncentiveInfo strings;
   /**
    * When true, incentive texts are skipped even for levels 1 to 3, and the flag is passed along
    * with every stats and reward record.
    */
   boolean nonIncentive;

   MainActivity activity;

  /**
   * Static, so it reflects the latest show or dismiss of any instance; it is set after super.show
   * and cleared in dismiss.
   */
  public static boolean isShowing=false;

   /**
    * Assigned in startSlideshow and nulled in dismiss; the slideshow runnable checks it on each
    * tick to decide whether to keep going.
    */
   private ImageLoadListener imageLoader;

   /**
    * Uses the theme held in AdManager.dialogTheme; offer, strings and the flags stay unset until
    * setParams is called.
    */
   public OfferDialog(Activity activity) {
      super(activity, AdManager.dialogTheme);
   }

   /**
    * Fills the fields that createContentView, setTitleText and onClick dereference, so it has to
    * run before the dialog builds its view; a null offer at that point would throw.
    */
   static void setParams(OfferDialog dialog, MainActivity activity, AdInfo offer, IncentiveInfo strings, boolean nonIncentive) {
      dialog.activity = activity;
      dialog.offer = offer;
      dialog.strings = strings;
      dialog.nonIncentive = nonIncentive;
   }

   @Override
   protected final void onCreate(Bundle b) {
      super.onCreate(b);
      // Taps on the root view also reach onClick; since onClick only singles out the skip id, such
      // a tap follows the install path unless the root carries that id.
      contentView.setOnClickListener(this);
      // The window is raised to the system alert type only when the overlay permission is held, so
      // it can appear over other apps; without it the dialog stays an ordinary app window.
      if (appInfo.hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
         getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
      }
   }

   @SuppressWarnings("deprecation")
   @Override
   public final ViewGroup createContentView() {
      // Orientation is read once, at build time. Both branches build different trees but reuse the
      // same view ids and listeners, so onClick works unchanged with either.
      boolean isPortrait = dimensions.isPortrait(context);
      if (isPortrait) {
         LinearLayout layout = new LinearLayout(context);
         {
            layout.setBackgroundColor(0x8F000000);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Children split the height 5 : 8 : 2 between text card, slideshow and button bar;
            // with a sum of 15 the slideshow gets 8/15 of the height left after padding.
            layout.setWeightSum(15);
            int dp = (int) dimensions.dp(context, 20);
            layout.setPadding(dp, dp, dp, dp);

            LinearLayout card = new LinearLayout(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            param.weight = 5f;
            {
               card.setBackgroundDrawable(appInfo.roundedBackground(dimensions.dp(context, 4), 0xFFEEEEEE));
               card.setOrientation(LinearLayout.VERTICAL);
               // Inside the card the title block takes 2 of 6 parts and the description the other
               // 4.
               card.setWeightSum(6);
               dp = (int) dimensions.dpWidth(context, 15);
               card.setPadding(dp, 0, dp, 0);

               LinearLayout titleBlock = new LinearLayout(context);
               LinearLayout.LayoutParams titleBlockParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
               titleBlockParams.weight = 2;
               {
                  titleBlock.setBackgroundDrawable(
                           appInfo.roundedBackground(dimensions.dp(context, 4), 0xFFEEEEEE));
                  titleBlock.setOrientation(LinearLayout.VERTICAL);
                  titleBlock.setWeightSum(1);
                  int dpw = (int) dimensions.dpWidth(context, 5);
                  int dph = (int) dimensions.dpHeight(context, 5);
                  titleBlock.setPadding(dpw, dph, dpw, dph);

                  TextView title = new TextView(context);
                  LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                  titleParams.gravity = Gravity.CENTER;
                  titleParams.weight = 1;
                  title.setGravity(Gravity.CENTER);
                  title.setTypeface(null, Typeface.BOLD);
                  // May hide the title entirely when no usable text exists; the orange underline
                  // is still added below it.
                  setTitleText(title);
                  title.setTextSize(dimensions.textSize(context, 28));
                  title.setTextColor(0xFFFF8100);
                  titleBlock.addView(title, titleParams);

                  ImageView underline = new ImageView(context);
                  LinearLayout.LayoutParams underlineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                           (int) dimensions.dpHeight(context, 3));
                  underlineParams.gravity = Gravity.TOP;
                  dpw = (int) dimensions.dpWidth(context, 20);
                  underline.setPadding(dpw, 0, dpw, 0);
                  underline.setImageDrawable(new ColorDrawable(0xFFFF8100));
                  titleBlock.addView(underline, underlineParams);

                  card.addView(titleBlock, titleBlockParams);

               }
               layout.addView(card, param);

               // Added to the card after the card was placed in the root; addView order only
               // matters among siblings, so it still sits below the title block.
               TextView desc = new TextView(context);
               LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
               descParams.weight = 4;
               descParams.gravity = Gravity.CENTER;
               desc.setGravity(Gravity.CENTER);

               desc.setTextSize(dimensions.textSize(context, 22));
               int dpw = (int) dimensions.dpWidth(context, 25);
               int dph = (int) dimensions.dpHeight(context, 2);
               desc.setPadding(dpw, dph, dpw, dph);
               desc.setTypeface(null, Typeface.BOLD);
               desc.setTextColor(0xAF434343);
               // setDescriptionText sets left gravity, so the centre gravity set a few lines above
               // does not survive.
               setDescriptionText(desc);
               card.addView(desc, descParams);
            }

            RelativeLayout slideshowFrame = new RelativeLayout(context);
            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            param.weight = 8;

            {
               slideshowFrame.setBackgroundColor(0x55000000);
               layout.addView(slideshowFrame, param);
               ImageSwitcher slideshow = new ImageSwitcher(context);
               RelativeLayout.LayoutParams slideshowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
               // Same id as in the landscape branch; it is not the skip id, so tapping the
               // slideshow is handled like the install button.
               slideshow.setId(87454);
               slideshow.setOnClickListener(this);
               slideshow.setBackgroundColor(0x55000000);
               // The factory supplies the two ImageViews the switcher alternates between; FIT_XY
               // stretches each bitmap to fill the frame whatever its aspect.
               slideshow.setFactory(new ViewSwitcher.ViewFactory() {
                  public View makeView() {
                     ImageView myView = new ImageView(context);
                     myView.setScaleType(ImageView.ScaleType.FIT_XY);
                     myView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                              LinearLayout.LayoutParams.MATCH_PARENT));
                     return myView;
                  }
               });
               slideshowFrame.addView(slideshow, slideshowParams);

               // The spinner stays visible until the first load callback, which hides it even when
               // that bitmap is null.
               ProgressBar bar = new ProgressBar(context);
               RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
               barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
               slideshowFrame.addView(bar, barParams);
               // Runs while the view is being built; if the images are not cached it dismisses
               // before the layout is even returned.
               startSlideshow(slideshow, bar);
            }

            RelativeLayout buttonBar = new RelativeLayout(context);
            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            param.weight = 2;

            {
               buttonBar.setBackgroundDrawable(
                        appInfo.roundedBackground(dimensions.dp(context, 4), 0xFFEEEEEE));
               dp = (int) dimensions.dp(context, 2);
               buttonBar.setPadding(dp, dp, dp, dp);
               layout.addView(buttonBar, param);

               Button install = new Button(context);
               RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
               installParams.addRule(RelativeLayout.CENTER_IN_PARENT);

               install.setBackgroundDrawable(appInfo.roundedBackground(dimensions.dp(context, 4), 0xFF689F39));
               int dpw = (int) dimensions.dpWidth(context, 30);
               int dph = (int) dimensions.dpHeight(context, 5);
               install.setPadding(dpw, dph, dpw, dph);
               install.setTextSize(dimensions.textSize(context, 24));
               install.setTypeface(null, Typeface.BOLD);
               install.setText(offer.buttonText);
               install.setTextColor(0xFFEDFFDD);
               install.setId(87456);
               install.setOnClickListener(this);
               buttonBar.addView(install, installParams);

               // Skip label; 87455 is the only id onClick treats as a close request.
               TextView later = new TextView(context);
               later.setId(87455);
               later.setOnClickListener(this);
               RelativeLayout.LayoutParams laterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
               laterParams.addRule(RelativeLayout.CENTER_VERTICAL);
               laterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

               dpw = (int) dimensions.dpWidth(context, 20);
               dph = (int) dimensions.dpHeight(context, 20);
               later.setPadding(dpw, dph, dpw, dph);
               later.setTextSize(dimensions.textSize(context, 15));
               later.setText(offer.skipText);
               later.setTextColor(0xFF999999);

               buttonBar.addView(later, laterParams);
            }
         }

         return layout;
      } else {
         // Landscape splits the width 6 : 4 between the slideshow and the text panel.
         LinearLayout layout = new LinearLayout(context);
         layout.setBackgroundColor(0x8F000000);
         layout.setWeightSum(10);
         layout.setOrientation(LinearLayout.HORIZONTAL);
         int dp = (int) dimensions.dp(context, 20);
         layout.setPadding(dp, dp, dp, dp);

         RelativeLayout slideshowFrame = new RelativeLayout(context);
         LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
         frameParams.weight = 6;
         slideshowFrame.setBackgroundColor(0x55000000);
         layout.addView(slideshowFrame, frameParams);

         ImageSwitcher slideshow = new ImageSwitcher(context);
         RelativeLayout.LayoutParams slideshowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                  RelativeLayout.LayoutParams.MATCH_PARENT);
         slideshow.setId(87454);
         slideshow.setOnClickListener(this);
         slideshow.setBackgroundColor(0x55000000);
         slideshow.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
               ImageView myView = new ImageView(context);
               myView.setScaleType(ImageView.ScaleType.FIT_XY);
               myView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
               return myView;
            }
         });
         slideshowFrame.addView(slideshow, slideshowParams);

         ProgressBar bar = new ProgressBar(context);
         RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                  RelativeLayout.LayoutParams.WRAP_CONTENT);
         barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
         slideshowFrame.addView(bar, barParams);
         startSlideshow(slideshow, bar);

         LinearLayout panel = new LinearLayout(context);
         LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
         param.weight = 4;
         {
            panel.setBackgroundDrawable(appInfo.roundedBackground(dimensions.dp(context, 4), 0xFFEEEEEE));
            panel.setOrientation(LinearLayout.VERTICAL);
            // Panel height parts: title 1, description 5, install row 1 and skip row 1, which add
            // up to the weight sum of 8.
            panel.setWeightSum(8);
            dp = (int) dimensions.dp(context, 2);
            panel.setPadding(dp, dp, dp, dp);

            LinearLayout titleBlock = new LinearLayout(context);
            LinearLayout.LayoutParams titleBlockParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            titleBlockParams.weight = 1;
            {
               titleBlock.setBackgroundDrawable(appInfo.roundedBackground(dimensions.dp(context, 4), 0xFFEEEEEE));
               titleBlock.setOrientation(LinearLayout.VERTICAL);
               titleBlock.setWeightSum(1);
               int dpw = (int) dimensions.dpWidth(context, 5);
               titleBlock.setPadding(dpw, 0, dpw, 0);

               TextView title = new TextView(context);
               LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
               titleParams.gravity = Gravity.CENTER;
               titleParams.weight = 1;
               title.setGravity(Gravity.CENTER);
               title.setTypeface(null, Typeface.BOLD);
               setTitleText(title);
               title.setTextSize(dimensions.textSize(context, 28));
               title.setTextColor(0xFFFF8100);
               titleBlock.addView(title, titleParams);

               ImageView underline = new ImageView(context);
               LinearLayout.LayoutParams underlineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) dimensions.dpHeight(context, 2));
               underlineParams.gravity = Gravity.TOP;
               dpw = (int) dimensions.dpWidth(context, 20);
               underline.setPadding(dpw, 0, dpw, 0);
               underline.setImageDrawable(new ColorDrawable(0xFFFF8100));
               titleBlock.addView(underline, underlineParams);
               panel.addView(titleBlock, titleBlockParams);
            }

            TextView desc = new TextView(context);
            LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            descParams.weight = 5;
            desc.setGravity(Gravity.CENTER);
            desc.setTextSize(dimensions.textSize(context, 22));
            int dpw = (int) dimensions.dpWidth(context, 10);
            int dph = (int) dimensions.dpHeight(context, 10);
            desc.setPadding(dpw, dph, dpw, dph);
            desc.setTypeface(null, Typeface.BOLD);
            desc.setTextColor(0xAF434343);
            setDescriptionText(desc);
            panel.addView(desc, descParams);

            // Install and skip each sit in their own wrap-width row so each can be centred on its
            // own; the row variables are reused for the second row.
            LinearLayout row = new LinearLayout(context);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            rowParams.weight = 1;
            rowParams.gravity = Gravity.CENTER;
            panel.addView(row, rowParams);

            Button install = new Button(context);
            LinearLayout.LayoutParams installParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                     LinearLayout.LayoutParams.WRAP_CONTENT);
            installParams.gravity = Gravity.CENTER;
            install.setBackgroundDrawable(appInfo.roundedBackground(dimensions.dp(context, 4), 0xFF689F39));
            dpw = (int) dimensions.dpWidth(context, 25);
            dph = (int) dimensions.dpHeight(context, 5);
            install.setPadding(dpw, dph, dpw, dph);
            install.setTextSize(dimensions.textSize(context, 24));
            install.setTypeface(null, Typeface.BOLD);
            install.setText(offer.buttonText);
            install.setTextColor(0xFFEDFFDD);
            install.setId(87456);
            install.setOnClickListener(this);
            row.addView(install, installParams);

            row = new LinearLayout(context);
            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            rowParams.weight = 1;
            rowParams.gravity = Gravity.CENTER;
            panel.addView(row, rowParams);
            TextView later = new TextView(context);
            later.setId(87455);
            later.setOnClickListener(this);
            LinearLayout.LayoutParams laterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                     LinearLayout.LayoutParams.WRAP_CONTENT);
            // Within its row the skip label is pushed to the bottom right.
            laterParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            dpw = (int) dimensions.dpWidth(context, 20);
            dph = (int) dimensions.dpHeight(context, 20);
            // Unlike the portrait skip label, which is padded on all four sides, this one gets no
            // top padding.
            later.setPadding(dpw, 0, dpw, dph);
            later.setTextSize(dimensions.textSize(context, 15));
            later.setText(offer.skipText);
            later.setTextColor(0xFF999999);

            row.addView(later, laterParams);
         }

         layout.addView(panel, param);
         return layout;
      }
   }

   /**
    * Loads the first image right away, then loads the next one every 3000 ms until the dialog is
    * dismissed, by reposting on the switcher. Each load is delivered through imageLoader.
    */
   private void startSlideshow(final ImageSwitcher switcher, final ProgressBar bar) {
      final String[] slides = offer.imageNames;
      // If any replacement package is installed, replacementImages are shown instead of the
      // offer's own imageNames.
      boolean installed = AdManager.hasAnyInstalled(offer.replacementPackages);

      final String[] images;
      if (installed) {
         images = offer.replacementImages;
      } else {
         images = slides;
      }

      // Without every file cached the dialog closes at once, and neither the loader nor the timer
      // is set up, so imageLoader stays null.
      if (!AdManager.areFilesCached(images)) {
         dismiss();
         return;
      }

      // slideIn enters from one parent width to the right and slideOut leaves one width to the
      // left, both over 500 ms, giving a right-to-left slide.
      final TranslateAnimation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
               TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
               TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
      slideIn.setDuration(500);
      final TranslateAnimation slideOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
               TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
               TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
      slideOut.setDuration(500);

      imageLoader = new ImageLoadListener() {
         @Override
         public void onBitmapLoaded(final Bitmap bitmap) {
            // Posting to the switcher runs the view update on the view's own thread, whatever
            // thread delivers the bitmap.
            switcher.post(new Runnable() {
               @Override
               public void run() {
                  if (bitmap != null) {
                     BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                     switcher.setImageDrawable(drawable);
                     // Animations are attached only after a bitmap has been set and only for more
                     // than one image, so the first image appears without sliding and a single
                     // image never animates.
                     if (images.length > 1) {
                        switcher.setInAnimation(slideIn);
                        switcher.setOutAnimation(slideOut);
                     }
                  }
                  bar.setVisibility(View.GONE);
               }
            });
         }
      };
      // The shared AdFileUtil instance is created lazily, here and again in the runnable, by
      // whichever runs first.
      if (AdFileUtil.instance == null) {
         AdFileUtil.instance = new AdFileUtil();
      }
      // Each path is AdManager.imageBase with the image name appended.
      AdFileUtil.instance.loadImage(imageLoader, AdManager.imageBase  + images[0]);

      // shows the next image every three seconds, wrapping around at the end
      final OfferDialog owner = this;
      switcher.postDelayed(new Runnable() {
         // Starts at 0 because the first image was already loaded above; the first tick advances
         // to 1.
         private int index = 0;

         public void run() {
            // Once the dialog is dismissed, its loader is gone and the slideshow stops.
            if (owner.imageLoader == null) {
               return;
            }
            index += 1;
            // Wraps past the end: with three images the ticks load 1, 2, 0, 1 and so on; with one
            // image the index becomes 1, fails the bound and returns to 0, so the same image
            // reloads every 3 s.
            if (index < 0 || index > images.length - 1) {
               index = 0;
            }
            if (AdFileUtil.instance == null) {
               AdFileUtil.instance = new AdFileUtil();
            }
            AdFileUtil.instance.loadImage(owner.imageLoader, AdManager.imageBase  + images[index]);

            // Reschedules itself; the null-loader check at the top is the only way the chain ends.
            switcher.postDelayed(this, 3000);
         }
      }, 3000);

   }

   /**
    * Levels 1 to 3 (unless nonIncentive is set) use incentive text: entry 2 without an action, entry 3
    * with one. All other cases use nonIncentiveTitle.
    */
   private void setTitleText(TextView t) {
      String text;

      int level = offer.level;
      // Example: level 2 with nonIncentive false and no action reads getText(2, 2); level 0 or 4
      // uses nonIncentiveTitle whatever the action.
      if (level <= 3 && level > 0 && !nonIncentive) {
         String action = offer.getAction();
         if (action == null) {
            text = strings.getText(level, 2);
         } else {
            text = strings.getText(level, 3);
         }
      } else {
         text = offer.nonIncentiveTitle;
      }

      // The APP_NAME placeholder is replaced by the offer's app name before the emptiness test.
      if (text != null) text = text.replace("APP_NAME", offer.appName);
      // Null, empty or the literal text "null" hides the title instead of showing it.
      if (text == null || text.equals("") || text.equalsIgnoreCase("null")) {
         t.setVisibility(View.GONE);
      } else {
         t.setText(text);
      }
   }

   /**
    * Builds HTML for the description: check-mark lines from the level's entries 4 and 5, or the
    * non-incentive text, with any promo text put first, then renders it through Html.fromHtml.
    */
   private void setDescriptionText(TextView t) {

      t.setGravity(Gravity.LEFT);

      String text;
      int level = offer.level;
      if (level <= 3 && level > 0 && !nonIncentive) {
         String action = offer.getAction();


         String installLine = strings.getText(level, 4);
         if (installLine != null) {
            // Entry 4 becomes the first check-mark line; a fixed default line is used when the
            // strings have no entry 4.
            text = "\u2714       " + installLine;
         } else {
            text = "\u2714       Download this App.";
         }

         // A second line appears only when the offer has an action and entry 5 exists.
         if (action != null) {
            String actionLine = strings.getText(level, 5);
            if (actionLine != null) {
               // offer.actionText is joined straight onto entry 5 with no separator; e.g.
               // actionText "Reach level 5" and entry " to unlock" give a second line reading
               // "Reach level 5 to unlock".
               text = text + "<BR>\u2714       " + offer.actionText + actionLine;
            }
         }
      } else {
         // String concatenation turns a null nonIncentiveText into the word null after the check
         // mark.
         text = "\u2714       " + offer.nonIncentiveText;
      }

      String promo = offer.promoText;
      // Promo text goes first, on its own line; a null, empty or literal "null" promo is ignored.
      if (promo != null && !promo.equals("") && !promo.equalsIgnoreCase("null")) {
         text = promo + "<BR>" + text;
      }

      if (text != null) {
         // Html.fromHtml would collapse raw newlines into spaces, so they become <BR> before
         // rendering; APP_NAME is substituted in the same pass.
         text = text.replace("\n", "<BR>");
         text = text.replace("APP_NAME", offer.appName);
      }

      if (text == null || text.equals("") || text.equalsIgnoreCase("null")) {
         t.setVisibility(View.GONE);
      } else {
         t.setText(Html.fromHtml(text));
      }
   }

   @Override
   public final void onClick(View v) {
      // Clicks are ignored while the inherited visible flag is false.
      if (!visible) {
         return;
      }
      // Only the skip label is singled out; clicks from the install button, the slideshow or the
      // root all fall through to the install path.
      if (v.getId() == 87455) {
         dismissWithAnimation();
         return;
      }

      // When offline, a plain alert is shown and the method returns without recording anything or
      // closing the offer, so the user can tap again later.
      boolean isOnline = appInfo.isOnline(context);
      if (!isOnline) {
         AlertDialog.Builder b = new AlertDialog.Builder(context);
         b.setIcon(context.getApplicationInfo().icon);
         String label = appInfo.getAppLabel(context);
         // The alert title prefers this app's own label and falls back to the offer's app name.
         b.setTitle(label != null ? label : offer.appName);
         String msg = "To continue kindly Switch On your Network Connection first.";
         // Levels 1 to 3 get the offer wording; every other level keeps the generic message.
         switch (offer.level) {
            case 1:
            case 2:
            case 3:
               msg = "To Avail this offer Switch On your Network Connection.";
               break;
         }
         b.setMessage(msg);
         b.setPositiveButton("Ok", null);
         final AlertDialog d = b.create();
         d.setCanceledOnTouchOutside(false);
         d.show();
         return;
      }

      // Recorded before the link is examined, so every online install-path click counts as a
      // request even when no link ends up opening.
      AdStatsStore.recordAdRequest(context,offer.adId,offer.packageName,nonIncentive);

      String link = offer.link;
      final String pkg = offer.packageName;
      // With no link, the offer's package is launched directly, the reward is recorded at once and
      // the dialog closes.
      if (link == null || link.equals("") || link.equalsIgnoreCase("null")) {
         appInfo.openApp(context, pkg);
         AdManager.recordReward(pkg, nonIncentive);
         dismiss();
         return;
      }

      // A package name starting with com. and a positive versionCode record the reward right away;
      // any other offer goes through completeInstall instead.
      if(pkg.startsWith("com.")&&offer.versionCode>0) {
         AdManager.recordReward(pkg, nonIncentive);
      }else{
         AdManager.completeInstall();
      }


      String url = link;
      // A link shorter than five characters skips the dispatch, and the dialog simply closes.
      if (url != null && url != "" && url.length() >= 5) {
         if (url.startsWith("app://")) {
            try {
               // Any exception while opening the package is swallowed so the dialog still closes.
               String appPackage = url.substring("app://".length());
               if (appPackage != null) {
                  appInfo.openApp(context, appPackage);

               }
            } catch (Exception e) {
            }
         } else if (url.startsWith("t://")) {
            String id = url.substring("t://".length());
            Intent intent = null;
            try {
               // getPackageInfo throws when the package is absent, and that throw is what selects
               // the web fallback in the catch.
               context.getPackageManager().getPackageInfo("com.twitter.android", 0);
               intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + id));
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
               intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#" + id));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
         } else if (url.startsWith("f://")) {
            String id = url.substring("f://".length());
            Intent intent = null;
            try {
               context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
               intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id));
            } catch (Exception e) {
               intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + id));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
         } else if (url.startsWith("g://")) {
            // The /posts suffix is added for both forms; the two differ only in setPackage pinning
            // the intent to the app.
            String id = url.substring("g://".length()) + "/posts";
            Intent intent = null;
            try {
               context.getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
               intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/" + id));
               intent.setPackage("com.google.android.apps.plus");
            } catch (Exception e) {
               intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/" + id));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
         } else if (url.startsWith("i://")) {
            String id = url.substring("i://".length());
            // Here the app is detected by starting the pinned intent and catching
            // ActivityNotFoundException, not by looking up the package.
            Uri uri = Uri.parse("http://instagram.com/_u/" + id);
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
            instagramIntent.setPackage("com.instagram.android");
            instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
               context.startActivity(instagramIntent);
            } catch (ActivityNotFoundException e) {
               context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + id)));
            }
         } else if (url.startsWith("http")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(browserIntent, "Open Link.."));
         }

      }
      // Reached on every online path except the empty-link case, which dismisses by itself.
      dismiss();
   }

   @Override
   public final void show() {
      super.show();
      // The impression is recorded after the window is shown, once per call to show.
      AdStatsStore.recordAdImpression(context,offer.adId, offer.packageName, nonIncentive);
      isShowing=true;
   }

   @Override
   public final void dismiss() {
      super.dismiss();
      // Drops the loader reference on close, which also stops the slideshow timer.
      imageLoader = null;
      // Cleared on every dismiss, including the early one from startSlideshow when the images are
      // not cached.
      isShowing=false;
   }

   @Override
   public final void onBackPressed() {
      // While ads are disabled the back key is swallowed and the dialog stays open; otherwise
      // normal back handling closes it.
      if (AdManager.adEnabled) {
         super.onBackPressed();
      }
   }
}
