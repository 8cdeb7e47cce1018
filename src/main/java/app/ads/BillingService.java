package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * The app's link to Play billing: sets up the helper and, once billing is ready, hands the owned
 * and verified purchases of its skus to the purchase listener.
 */
public final class BillingService
{
	public boolean isReady;
	public IabHelper iabHelper;
	private final ArrayList<SkuItem> skus;

	public BillingService(Activity activity, String publicKey, ArrayList<SkuItem> skus)
	{
		this.skus = skus;
		iabHelper = new IabHelper(activity, publicKey);
		iabHelper.startSetup(this);
	}

	final void onSetupFinished(IabResult result)
	{
		if (result.isFailure()) {
			Log.e(iabHelper.logTag, "Problem setting up in-app billing: " + result);
			return;
		}
		isReady = true;
		restoreOwned();
	}

	/** Owned purchases count only when their signature verifies and their sku is one of ours. */
	private void restoreOwned()
	{
		ArrayList<String> owned = new ArrayList<String>();
		try {
			Bundle bundle = iabHelper.billingService.getPurchases(3, iabHelper.context.getPackageName(), "inapp", null);
			if (iabHelper.getResponseCode(bundle) != 0)
				return;
			ArrayList<String> items = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; items != null && i < items.size(); i++) {
				if (!IabHelper.verifyPurchase(iabHelper.publicKey, data.get(i), signatures.get(i)))
					continue;
				for (SkuItem sku : skus)
					if (sku.sku.equals(items.get(i)))
						owned.add(sku.sku);
			}
		} catch (RemoteException e) {
			Log.e(iabHelper.logTag, "RemoteException while querying owned purchases: " + e);
		}
		PurchaseManager manager = PurchaseManager.instance;
		if (!owned.isEmpty() && manager != null && manager.listener != null)
			manager.listener.onPurchasesRestored(owned.toArray(new String[owned.size()]));
	}
}
