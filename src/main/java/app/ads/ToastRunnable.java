/*
 * Runnable that shows its text as a short toast on the given activity when run, so it can be
 * posted to a handler.
 */
package app.ads;

import android.app.Activity;
import android.widget.Toast;

import com.pelrezo.knockout.MainActivity;

public final class ToastRunnable implements Runnable
{
    private final Activity activity;
    private final String text;

    public ToastRunnable(MainActivity activity, String text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run()
    {
        Toast.makeText(this.activity, this.text, Toast.LENGTH_SHORT).show();
    }
}
