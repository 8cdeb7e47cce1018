package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.pelrezo.knockout.MainActivity;
import com.pelrezo.knockout.launcher.Host;

import example.adserver.AdServer;
import example.updateserver.UpdateServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** The house ads from MainActivity and the system's broadcasts, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
	private static final String PP = "com.example.puzzleplanet";
	private static final String[] IMAGES = {"pp1.png", "pp2.png", "wg1.png"};

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	private static void await(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 500 && !cond.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(cond.call());
	}

	private static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static File file(String name) {
		return new File(AdManager.dataDir, name);
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), "UTF-8");
	}

	private static boolean pending() throws Exception {
		return new JSONObject(read("com.libxyz.FILE_DOWNLOAD_INFO_NEW")).getBoolean("pending");
	}

	private static void install(String pkg) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(p);
	}

	/** What the system sends once pkg is installed (by hand: Robolectric drops the filter's data scheme). */
	private static void packageAdded(String pkg) {
		install(pkg);
		new AdReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The alarms set, by request code. */
	private static Map<Integer, ScheduledAlarm> alarms() {
		Map<Integer, ScheduledAlarm> m = new TreeMap<Integer, ScheduledAlarm>();
		for (ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			m.put(shadowOf(a.operation).getSavedIntent().getIntExtra("ALARM_RQ_CODE", 0), a);
		}
		return m;
	}

	private static void fire(int code) {
		shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static String text(Notification n, String key) {
		return String.valueOf(n.extras.getCharSequence(key));
	}

	@Before
	public void emptyAdFolder() {
		AdServer.down = false;
		SelfUpdater.instance = null;
		SelfUpdater.updateInProgress = false;
		OfferDialog.isShowing = false;
		File[] old = AdManager.dataDir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	/** Starts MainActivity and waits for both fetches and the images. */
	private static ActivityController<MainActivity> start() throws Exception {
		ActivityController<MainActivity> c = Host.start();
		await(() -> prefs("com.libxyz.SHARED_PREF").contains("com.libxyz.KEY_INCENTIVIZE_JSON") && AdManager.areFilesCached(IMAGES));
		return c;
	}

	/** Job 1: the start posts both requests, stores their answers and fetches again only when due. */
	@Test
	public void startFetchesIncentiveAdsAndImages() throws Exception {
		install("com.example.rocketrun");
		Settings.Secure.putString(app().getContentResolver(), "android_id", "a1b2c3");
		start();
		Map<String, String> req = AdServer.lastFetch;
		assertEquals("6", req.get("lib_ver"));
		assertEquals(app().getPackageName(), req.get("pkg"));
		assertEquals("a1b2c3", req.get("did"));
		assertTrue(req.get("ilist").contains("com.example.rocketrun"));
		assertEquals("0", AdServer.lastFetchLevel.get("jid"));
		JSONObject incentive = new JSONObject(prefs("com.libxyz.SHARED_PREF").getString("com.libxyz.KEY_INCENTIVIZE_JSON", null));
		assertEquals(7, incentive.getInt("jid"));
		// the installed package's ad is left out, so its image is not fetched
		String config = read("com.libxyz.FILE_ADS_JSON");
		assertEquals(2, new JSONObject(config).getJSONArray("data").length());
		assertFalse(AdManager.areFilesCached(new String[] {"rr1.png"}));
		assertFalse(pending());

		// not due: nothing is posted
		AdManager.fetchAds(app(), 0);
		assertFalse(pending());

		// a failed fetch clears the pending state and stores nothing
		AdServer.down = true;
		file("com.libxyz.FILE_ADS_JSON").delete();
		AdManager.fetchAds(app(), 300);
		assertTrue(pending());
		await(() -> !pending());
		assertFalse(file("com.libxyz.FILE_ADS_JSON").exists());

		// a fetch still pending from under an hour ago holds this one back, but not the next once it is older
		AdServer.down = false;
		JSONObject info = new JSONObject(read("com.libxyz.FILE_DOWNLOAD_INFO_NEW")).put("pending", true).put("attempt", System.currentTimeMillis());
		Files.write(file("com.libxyz.FILE_DOWNLOAD_INFO_NEW").toPath(), info.toString().getBytes("UTF-8"));
		AdManager.fetchAds(app(), 0);
		Files.write(file("com.libxyz.FILE_DOWNLOAD_INFO_NEW").toPath(), info.put("attempt", 0).toString().getBytes("UTF-8"));

		// the next fetch carries the saved ad stats and clears them
		AdStatsStore.recordAdImpression(app(), "101", PP, true);
		AdStatsStore.saveStats();
		AdManager.fetchAds(app(), 0);
		await(() -> file("com.libxyz.FILE_ADS_JSON").exists());
		assertTrue(AdServer.lastFetch.get("adstats").contains("\"niv\":1"));
		assertFalse(file("adstats").exists());
	}

	/** Job 3: the offered app installed while the app is in front: reward dialog, record, cache. */
	@Test
	public void installOfOfferedAppShowsRewardDialog() throws Exception {
		MainActivity a = start().get();
		a.requestHouseAd();
		a.requestHouseAd();
		shadowOf(Looper.getMainLooper()).idle();
		OfferDialog offer = (OfferDialog) ShadowDialog.getLatestDialog();
		assertEquals(PP, offer.offer.packageName);
		offer.contentView.performClick();
		assertFalse(offer.isShowing());

		packageAdded(PP);
		RewardDialog reward = (RewardDialog) ShadowDialog.getLatestDialog();
		assertTrue(reward.isShowing());
		assertEquals(PP, reward.offer.packageName);
		reward.dismiss();
		assertTrue(read("com.libxyz.FILE_INSTALL_JSON").contains(PP));
		assertFalse(file(AdFileUtil.hashName(AdManager.imageBase + "pp1.png")).exists());
		assertTrue(AdManager.areFilesCached(new String[] {"wg1.png"}));
		assertTrue(alarms().containsKey(65477));
	}

	/** An incentive install while the app is away: the notification, then the dialog on return. */
	@Test
	public void installInBackgroundNotifiesThenRewardsOnReturn() throws Exception {
		ActivityController<MainActivity> c = start();
		c.get().requestHouseAd();
		c.get().requestHouseAd();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().dismiss();
		AdManager.recordReward(PP, false);
		c.pause().stop();

		packageAdded(PP);
		Notification n = notification(12445);
		assertEquals("Your Reward", n.tickerText.toString());
		assertEquals("Thank You for downloading Puzzle Planet", text(n, Notification.EXTRA_TEXT));

		c.restart();
		RewardDialog reward = (RewardDialog) ShadowDialog.getLatestDialog();
		assertTrue(reward.isShowing());
		reward.dismiss();
		assertEquals("[]", read("reward_info"));
	}

	/** Job 4: pausing sets the alarms, each alarm does its branch, boot sets them again, removing ads stops them. */
	@Test
	public void alarmsNotifyAndSurviveBoot() throws Exception {
		ActivityController<MainActivity> c = start();
		// Puzzle Planet (no link) is seen twice and taken, so the next ask moves on to Rocket Run
		for (int i = 0; i < 4; i++) {
			c.get().requestHouseAd();
			shadowOf(Looper.getMainLooper()).idle();
			if (i == 2) {
				((OfferDialog) ShadowDialog.getLatestDialog()).contentView.performClick();
			} else if (OfferDialog.isShowing) {
				ShadowDialog.getLatestDialog().dismiss();
			}
		}
		c.pause().stop();
		String all = "[65474, 65475, 65476, 65479, 65480]";
		assertEquals(all, alarms().keySet().toString());
		long day = 24L * 60 * 60 * 1000;
		assertEquals(prefs("com.libxyz.SHARED_PREF").getLong("KEY_ALARM_AD_TIME", 0) + day, alarms().get(65474).getTriggerAtMs());

		// a reboot drops the alarms; the boot broadcast sets the stored ones again
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm a : alarms().values()) {
			am.cancel(a.operation);
		}
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(all, alarms().keySet().toString());

		// the reminder passes over the ads with a link, from Rocket Run on, to Puzzle Planet, seen once short of the limit
		fire(65476);
		assertEquals("Puzzle Planet is waiting for you.", text(notification(4587), Notification.EXTRA_TEXT));
		fire(65479);
		assertEquals(-1L, prefs("com.libxyz.SHARED_PREF").getLong("6_am_iap_discount_alarm_time", 0));
		boolean offer = false;
		for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			offer |= "Today only".equals(text(n, Notification.EXTRA_TITLE));
		}
		assertTrue(offer);

		// removing the ads disables the library: its alarms go at the next pause
		AdAlarmController.cancelAlarms(c.get());
		AdAlarmController.onPause();
		assertFalse(alarms().containsKey(65474) || alarms().containsKey(65475) || alarms().containsKey(65476));
	}

	/** Job 5: 121 puts the banner in the container at its size, 122 takes it out. */
	@Test
	public void bannerShowsAndHides() throws Exception {
		MainActivity a = start().get();
		await(() -> AdStateUtil.getSession() != null);
		AdBanner banner = AdStateUtil.getSession();
		a.showBanner();
		shadowOf(Looper.getMainLooper()).idle();
		View v = banner.getView();
		ViewGroup box = (ViewGroup) v.getParent();
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(banner.getWidth(), v.getLayoutParams().width);
		assertEquals((int) (50 * a.getResources().getDisplayMetrics().density), v.getLayoutParams().height);

		a.hideBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(v.getParent());
		assertEquals(View.GONE, box.getVisibility());

		AdAlarmController.cancelAlarms(a);
		assertNull(AdStateUtil.getSession());
	}

	/** Job 6: a network change checks the update server and downloads the newer version once. */
	@Test
	public void networkChangeDownloadsNewerVersionOnce() throws Exception {
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		SharedPreferences up = prefs("com.libxyz.UPDATE_PREF");
		await(() -> !SelfUpdater.updateInProgress && alarms().containsKey(1487));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(up.getBoolean("DOWNLOAD_SUCCESSFULLY", false));
		assertEquals("1", UpdateServer.lastCheck.get("vc"));
		try (ZipFile apk = new ZipFile(file("update.apk"))) {
			assertTrue(new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8").contains("vc=2"));
		}
		Intent installer = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(up.getLong("LAST_TIME", 0) + 3 * 24L * 60 * 60 * 1000, alarms().get(1487).getTriggerAtMs());

		// the newer version is known: no second check or download
		UpdateServer.lastCheck = null;
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SelfUpdater.updateInProgress);
		assertNull(UpdateServer.lastCheck);

		// the update alarm checks again
		fire(1487);
		await(() -> UpdateServer.lastCheck != null && up.getBoolean("DOWNLOAD_SUCCESSFULLY", false) && !SelfUpdater.updateInProgress);

		// no offer starts while an update runs
		MainActivity a = start().get();
		SelfUpdater.updateInProgress = true;
		a.requestHouseAd();
		a.requestHouseAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		SelfUpdater.updateInProgress = false;
		a.requestHouseAd();
		a.requestHouseAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(OfferDialog.isShowing);
		ShadowDialog.getLatestDialog().dismiss();
	}
}
