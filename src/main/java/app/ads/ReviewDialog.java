package app.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.content.FileProvider;

import com.pelrezo.knockout.MainActivity;
import com.pelrezo.knockout.R;

/**
 * Asks the user to rate the app. Rating opens the store page and is remembered, so that
 * AppUtils.shouldShowReview stops the prompt; "Later" only closes it.
 */
public final class ReviewDialog extends AlertDialog {

    public ReviewDialog(final MainActivity activity) {
        super(activity);
        setMessage(activity.getString(R.string.review_message));
        setButton(BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileProvider.if_.ˋ(activity, AppUtils.RATED);
                AppUtils.openStorePage(activity, activity.getPackageName());
            }
        });
        setButton(BUTTON_NEGATIVE, "Later", (DialogInterface.OnClickListener) null);
    }
}
