package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrezo.knockout.MainActivity;
import com.pelrezo.knockout.launcher.Host;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the offer dialog that the game's UiAction 120 opens, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class OfferDialogTest {
	private MainActivity activity;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	private static void await(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 500 && !cond.call(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(cond.call());
	}

	/** The next activity started, skipping those started before. */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String stats() {
		return AdStatsStore.toJsonString();
	}

	@Before
	public void startWithAdsCached() throws Exception {
		OfferDialog.isShowing = false;
		File[] old = AdManager.dataDir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		activity = Host.start().get();
		await(() -> AdManager.areFilesCached(new String[] {"pp1.png", "pp2.png", "ppr.png", "rr1.png", "wg1.png"}));
		while (started() != null) {
		}
	}

	/** What the game's UiAction 120 shows, or null. */
	private OfferDialog ask() {
		activity.requestHouseAd();
		idle();
		return OfferDialog.isShowing ? (OfferDialog) ShadowDialog.getLatestDialog() : null;
	}

	/** The first ad is shown (not on the first ask), its two images slide every 3 s, the show is counted. */
	@Test
	public void offerShowsNextAdWithSlidingImages() throws Exception {
		assertNull(ask());
		OfferDialog d = ask();
		assertTrue(d.isShowing());
		assertEquals("com.example.puzzleplanet", d.offer.packageName);
		assertEquals("Install", ((TextView) d.findViewById(87456)).getText().toString());
		assertTrue(stats().contains("\"adid\":\"101\",\"pkg\":\"com.example.puzzleplanet\",\"iv\":0,\"ic\":0,\"niv\":1,\"nic\":0"));

		// a new image slides in every 3 s (Robolectric's switcher keeps the child shown apart)
		final ImageSwitcher slides = (ImageSwitcher) d.findViewById(87454);
		await(() -> slides.getInAnimation() != null);
		final int shown = slides.getDisplayedChild();
		final Callable<String> images = () -> ((ImageView) slides.getChildAt(0)).getDrawable() + "," + ((ImageView) slides.getChildAt(1)).getDrawable();
		final String before = images.call();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		await(() -> slides.getDisplayedChild() != shown && !images.call().equals(before));
		d.dismiss();
	}

	/**
	 * Install opens the ad's link by its prefix (no link: the app itself), records the reward and
	 * closes; the rewarded ad is flagged, so the next ask shows the next ad.
	 */
	@Test
	public void installOpensLinkByPrefixAndRewards() throws Exception {
		ask();
		AdInfo last = null;
		String[] expected = {"market://details?id=com.example.puzzleplanet", "market://details?id=com.example.rocketrun", "http://store.example/wordgarden"};
		for (String uri : expected) {
			OfferDialog d = ask();
			last = d.offer;
			d.findViewById(87456).performClick();
			assertFalse(d.isShowing() || OfferDialog.isShowing);
			Intent open = started();
			if (Intent.ACTION_CHOOSER.equals(open.getAction())) {
				open = open.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			assertEquals(uri, open.getDataString());
			assertTrue(AppContext.assetJsonHelper.readFile(new File(AdManager.dataDir, "reward_info")).contains(d.offer.packageName));
		}
		assertTrue(stats().contains("\"niv\":1,\"nic\":1"));
		assertNull(ask());

		// the social links, shown with the last ad; no social app is installed, a browser opens web links,
		// and a start that no activity takes fails, as on a device
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String[][] links = {{"t://knockout", "https://twitter.com/#knockout"}, {"f://knockout", "https://www.facebook.com/knockout"},
				{"g://knockout", "https://plus.google.com/knockout/posts"}, {"i://knockout", "http://instagram.com/knockout"}};
		for (String[] link : links) {
			OfferDialog d = new OfferDialog(activity);
			OfferDialog.setParams(d, activity, last, AdManager.incentive, true);
			d.offer.link = link[0];
			d.show();
			d.findViewById(87456).performClick();
			assertEquals(link[1], started().getDataString());
		}
	}

	/** With a replacement package installed, the ad waits until its replacement images are fetched. */
	@Test
	public void replacementImagesAreFetchedBeforeTheAdShows() throws Exception {
		PackageInfo classic = new PackageInfo();
		classic.packageName = "com.example.puzzleplanetclassic";
		shadowOf(activity.getPackageManager()).installPackage(classic);
		File image = new File(AdManager.dataDir, AdFileUtil.hashName(AdManager.imageBase + "ppr.png"));
		image.delete();
		ask();
		assertNull(ask());
		await(image::exists);
		assertEquals("com.example.puzzleplanet", ask().offer.packageName);
	}

	/** An ad at its daily limit waits for the next ask, even when the other ads are taken. */
	@Test
	public void adAtDailyLimitWaitsForTheNextAsk() throws Exception {
		ask();
		// three views of the first ad, then the next two are installed
		for (int i = 0; i < 5; i++) {
			OfferDialog d = ask();
			if (i < 3) {
				d.dismiss();
			} else {
				d.findViewById(87456).performClick();
			}
		}
		for (int i = 0; i < 3; i++) {
			OfferDialog d = ask();
			assertEquals("com.example.puzzleplanet", d.offer.packageName);
			d.dismiss();
		}
		assertNull(ask());
		assertEquals("com.example.puzzleplanet", ask().offer.packageName);
	}

	/** Offline only the alert shows; the skip label closes with the slide; back closes only while ads are enabled. */
	@Test
	public void offlineAlertSkipAndBack() throws Exception {
		ask();
		OfferDialog d = ask();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		d.findViewById(87456).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing() && d.isShowing());
		assertEquals("To Avail this offer Switch On your Network Connection.", shadowOf(alert).getMessage());
		assertNull(started());
		assertTrue(stats().contains("\"nic\":0"));
		alert.dismiss();

		d.findViewById(87455).performClick();
		assertTrue(d.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(d.isShowing() || OfferDialog.isShowing);

		d = ask();
		AdManager.adEnabled = false;
		d.onBackPressed();
		assertTrue(d.isShowing());
		AdManager.adEnabled = true;
		d.onBackPressed();
		assertFalse(d.isShowing() || OfferDialog.isShowing);
	}
}
