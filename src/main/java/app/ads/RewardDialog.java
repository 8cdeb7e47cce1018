/*
 * Builds the thank-you dialog's view from an offer and its incentive strings. setParams must set
 * offer, strings and showActionReward before createContentView runs, because text() reads strings
 * and offer with no null check. The view is a dimmed full-screen layout around a rounded card that
 * holds the title, the message and the Ok button. A text that resolves to null hides its view, and
 * the button closes the dialog with the animated dismiss.
 */
package app.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdUtils.dimensions;

import com.pelrezo.knockout.MainActivity;

/**
 * Thanks the user for installing the offered app: the thank-you line (incentive entry 6, or 7 for
 * an action reward) over the reward lines (entry 0, and entry 1 for an action reward), with an Ok
 * button that closes the dialog.
 */
final class RewardDialog extends AnimatedDialog implements View.OnClickListener {
   AdInfo offer;
   IncentiveInfo strings;
   boolean showActionReward;

   RewardDialog(Context context) {
      super(context, AdManager.dialogTheme);
   }

   /**
    * Only copies the three values into the dialog. Call it before the content view is built.
    */
   static void setParams(RewardDialog dialog, MainActivity activity, AdInfo offer, IncentiveInfo strings, boolean showActionReward) {
      dialog.offer = offer;
      dialog.strings = strings;
      dialog.showActionReward = showActionReward;
   }

   @Override
   public final ViewGroup createContentView() {
      LinearLayout layout = new LinearLayout(context);
      // ARGB colour: alpha 0x8F (143 of 255, about 56%) over black dims whatever lies behind the
      // card.
      layout.setBackgroundColor(0x8F000000);
      layout.setGravity(Gravity.CENTER);
      int dp = (int) dimensions.dp(context, 20);
      layout.setPadding(dp, dp, dp, dp);

      LinearLayout card = new LinearLayout(context);
      card.setOrientation(LinearLayout.VERTICAL);
      card.setGravity(Gravity.CENTER_HORIZONTAL);
      card.setBackgroundDrawable(AppContext.appInfo.roundedBackground(dimensions.dp(context, 4), 0xFFEEEEEE));
      // Horizontal and vertical padding come from separate width- and height-based conversions.
      // dph is reused as the message's top and bottom padding.
      int dpw = (int) dimensions.dpWidth(context, 20);
      int dph = (int) dimensions.dpHeight(context, 15);
      card.setPadding(dpw, dph, dpw, dph);
      layout.addView(card, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
               LinearLayout.LayoutParams.WRAP_CONTENT));

      TextView title = new TextView(context);
      title.setGravity(Gravity.CENTER);
      title.setTypeface(null, Typeface.BOLD);
      title.setTextSize(dimensions.textSize(context, 26));
      title.setTextColor(0xFFFF8100);
      setText(title, text(showActionReward ? 7 : 6));
      card.addView(title);

      String lines = text(0);
      String action = text(1);
      // The action line is added only for an action reward. If entry 0 is empty, the action line
      // stands alone. Otherwise the two are joined by an HTML <BR>, which works because setText
      // renders through Html.fromHtml. For example, "Got 50 coins" and "Plus 10" become "Got 50
      // coins<BR>Plus 10".
      if (showActionReward && action != null) {
         lines = lines == null ? action : lines + "<BR>" + action;
      }
      TextView message = new TextView(context);
      message.setGravity(Gravity.CENTER);
      message.setTextSize(dimensions.textSize(context, 20));
      message.setTextColor(0xAF434343);
      message.setPadding(0, dph, 0, dph);
      setText(message, lines);
      card.addView(message);

      Button ok = new Button(context);
      ok.setBackgroundDrawable(AppContext.appInfo.roundedBackground(dimensions.dp(context, 4), 0xFF689F39));
      ok.setPadding(dpw, 0, dpw, 0);
      ok.setTextSize(dimensions.textSize(context, 22));
      ok.setTypeface(null, Typeface.BOLD);
      ok.setTextColor(0xFFEDFFDD);
      ok.setText("Ok");
      ok.setOnClickListener(this);
      card.addView(ok);
      return layout;
   }

   /** The incentive entry for the offer's level with APP_NAME filled in; null when empty. */
   private String text(int index) {
      // Null, an empty string and the literal word null in any case all count as missing, so a
      // config that stores "null" as text still hides the view. Every APP_NAME in the text is
      // replaced.
      String text = strings.getText(offer.level, index);
      if (text == null || text.equals("") || text.equalsIgnoreCase("null")) {
         return null;
      }
      return text.replace("APP_NAME", offer.appName);
   }

   /** A missing text hides its view. */
   private static void setText(TextView t, String text) {
      // GONE rather than INVISIBLE, so a hidden view takes no space in the card.
      if (text == null) {
         t.setVisibility(View.GONE);
      } else {
         t.setText(Html.fromHtml(text));
      }
   }

   @Override
   public final void onClick(View v) {
      // The Ok button is the only view registered with this listener.
      dismissWithAnimation();
   }
}
