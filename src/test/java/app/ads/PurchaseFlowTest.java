/*
 * Tests the remove-ads purchase paths of MainActivity under Robolectric: restoring owned purchases
 * when billing is set up, the Play buy intent and its result under request code 49411, the
 * long-press request to PurchaseServer after a failed result, and the restore callback. Purchases
 * are signed with an RSA key pair that the test generates lazily, so a signature verifies only for
 * a BillingService built with testKey(). Each test calls a request method, then idles the main
 * looper so posted work has run before asserting. The static keys, PurchaseManager.instance and
 * PurchaseServer.lastRequest carry state between calls.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.pelrezo.knockout.MainActivity;
import com.pelrezo.knockout.R;
import com.pelrezo.knockout.launcher.Host;

import example.iapserver.PurchaseServer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The remove-ads purchase through MainActivity: Play billing, the in-house request, restore. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    /**
     * JSON names the same product as SKU with purchaseState 0; the exact string is what gets
     * signed, so editing it also changes its signature.
     */
    private static final String SKU = "remove_ads";
    private static final String JSON = "{\"productId\":\"remove_ads\",\"purchaseState\":0}";
    /** A key pair of the test's own: Play purchases signed with it, a key the app does not hold. */
    private static KeyPair keys;

    /**
     * Signs the UTF-8 bytes with SHA1withRSA and returns base64 with no line breaks; the first
     * call creates the 1024-bit key pair and later calls reuse it, so every signature matches
     * testKey() within one run.
     */
    private static String sign(String data) throws Exception {
        if (keys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            keys = g.generateKeyPair();
        }
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    private static String testKey() throws Exception {
        // Called only so the key pair exists even when nothing has been signed yet; the signature
        // it returns is discarded.
        sign("");
        // The base64 of the encoded public key is the key string that BillingService is built with
        // in the tests below.
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, which Robolectric holds until asked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean removed(MainActivity a) {
        return FileProvider.if_.ˊ(a, "isRemoveAds");
    }

    /** The game asks for the purchase; answers the buy intent's request, if any was started. */
    private static ShadowActivity.IntentSenderRequest buy(MainActivity a) {
        a.requestRemoveAds();
        idle();
        // Returns the latest request ever recorded, not just one from this call, so a request that
        // starts no buy intent returns the earlier object again.
        return shadowOf(a).getLastIntentSenderRequest();
    }

    private static Intent signedPurchase() throws Exception {
        // Response code 0, the purchase JSON and its signature by the test key, as a successful
        // buy result carries them.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", JSON)
                .putExtra("INAPP_DATA_SIGNATURE", sign(JSON));
    }

    private static AlertDialog errorDialog(MainActivity a, int resultCode, Intent data) {
        // 49411 is the code the buy intent was started with, so the result reaches the billing
        // handler; the null check comes first because no alert may have shown.
        shadowOf(a).callOnActivityResult(49411, resultCode, data);
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d != null && d.isShowing());
        assertEquals("Purchase could not be completed at this time. Please try again later.",
                shadowOf(d).getMessage().toString());
        return d;
    }

    private static View adContainer(MainActivity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The content view's first child is the game layout, and its second child, at index 1, is
        // the banner container.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void setupRestoresOwnedPurchasesOnlyWhenTheirSignatureVerifies() throws Exception {
        Host.setUp();
        // The owned purchase is registered before the activity is built, so the billing setup at
        // activity start already sees it.
        Host.billing.setOwned(SKU, JSON, sign(JSON));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the placeholder key in strings.xml verifies nothing
        assertTrue(PurchaseManager.instance.billing.isReady);
        assertFalse(removed(a));

        ArrayList<SkuItem> skus = new ArrayList<SkuItem>();
        skus.add(new SkuItem(SKU));
        // A second BillingService keyed with testKey() and listing remove_ads verifies the same
        // signature once its setup has run on the idled looper.
        new BillingService(a, testKey(), skus);
        idle();
        assertTrue(removed(a));
    }

    @Test
    public void playPurchaseFailsVerificationWithThePlaceholderKey() throws Exception {
        MainActivity a = Host.start().get();
        ShadowActivity.IntentSenderRequest request = buy(a);
        assertEquals(49411, request.requestCode);
        // The helper stays in an async operation until the buy result arrives.
        assertTrue(PurchaseManager.instance.billing.iabHelper.asyncInProgress);

        // Even a correctly signed RESULT_OK fails with the activity's own key; afterwards the
        // async flag is clear, so another purchase can start.
        errorDialog(a, Activity.RESULT_OK, signedPurchase());
        assertFalse(removed(a));
        assertFalse(PurchaseManager.instance.billing.iabHelper.asyncInProgress);
    }

    @Test
    public void verifiedPlayPurchaseRemovesAdsAndLaterRequestsDoNothing() throws Exception {
        MainActivity a = Host.start().get();
        // With billing keyed to testKey(), the same signed result now verifies; idling lets its
        // setup finish before the buy.
        PurchaseManager.instance.billing = new BillingService(a, testKey(), new ArrayList<SkuItem>());
        idle();
        ShadowActivity.IntentSenderRequest request = buy(a);
        shadowOf(a).callOnActivityResult(49411, Activity.RESULT_OK, signedPurchase());
        idle();
        assertTrue(removed(a));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After removal another request starts no buy intent, so the last recorded request is
        // still the first.
        assertSame(request, buy(a));
    }

    @Test
    public void purchaseIsSkippedWhileBillingIsNotReady() throws Exception {
        Host.setUp();
        // a device without the Play billing service
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(PurchaseManager.instance.billing.isReady);
        // Binding to the billing action fails, billing never becomes ready, and the request
        // records no intent and shows no dialog.
        assertNull(buy(a));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void longPressOnErrorDialogAsksThePurchaseServer() throws Exception {
        MainActivity a = Host.start().get();
        // A fixed ANDROID_ID makes the did field of the form predictable.
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "device-5");
        // Cleared so the wait below can tell when the long press's request arrives.
        PurchaseServer.lastRequest = null;
        buy(a);
        errorDialog(a, Activity.RESULT_CANCELED, null).getButton(AlertDialog.BUTTON_POSITIVE).performLongClick();
        // Waits up to 500 × 10 ms = 5 s without idling the looper.
        for (int i = 0; i < 500 && PurchaseServer.lastRequest == null; i++) {
            Thread.sleep(10);
        }
        Map<String, String> form = PurchaseServer.lastRequest;
        // The lib_ver, pkg, did, sku and rt fields, joined by slashes, are checked as one string.
        assertEquals("6/com.pelrezo.knockout/device-5/remove_ads/inhouse", form.get("lib_ver") + "/"
                + form.get("pkg") + "/" + form.get("did") + "/" + form.get("sku") + "/" + form.get("rt"));
        idle();
        assertFalse(removed(a)); // unpaid

        // Once the server marks device-5 paid for the SKU under user-5, the next long press
        // removes ads; this loop idles each round so a result posted to the main looper is
        // applied, and the user id is kept by AdManager.
        PurchaseServer.setPaid("device-5", SKU, "user-5");
        buy(a);
        errorDialog(a, Activity.RESULT_CANCELED, null).getButton(AlertDialog.BUTTON_POSITIVE).performLongClick();
        for (int i = 0; i < 500 && !removed(a); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(removed(a));
        assertTrue(AdManager.getUserId().contains("user-5"));
    }

    @Test
    public void restoreRemovesAdsOnlyForTheRemoveAdsSku() throws Exception {
        MainActivity a = Host.start().get();
        View container = adContainer(a);
        container.setVisibility(View.VISIBLE);
        // Null and empty arrays leave the container visible.
        a.onPurchasesRestored(null);
        a.onPurchasesRestored(new String[0]);
        assertEquals(View.VISIBLE, container.getVisibility());

        // Any other SKU hides the container but leaves ads on.
        a.onPurchasesRestored(new String[] { "other" });
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(removed(a));

        container.setVisibility(View.VISIBLE);
        // Only the SKU from R.string.sku_remove_ads sets the flag, marks the game ready and stores
        // the ad-library key as false.
        a.onPurchasesRestored(new String[] { "other", a.getString(R.string.sku_remove_ads) });
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(removed(a));
        assertTrue(((BreakoutGame) a.getApplicationListener()).ready);
        assertFalse(AppContext.assetJsonHelper.getBoolean(a, "com.libxyz.KEY_ENABLED_AD_LIB", true));
    }

    @Test
    public void otherResultsGoToSuperAndDestroyDisposesTheHelper() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> c = Host.start();
        MainActivity a = c.get();
        buy(a);
        a.onSignInSucceeded();
        // the sign-in helper (super's) takes 9001; cancelled, sign-in fails
        shadowOf(a).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertFalse(((BreakoutGame) a.getApplicationListener()).signedIn);
        assertTrue(PurchaseManager.instance.billing.iabHelper.asyncInProgress);

        IabHelper helper = PurchaseManager.instance.billing.iabHelper;
        ServiceConnection connection = helper.serviceConnection;
        // Destroy disposes the helper, clears its context and the PurchaseManager singleton, and
        // unbinds the exact connection captured before.
        c.pause().stop().destroy();
        assertTrue(helper.disposed);
        assertNull(helper.context);
        assertNull(PurchaseManager.instance);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(connection));
    }
}
