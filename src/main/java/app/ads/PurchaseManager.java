package app.ads;

import android.content.Context;
import android.os.Handler;

import com.pelrezo.knockout.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class PurchaseManager
{

	public static PurchaseManager instance;
	public BillingHelper billingClient;
	public MainActivity activity;
	public Handler handler;        
	public long pendingPurchaseId = -1L;

    public static void sendPurchaseRequest(PurchaseManager manager, Context packageName, String sku, String type)
    {
      List nameValuePairs = new ArrayList();

      nameValuePairs.add(new BasicNameValuePair("lib_ver", "6"));
      nameValuePairs.add(new BasicNameValuePair("pkg", packageName.getPackageName()));
      nameValuePairs.add(new BasicNameValuePair("did", AdAlarmController.getAndroidId(packageName)));
      nameValuePairs.add(new BasicNameValuePair("cc", Util.AppInfo.getCountryCode(packageName)));
      nameValuePairs.add(new BasicNameValuePair("sku", sku));
      nameValuePairs.add(new BasicNameValuePair("email", Util.AppInfo.getEmail(packageName)));
      nameValuePairs.add(new BasicNameValuePair("rt", type));
      nameValuePairs.add(new BasicNameValuePair("usid", AdManager.getUserId()));

      Util.DimensionUtils.post(new PurchaseResponseHandler(manager, type), "http://iap-server.example/iap.php", 0, nameValuePairs);
    }
}
