package com.pelrezo.knockout;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads.AdAlarmController;
import app.ads.AdBanner;
import app.ads.AppUtils;
import app.ads.BillingService;
import app.ads.IabHelper;
import app.ads.IabResult;
import app.ads.PurchaseManager;
import app.ads.ReviewDialog;

/**
 * Runnable posted to the UI thread. The action code selects the step: 111 more apps, 112 info, 113
 * leaderboard, 114 achievements, 115 sign in, 116 sign out, 117 store page, 118 review dialog, 119
 * remove-ads purchase, 120 ad alarm, 121 show banner, 122 hide banner. Any other code does
 * nothing.
 */
final class UiAction implements Runnable {

    UiAction(MainActivity mainActivity, int action) {
        activity = mainActivity;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 111:
                AppUtils.showMoreApps(activity);
                break;
            case 112:
                AppUtils.showInfo(activity);
                break;
            case 113:
                activity.showLeaderboard();
                break;
            case 114:
                activity.showAchievements();
                break;
            case 115:
                activity.beginSignIn();
                break;
            case 116:
                activity.signOutOfGames();
                break;
            case 117:
                AppUtils.openStorePage(activity, activity.getPackageName());
                break;
            case 118:
                // canShowReviewDialog is never set back to true, so each activity instance shows
                // at most one review dialog.
                if(AppUtils.shouldShowReview(activity) && activity.canShowReviewDialog){
                    ReviewDialog dialog = new ReviewDialog(activity);
                    dialog.show();
                    activity.canShowReviewDialog = false;
                }
                break;
            case 119:
                // The whole purchase flow is skipped once ads are removed.
                if (!FileProvider.if_.ˊ(activity, "isRemoveAds")) {
                    if (PurchaseManager.instance == null) {
                        PurchaseManager.instance = new PurchaseManager();
                    }
                    PurchaseManager manager = PurchaseManager.instance;
                    String sku = activity.getResources().getString(R.string.sku_remove_ads);
                    manager.listener = activity;
                    // A start time older than 5000 ms is cleared to -1. For example, a start at
                    // 1000 checked at 7000 gives 6000, which is over the limit, so it is reset. A
                    // value already at -1 stays -1.
                    if (System.currentTimeMillis() - manager.purchaseStartTime > 5000L) {
                        manager.purchaseStartTime = -1L;
                    }
                    BillingService billing = manager.billing;
                    IabHelper.PurchaseCallback callback = new IabHelper.PurchaseCallback(manager, activity, sku);
                    // When billing is not ready, the purchase is silently skipped and the callback
                    // is never called.
                    if (billing.isReady) {
                        IabHelper helper = billing.iabHelper;
                        // Earlier in-progress state is cleared before the disposed and ready
                        // checks run.
                        helper.asyncOperation = "";
                        helper.asyncInProgress = false;
                        // A disposed helper throws here, on the UI thread.
                        if (helper.disposed) {
                            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
                        }
                        helper.ensureReady("launchPurchaseFlow");
                        helper.startAsyncOperation("launchPurchaseFlow");
                        if ("inapp".equals("subs") && !helper.subscriptionsSupported) {
                            IabResult result = new IabResult(-1009, "Subscriptions are not available.");
                            helper.asyncOperation = "";
                            helper.asyncInProgress = false;
                            callback.onPurchaseFinished(result, null);
                            break;
                        }
                        try {
                            Bundle buyIntentBundle = helper.billingService.getBuyIntent(3,
                                    helper.context.getPackageName(), sku, "inapp", "");
                            int response = helper.getResponseCode(buyIntentBundle);
                            // A non-zero response ends the flow. In-progress state is cleared
                            // before the callback runs, on this path and on both exception paths.
                            if (response != 0) {
                                String message = "Unable to buy item, Error response: "
                                        + IabHelper.describeResponse(response);
                                Log.e(helper.logTag, "In-app billing error: " + message);
                                helper.asyncOperation = "";
                                helper.asyncInProgress = false;
                                callback.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                                break;
                            }
                            PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                            // The same request code is stored on the helper and passed to
                            // startIntentSenderForResult. The result returns through
                            // MainActivity.onActivityResult into handleActivityResult.
                            helper.requestCode = 49411;
                            helper.purchaseListener = callback;
                            helper.purchasingItemType = "inapp";
                            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 49411, new Intent(),
                                    0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            String message = "SendIntentException while launching purchase flow for sku " + sku;
                            Log.e(helper.logTag, "In-app billing error: " + message);
                            e.printStackTrace();
                            helper.asyncOperation = "";
                            helper.asyncInProgress = false;
                            callback.onPurchaseFinished(new IabResult(-1004, "Failed to send intent."), null);
                        } catch (RemoteException e) {
                            String message = "RemoteException while launching purchase flow for sku " + sku;
                            Log.e(helper.logTag, "In-app billing error: " + message);
                            e.printStackTrace();
                            helper.asyncOperation = "";
                            helper.asyncInProgress = false;
                            callback.onPurchaseFinished(
                                    new IabResult(-1001, "Remote exception while starting purchase flow"), null);
                        }
                    }
                }
                break;
            case 120:
                if (!FileProvider.if_.ˊ(activity, "isRemoveAds"))
                    AdAlarmController.scheduleAdAlarm(activity);
                break;
            case 121:
                AdBanner banner = AdAlarmController.getSession();
                // The banner is shown only when a session banner exists and ads have not been
                // removed. It is sized to the banner's own width and height and centred at the
                // bottom.
                if(banner != null && !FileProvider.if_.ˊ(activity, "isRemoveAds")){
                    activity.adContainer.setVisibility(View.VISIBLE);
                    activity.adView = banner.getView();
                    int width = banner.getWidth();
                    int height = banner.getHeight();
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                            width,
                            height);
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // The view may still be attached elsewhere, so it is detached first. Otherwise
                    // addView would throw.
                    if (activity.adView != null) {
                        ViewGroup parent = (ViewGroup) activity.adView.getParent();
                        if (parent != null) {
                            parent.removeView(activity.adView);
                        }
                    }
                    activity.adContainer.addView(activity.adView, adParams);
                }
                break;
            case 122:
                activity.removeAdView();
                break;

            default:
                break;
        }
    }

    private MainActivity activity;
    private final int action;
}
