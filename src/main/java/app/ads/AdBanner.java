package app.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrezo.knockout.MainActivity;

/**
 * The house-ad banner, 320 x 50 dp: the incentive's title and body beside its button. A tap
 * opens the next offer; shows and taps are counted in AdStatsStore under "internal_ad".
 */
public final class AdBanner implements View.OnClickListener {
	final Activity activity;
	private final LinearLayout view;
	private final int width;
	private final int height;

	AdBanner(Activity activity, String title, String body, String button) {
		this.activity = activity;
		float density = activity.getResources().getDisplayMetrics().density;
		width = (int) (320 * density);
		height = (int) (50 * density);
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setBackgroundColor(0xFF263238);
		view.setOnClickListener(this);
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.addView(text(title, Typeface.BOLD));
		if (body != null) {
			texts.addView(text(body, Typeface.NORMAL));
		}
		view.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		if (button != null) {
			Button b = new Button(activity);
			b.setText(button);
			b.setOnClickListener(this);
			view.addView(b);
		}
	}

	private TextView text(String s, int style) {
		TextView t = new TextView(activity);
		t.setText(s);
		t.setTextColor(Color.WHITE);
		t.setTypeface(null, style);
		t.setSingleLine(true);
		return t;
	}

	/** The banner view; each call is one show. */
	public final View getView() {
		AdStatsStore.recordShow(AdStateUtil.INTERNAL_AD);
		return view;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	@Override
	public final void onClick(View v) {
		AdStatsStore.recordClick(AdStateUtil.INTERNAL_AD);
		if (activity instanceof MainActivity) {
			AdAlarmController.scheduleAdAlarm((MainActivity) activity);
		}
	}
}
