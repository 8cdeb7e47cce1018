package com.pelrezo.knockout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.pelrezo.knockout.impl.GameActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.HashMap;

import app.ads.AdAlarmController;
import app.ads.AdEventListener;
import app.ads.AppUtils;
import app.ads.BillingService;
import app.ads.BreakoutGame;
import app.ads.IabHelper;
import app.ads.PlatformListener;
import app.ads.PurchaseEvents;
import app.ads.PurchaseManager;
import app.ads.SkuItem;

/**
 * Hosts the game view above a bottom-aligned banner container and acts as the listener for the
 * game, purchases and the platform. Each game callback either posts a UiAction code to the UI
 * thread or calls Play Games, sharing or analytics directly.
 */
public class MainActivity extends GameActivity implements AdEventListener, PurchaseEvents.Listener, PlatformListener {

    private View gameView;
    private BreakoutGame game;
    boolean canShowReviewDialog = true;
    RelativeLayout adContainer;
    View adView;
    private HashMap eventParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Automatic connection on start is turned off, and beginSignIn starts it when requested.
        gameHelper.setConnectOnStart(false);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useGL20 = false;
        config.useAccelerometer = false;
        config.useCompass = false;
        RelativeLayout root = new RelativeLayout(this);
        game = new BreakoutGame(this);
        // The stored remove-ads state is passed to the game before initializeForView creates the
        // game view.
        game.setReady(FileProvider.if_.ˊ(this, "isRemoveAds"));
        gameView = initializeForView(game, config);
        root.addView(gameView);
        adContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(adContainer, adParams);
        // The container starts hidden. UiAction 121 shows it with a banner, and removeAdView hides
        // it again.
        adContainer.setVisibility(View.GONE);
        setContentView(root);
        eventParams = new HashMap<String, String>();
        AdAlarmController.initAlarms(this, this);
        // Alarms are always initialised and then cancelled straight away when the isRemoveAds
        // lookup is true.
        if (FileProvider.if_.ˊ(this, "isRemoveAds")) {
            AdAlarmController.cancelAlarms(this);
        }
        ArrayList<SkuItem> skus = new ArrayList<SkuItem>();
        skus.add(new SkuItem(getResources().getString(R.string.sku_remove_ads)));
        // The PurchaseManager instance is static and can outlive an activity. If it is reused,
        // listener, handler and billing are still replaced so that they point at this activity and
        // the main looper.
        if (PurchaseManager.instance == null) {
            PurchaseManager.instance = new PurchaseManager();
        }
        PurchaseManager manager = PurchaseManager.instance;
        String publicKey = getResources().getString(R.string.base64_public_key_in_app);
        manager.listener = this;
        manager.handler = new Handler(Looper.getMainLooper());
        manager.billing = new BillingService(this, publicKey, skus);
    }

    /**
     * Detaches the banner from whatever parent holds it, so it can be added again later without
     * Android rejecting a view that already has a parent.
     */
    final void removeAdView() {
        adContainer.setVisibility(View.GONE);
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
        }
    }

    /**
     * signedIn follows the sign-in result: false on failure, true on success.
     */
    @Override
    public void onSignInFailed() {
        game.signedIn = false;
    }

    @Override
    public void onSignInSucceeded() {
        game.signedIn = true;
    }

    final void beginSignIn() {
        gameHelper.beginUserInitiatedSignIn();
    }

    final void signOutOfGames() {
        gameHelper.signOut();
    }

    final void showAchievements() {
        if (gameHelper.isSignedIn()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), 5001);
            return;
        }
        String message = getString(R.string.achievements_not_available);
        gameHelper.makeSimpleDialog(message).show();
    }

    final void showLeaderboard() {
        if (gameHelper.isSignedIn()) {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(),
                    getString(R.string.leader_board_id)), 5001);
            return;
        }
        String message = getString(R.string.leaderboards_not_available);
        gameHelper.makeSimpleDialog(message).show();
    }

    @Override
    public final void requestSignIn() {
        runOnUiThread(new UiAction(this, 115));
    }

    @Override
    public final void requestSignOut() {
        runOnUiThread(new UiAction(this, 116));
    }

    /**
     * The parameter is an achievement id and is unlocked immediately. Nothing happens when the
     * user is not signed in.
     */
    @Override
    public final void unlockAchievement(final String achievementId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gameHelper.isSignedIn()){
                    Games.Achievements.unlockImmediate(gameHelper.getApiClient(),
                            achievementId);
                }
            }
        });
    }

    /**
     * Submits the score to the leaderboard. The score is dropped when the user is not signed in.
     */
    @Override
    public final void submitScore(final int score) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gameHelper.isSignedIn()){
                    Games.Leaderboards.submitScore(gameHelper.getApiClient(),
                        getString(R.string.leader_board_id), score);
                }
            }
        });
    }

    @Override
    public final void requestLeaderboard() {
        runOnUiThread(new UiAction(this, 113));
    }

    @Override
    public final void requestAchievements() {
        runOnUiThread(new UiAction(this, 114));
    }

    @Override
    public final void requestInfo() {
        runOnUiThread(new UiAction(this, 112));
    }

    @Override
    public final void requestMoreApps() {
        runOnUiThread(new UiAction(this, 111));
    }

    @Override
    public final void requestStorePage() {
        runOnUiThread(new UiAction(this, 117));
    }

    @Override
    public final void shareChallenge() {
        String msg = "beat my score if you can...\nhttps://share.example/challenge";
        AppUtils.share(this, "knockout_challenge", msg);
    }

    @Override
    public final void requestReview() {
        runOnUiThread(new UiAction(this, 118));
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
        AdAlarmController.onResume(this);
        String androidId = AdAlarmController.getAndroidId(this);
        // Logs the Android id as a CHALLENGE_FRIEND event on every start.
        logEvent("CHALLENGE_FRIEND", "UNIQUE_USER", androidId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdAlarmController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdAlarmController.clearResumed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results are consumed by the billing helper first
        BillingService billing;
        // The order of these checks matters, because billing is only assigned once instance is
        // known to be non-null. When the helper claims the result, super is skipped so the result
        // is not handled twice.
        boolean handled = PurchaseManager.instance != null
                && (billing = PurchaseManager.instance.billing).iabHelper != null
                && billing.iabHelper.handleActivityResult(requestCode, resultCode, data);
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdAlarmController.release();
        if (PurchaseManager.instance != null) {
            BillingService billing = PurchaseManager.instance.billing;
            if (billing.iabHelper != null) {
                try {
                    IabHelper helper = billing.iabHelper;
                    // Disposal clears the helper's setup flag, unbinds the service and drops every
                    // reference to the activity and listener, so the destroyed activity is not
                    // kept alive. An exception here is swallowed because the activity is finishing
                    // anyway.
                    helper.setupDone = false;
                    if (helper.serviceConnection != null && helper.context != null) {
                        helper.context.unbindService(helper.serviceConnection);
                    }
                    helper.disposed = true;
                    helper.context = null;
                    helper.serviceConnection = null;
                    helper.billingService = null;
                    helper.purchaseListener = null;
                } catch (Exception e) {
                    // disposal failures are ignored
                }
            }
            // Runs even when the helper was already null, so the next onCreate always builds a
            // fresh PurchaseManager.
            billing.iabHelper = null;
            PurchaseManager.instance = null;
        }
        FlurryAgent.onEndSession(this);
    }
    
    @Override
    public final synchronized void logEvent(final String eventName, final String paramKey, final String paramValue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                eventParams.clear();
                eventParams.put(paramKey, paramValue);
                FlurryAgent.logEvent(eventName, eventParams);
            }
        });
    }

    @Override
    public final void requestRemoveAds() {
        runOnUiThread(new UiAction(this, 119));
    }

    @Override
    public final void requestHouseAd() {
        runOnUiThread(new UiAction(this, 120));
    }

    @Override
    public final void showBanner() {
        runOnUiThread(new UiAction(this, 121));

    }

    @Override
    public final void hideBanner() {
        runOnUiThread(new UiAction(this, 122));
    }

    @Override
    public final void onPurchasesRestored(String[] skus) {
        // A null or empty array does nothing at all. Otherwise the banner is removed after the
        // loop even if no SKU matched.
        if(skus != null && skus.length > 0){
            for (String sku : skus) {
                if (getResources().getString(R.string.sku_remove_ads).equals(sku)) {
                    FileProvider.if_.ˋ(this, "isRemoveAds");
                    AdAlarmController.cancelAlarms(this);
                    game.setReady(true);
                }
            }   
            removeAdView();
        }
    }
}
