package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.pelrezo.knockout.R;

/**
 * Sharing, the store pages, the info dialog and the rule for the review prompt.
 */
public final class AppUtils {

    /** Flag set once the user has chosen to rate the app. */
    static final String RATED = "isRated";
    /** The publisher's name as the store lists it. */
    static final String PUBLISHER = "Pelrezo";

    private AppUtils() {
    }

    /** Offers the text to any app that can send it, through the system's chooser. */
    public static void share(Activity activity, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_msg)));
    }

    public static void openStorePage(Activity activity, String packageName) {
        openStore(activity, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void showMoreApps(Activity activity) {
        openStore(activity, "market://search?q=pub:" + PUBLISHER,
                "https://play.google.com/store/search?q=pub:" + PUBLISHER);
    }

    /** Opens the store app, or the store's web page when no store app answers. */
    private static void openStore(Activity activity, String market, String web) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        }
    }

    /** Shows the app's name and version. */
    public static void showInfo(Activity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        new AlertDialog.Builder(activity).setTitle(AppContext.appInfo.getAppName(activity))
                .setMessage("Version " + version).setPositiveButton(android.R.string.ok, null).show();
    }

    /** The review prompt is shown until the user has chosen to rate the app. */
    public static boolean shouldShowReview(Activity activity) {
        return !FileProvider.if_.ˊ(activity, RATED);
    }
}
