/*
 * Produces a one-time session-start analytics event. If an app id is already stored, it returns
 * null and creates no event. Otherwise it records the constructor's app id in memory and in
 * private preferences, registers the app and loads its settings. It then builds an "ss" event that
 * carries the stored id and the session id, hands it to the analytics client and returns it.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public final class AnalyticsSessionStarter extends AnalyticsTask {
	private Context context;
	private String appId;
	private Map<String, String> extras;

	public AnalyticsSessionStarter(Context context, String appID) {
		this.context = context;
		this.appId = appID;
		this.extras = null;
	}

	private PurchaseData startSession() {

		String appId = AppIdStore.getStoredAppId(context);
		if(appId!=null)
		{
			// an app id is already stored
			return null;
		}

		appId = this.appId;
		try {
			AppIdStore.appId=appId;
	    	  	SharedPreferences settings = context.getSharedPreferences("inmobiAppAnalyticsAppId", Context.MODE_PRIVATE);
	    	  	SharedPreferences.Editor editor = settings.edit();
	    	  	editor.putString("APP_ID", appId);
	    	  	editor.commit();
		}
		catch (Exception e) {
			Logger.error("[InMobi]-4.5.5",  "Exception storing app id", e);
		}

		AppIdStore.registerApp(context);
		AppIdStore.loadSettings(context);

		PurchaseData data = new PurchaseData("ss");
		String storedAppId = AppIdStore.getStoredAppId(context);
		data.packageName=storedAppId;
		data.acknowledgedTime = AppIdStore.getSessionId(context);
		data.refundTime = AppIdStore.getSessionId(context);
		// A send failure is only logged, and the event is still returned to the caller.
		try {
			AnalyticsClient.getInstance().send(data);
		} catch (Exception e) {
			Log.w("[InMobi]-[Analytics]-4.5.5", e);
		}

		return data;
	}

	@Override
	public final PurchaseData createEvent()
	{
		return startSession();
	}
}
