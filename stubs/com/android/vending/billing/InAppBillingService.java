// Stand-in for Google Play's billing service (com.android.vending.billing.InAppBillingService):
// an in-process binder that answers unpaid (nothing owned) unless a test's own call sets a purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class InAppBillingService extends IInAppBillingService.Stub {

    private final Context context;
    private final ArrayList<String> skus = new ArrayList<String>();
    private final ArrayList<String> data = new ArrayList<String>();
    private final ArrayList<String> signatures = new ArrayList<String>();

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /** Records an owned purchase: its sku, the purchase JSON and that JSON's base64 signature. */
    public void setOwned(String sku, String json, String signature) {
        skus.add(sku);
        data.add(json);
        signatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Billing v3 for in-app items and subscriptions.
        return apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(skus));
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(data));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatures));
        return answer;
    }
}
