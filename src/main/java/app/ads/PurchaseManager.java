/*
 * Holds the purchase state shared with the error dialog and the response handler. It sends
 * purchase requests to a remote server as name-value pairs: library version, package name, device
 * id, country code, sku, account email, request type and user id. The reply goes to a
 * PurchaseResponseHandler built with the same manager and type.
 */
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
	public BillingService billing;
	public MainActivity listener;
	public Handler handler;        
	public long purchaseStartTime = -1L;

    /**
     * Despite its name, packageName is a Context, and the package name, device id, country code
     * and email are all read from it.
     */
    public static void sendPurchaseRequest(PurchaseManager manager, Context packageName, String sku, String type)
    {
      List nameValuePairs = new ArrayList();

      nameValuePairs.add(new BasicNameValuePair("lib_ver", "6"));
      nameValuePairs.add(new BasicNameValuePair("pkg", packageName.getPackageName()));
      nameValuePairs.add(new BasicNameValuePair("did", AdAlarmController.getAndroidId(packageName)));
      nameValuePairs.add(new BasicNameValuePair("cc", AppContext.appInfo.getCountryCode(packageName)));
      nameValuePairs.add(new BasicNameValuePair("sku", sku));
      nameValuePairs.add(new BasicNameValuePair("email", AppContext.appInfo.getEmail(packageName)));
      nameValuePairs.add(new BasicNameValuePair("rt", type));
      nameValuePairs.add(new BasicNameValuePair("usid", AdManager.getUserId()));

      AppContext.assetJsonHelper.postRequest(new PurchaseResponseHandler(manager, type), "http://iap-server.example/iap.php", 0, nameValuePairs);
    }
}
