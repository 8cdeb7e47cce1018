package app.ads;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** Alarms, packages, notifications, network, device and app info, and dialog backgrounds. */
public final class AppInfo {
	/** Extra of an alarm's intent: the request code it was set with. */
	public static final String ALARM_RQ_CODE = "ALARM_RQ_CODE";
	/** Meta-data whose value, when present, heads the reward notification. */
	static final String KEY_CUSTOM_TITLE = "com.libxyz.custom_title";

	private static PendingIntent alarmIntent(Context context, int requestCode) {
		Intent intent = new Intent(context, AdReceiver.class);
		intent.setAction(AdReceiver.ACTION_ALARM);
		intent.putExtra(ALARM_RQ_CODE, requestCode);
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** One alarm per request code: setting it again replaces the earlier time. */
	public final void setAlarm(Context context, int requestCode, long time) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, time, alarmIntent(context, requestCode));
	}

	public final void cancelAlarm(Context context, int requestCode) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent(context, requestCode));
	}

	public final boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public final boolean isOnline(Context context) {
		return isNetworkConnected(context);
	}

	/** The SIM's country, else the network's, else the locale's. */
	public final String getCountryCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String cc = tm == null ? null : tm.getSimCountryIso();
		if ((cc == null || cc.length() == 0) && tm != null) {
			cc = tm.getNetworkCountryIso();
		}
		if (cc == null || cc.length() == 0) {
			cc = Locale.getDefault().getCountry();
		}
		return cc.toLowerCase(Locale.US);
	}

	/** The first Google account's name, or "" when there is none. */
	public final String getEmail(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : "";
	}

	public final String getAppName(Context context) {
		return getAppLabel(context);
	}

	public final String getAppLabel(Context context) {
		CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
		return label == null ? null : label.toString();
	}

	private static Bundle metaData(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public final String getMetaString(Context context, String key) {
		Bundle meta = metaData(context);
		return meta == null ? null : meta.getString(key);
	}

	public final Object getCustomTitle(Context context) {
		Bundle meta = metaData(context);
		return meta == null ? null : meta.get(KEY_CUSTOM_TITLE);
	}

	public final boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public final boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** Starts the app when it is installed, else opens its store page. */
	public final void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public final void showNotification(Context context, PendingIntent intent, String title, String text, int icon, String ticker, int id) {
		@SuppressWarnings("deprecation")
		Notification n = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(intent)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, n);
	}

	/** A rounded rectangle of the given corner radius and colour. */
	public final Drawable roundedBackground(float radius, int color) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(radius);
		d.setColor(color);
		return d;
	}
}
