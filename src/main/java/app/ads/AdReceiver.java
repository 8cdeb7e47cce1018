package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Hands the system's broadcasts to the ads library: its alarms, an installed package, boot
 * (alarms are lost then) and a network change (checks that wait for the network).
 */
public final class AdReceiver extends BroadcastReceiver {
	static final String ACTION_ALARM = "app.ads.ALARM";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_ALARM.equals(action)) {
			AdAlarmController.onAlarmReceived(context, intent);
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			AdAlarmController.handleDataIntent(context, intent);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			AdAlarmController.rescheduleDownload(context);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
				&& AppContext.appInfo.isNetworkConnected(context)) {
			AdAlarmController.scheduleDownloadCheck(context);
		}
	}
}
