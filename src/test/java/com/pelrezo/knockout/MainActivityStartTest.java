package com.pelrezo.knockout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.flurry.android.FlurryAgent;
import com.pelrezo.knockout.launcher.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ads.AdManager;
import app.ads.IabHelper;
import app.ads.PurchaseManager;
import example.adserver.AdServer;

/** The start path: MainActivity through its whole lifecycle, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsAndStopsWithGameViewBillingAdsAndAnalytics() throws Exception {
        FlurryAgent.eventNames.clear();
        FlurryAgent.eventParams.clear();
        AdServer.lastFetch = null;
        // A fresh device: no ad config or pending fetch left by an earlier test.
        File[] files = AdManager.dataDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        ActivityController<MainActivity> controller = Host.start();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The game view fills the layout; the banner container sits below it, hidden.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup game = (ViewGroup) root.getChildAt(0);
        assertEquals(2, game.getChildCount());
        assertSame(((AndroidGraphics) activity.getGraphics()).getView(), game.getChildAt(0));
        assertSame(activity.adContainer, game.getChildAt(1));
        assertEquals(View.GONE, activity.adContainer.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.adContainer.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // Billing is bound to the stand-in service.
        IabHelper helper = PurchaseManager.instance.billing.iabHelper;
        assertNotNull(helper.billingService);
        assertSame(activity, PurchaseManager.instance.listener);

        // The house-ads library posted its first fetch to the ad-server stand-in.
        for (int i = 0; i < 100 && AdServer.lastFetch == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(AdServer.lastFetch);

        // onStart opened the analytics session and logged the Android id.
        assertEquals(activity.getString(R.string.flurry_api_key), FlurryAgent.sessionKey);
        assertTrue(FlurryAgent.sessionOpen);
        int event = FlurryAgent.eventNames.indexOf("CHALLENGE_FRIEND");
        assertTrue(event >= 0);
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID),
                FlurryAgent.eventParams.get(event).get("UNIQUE_USER"));

        controller.pause().stop().destroy();
        assertTrue(helper.disposed);
        assertNull(helper.context);
        assertNull(PurchaseManager.instance);
        assertFalse(FlurryAgent.sessionOpen);
    }
}
