package app.ads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.pelrezo.knockout.MainActivity;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the Play in-app billing service (API 3): binds to it, checks billing support, and
 * parses the purchase result that comes back through the activity. Every purchase is checked
 * against the app's public key before it counts.
 */
public final class IabHelper
{
	public String logTag = "IabHelper";
	public boolean setupDone;
	public boolean disposed;
	public boolean subscriptionsSupported;
	public boolean asyncInProgress;
	public String asyncOperation = "";
	public Context context;
	public ServiceConnection serviceConnection;
	public IInAppBillingService billingService;
	public int requestCode;
	public String purchasingItemType;
	public PurchaseCallback purchaseListener;
	final String publicKey;

	public IabHelper(Context context, String publicKey)
	{
		this.context = context.getApplicationContext();
		this.publicKey = publicKey;
	}

	/** Binds to the billing service; billing hears the result once the service answers. */
	final void startSetup(final BillingService billing)
	{
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				billingService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				if (disposed)
					return;
				billingService = IInAppBillingService.Stub.asInterface(service);
				String packageName = context.getPackageName();
				try {
					int response = billingService.isBillingSupported(3, packageName, "inapp");
					if (response != 0) {
						billing.onSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
					subscriptionsSupported = billingService.isBillingSupported(3, packageName, "subs") == 0;
					setupDone = true;
				} catch (RemoteException e) {
					billing.onSetupFinished(new IabResult(-1001, "RemoteException while setting up in-app billing."));
					return;
				}
				billing.onSetupFinished(new IabResult(0, "Setup successful."));
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
			billing.onSetupFinished(new IabResult(3, "Billing service unavailable on device."));
	}

	public final void ensureReady(String operation)
	{
		if (!setupDone)
			throw new IllegalStateException("Illegal state for operation (" + operation + "): IAB helper is not set up.");
	}

	public final void startAsyncOperation(String operation)
	{
		if (asyncInProgress)
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + asyncOperation + ") is in progress.");
		asyncOperation = operation;
		asyncInProgress = true;
	}

	/** The RESPONSE_CODE of a billing answer; a missing code means OK. */
	public final int getResponseCode(Bundle bundle)
	{
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		if (code == null)
			return 0;
		if (code instanceof Number)
			return ((Number) code).intValue();
		throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
	}

	/** Billing response codes (0..8) and the helper's own (-1001..-1010) as text. */
	public static String describeResponse(int code)
	{
		String[] billing = "OK/User Canceled/Unknown/Billing Unavailable/Item unavailable/Developer Error/Error/Item Already Owned/Item not owned".split("/");
		String[] helper = "OK/Remote exception during initialization/Bad response received/Purchase signature verification failed/Send intent failed/User cancelled/Unknown purchase response/Missing token/Unknown error/Subscriptions not available/Invalid consumption attempt".split("/");
		if (code <= -1000 && -1000 - code < helper.length)
			return code + ":" + helper[-1000 - code];
		if (code >= 0 && code < billing.length)
			return code + ":" + billing[code];
		return code + ":Unknown";
	}

	/**
	 * True when signedData was signed (SHA1withRSA) with the private half of the base64 X.509
	 * public key. A key or signature that cannot be read fails.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
	{
		if (base64PublicKey == null || signedData == null || signature == null)
			return false;
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("IabHelper", "Signature verification failed: " + e);
			return false;
		}
	}

	/**
	 * Takes the purchase result when requestCode is the purchase's own: a cancelled, failed or
	 * unverified purchase reaches the callback as a failure, a verified one as success.
	 */
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != this.requestCode)
			return false;
		ensureReady("handleActivityResult");
		asyncOperation = "";
		asyncInProgress = false;
		IabResult result;
		PurchaseData purchase = null;
		int response = data == null ? 0 : getResponseCode(data.getExtras());
		if (data == null) {
			result = new IabResult(-1002, "Null data in IAB result");
		} else if (resultCode == Activity.RESULT_OK && response == 0) {
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (json == null || signature == null) {
				result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
			} else {
				try {
					JSONObject o = new JSONObject(json);
					purchase = new PurchaseData(o.optString("productId"));
					purchase.originalJson = json;
					purchase.signature = signature;
					if (verifyPurchase(publicKey, json, signature)) {
						result = new IabResult(0, "Success");
					} else {
						result = new IabResult(-1003, "Signature verification failed for sku " + purchase.sku);
					}
				} catch (JSONException e) {
					result = new IabResult(-1002, "Failed to parse purchase data.");
				}
			}
		} else if (resultCode == Activity.RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item.");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(-1005, "User canceled.");
		} else {
			result = new IabResult(-1006, "Unknown purchase response.");
		}
		if (result.isFailure())
			Log.e(logTag, "In-app billing error: " + result);
		if (purchaseListener != null)
			purchaseListener.onPurchaseFinished(result, result.isSuccess() ? purchase : null);
		return true;
	}

	/** What a remove-ads purchase does when it ends. */
	public static class PurchaseCallback
	{
		private final PurchaseManager manager;
		private final MainActivity activity;
		private final String sku;

		public PurchaseCallback(PurchaseManager manager, MainActivity activity, String sku)
		{
			this.manager = manager;
			this.activity = activity;
			this.sku = sku;
		}

		/** A failure offers the error dialog; a purchase of the sku restores it. */
		public final void onPurchaseFinished(IabResult result, PurchaseData purchase)
		{
			if (result.isFailure()) {
				manager.handler.post(new PurchaseErrorDialog(manager, activity, sku));
			} else if (purchase != null && sku.equals(purchase.sku)) {
				activity.onPurchasesRestored(new String[] { purchase.sku });
			}
		}
	}
}
