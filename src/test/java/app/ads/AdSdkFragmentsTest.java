/*
 * Robolectric tests that run each SDK runnable, listener or connection directly, then check the
 * static state of UnityAds and of its web data, views and wrapper. Most tests begin with listen(),
 * which inits UnityAds with a wrapper that records callback names in its events list. The
 * assertions then compare that list with the callbacks expected. Log output is checked through
 * ShadowLog under the UnityAds tag. Because UnityAds state is static, some tests set mainview back
 * to null or close it before they end.
 */
package app.ads;

import static com.unity3d.ads.android.UnityAdsDeviceLog.UnityAdsLogLevel.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.VideoView;

import com.unity3d.ads.android.UnityAds;
import com.unity3d.ads.android.UnityAdsDeviceLog;
import com.unity3d.ads.android.data.UnityAdsAdvertisingId;
import com.unity3d.ads.android.unity3d.UnityAdsUnityWrapper;
import com.unity3d.ads.android.video.UnityAdsVideoPlayView;
import com.unity3d.ads.android.view.UnityAdsMainView;
import com.unity3d.ads.android.webapp.UnityAdsWebData;
import com.unity3d.ads.android.zone.UnityAdsZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

/** The ad SDK fragments, each run against the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkFragmentsTest {
	/**
	 * The wrapper is built with no activity and passed to init as the listener, so SDK callbacks
	 * land in its events list.
	 */
	private static UnityAdsUnityWrapper listen() {
		UnityAdsUnityWrapper w = new UnityAdsUnityWrapper(null, "g", false);
		UnityAds.init(null, "g", w);
		return w;
	}

	/**
	 * Compares whole log messages, not substrings.
	 */
	private static boolean logged(String msg) {
		return ShadowLog.getLogsForTag("UnityAds").stream().anyMatch(l -> l.msg.equals(msg));
	}

	@Test
	public void initSetsLogLevelAndTestModeThenInits() {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		UnityAdsUnityWrapper w = new UnityAdsUnityWrapper(a, "game7", true);
		// Log level 3 must reach UnityAdsDeviceLog unchanged, and test mode comes from the
		// wrapper's true flag.
		new AdsInitRunnable(w, 3, w).run();
		assertEquals(3, UnityAdsDeviceLog.logLevel);
		assertTrue(UnityAds.testMode);
		assertSame(a, UnityAds.activity);
		assertEquals("game7", UnityAds.gameId);
		assertSame(w, UnityAds.getListener());
	}

	@Test
	public void closeTearsDownOnlyWhenNoCloseIsUnderWay() {
		UnityAdsUnityWrapper w = listen();
		UnityAdsMainView v = UnityAds.mainview = new UnityAdsMainView();
		v.open = true;
		// While hiding is under way, the close task must leave the view and the events untouched.
		// After endHiding, the same task switches the web view to none with a close action, copies
		// that view data into the main view, clears mainview and reports onHide once.
		UnityAds.startHiding();
		new CloseAdsTask().run();
		assertSame(v, UnityAds.mainview);
		assertTrue(w.events.isEmpty());
		UnityAds.endHiding();
		new CloseAdsTask().run();
		assertEquals("none", v.webview.currentView);
		assertEquals("close", v.webview.viewData.optString("action"));
		assertFalse(v.open);
		assertSame(v.webview.viewData, v.data);
		assertNull(UnityAds.mainview);
		assertEquals(Arrays.asList("onHide"), w.events);
		assertFalse(UnityAds.isHiding());
	}

	@Test
	public void openShowsViewAndLeavesOfferScreenWhenZoneHasNone() {
		UnityAdsUnityWrapper w = listen();
		JSONObject data = new JSONObject();
		// Runs once with a zone that has offers and once with a zone that has none. The offer
		// screen stays only in the first pass.
		for (boolean none : new boolean[] { false, true }) {
			UnityAdsMainView v = UnityAds.mainview = new UnityAdsMainView();
			UnityAdsWebData.getZoneManager().currentZone = new UnityAdsZone(none);
			new AdOpenRunnable(new AdOpenRequest(true, data)).run();
			assertTrue(v.open && v.ready);
			assertSame(data, v.data);
			assertEquals(!none, v.offerScreen);
		}
		assertEquals(Arrays.asList("onShow", "onShow"), w.events);
		UnityAds.mainview = null;
	}

	@Test
	public void refreshGetsNewDataOrWaitsForTheOpenAd() {
		listen();
		UnityAdsWebData d = UnityAds.webdata = new UnityAdsWebData();
		new AdRefreshTask().run();
		assertTrue(logged("Refreshing ad plan to get new data"));
		assertEquals(1, d.campaignRequests);
		// With a main view set, the refresh is put off: the request count stays at 1 until the
		// close task runs it, which raises it to 2.
		UnityAds.mainview = new UnityAdsMainView();
		new AdRefreshTask().run();
		assertTrue(logged("Refreshing ad plan after current ad"));
		assertEquals(1, d.campaignRequests);
		new CloseAdsTask().run();
		assertEquals(2, d.campaignRequests);
	}

	@Test
	public void readyIsToldOnce() {
		UnityAdsUnityWrapper w = listen();
		// Running the ready task twice must still produce a single onFetchCompleted.
		new UnityAdsReadyTask().run();
		new UnityAdsReadyTask().run();
		assertTrue(logged("Unity Ads ready."));
		assertEquals(Arrays.asList("onFetchCompleted"), w.events);
	}

	@Test
	public void webRequestIsQueuedUpToFiveRetriesAndQueueHandedOn() {
		UnityAdsWebData d = new UnityAdsWebData();
		// A retry count of 5 is still queued and handed on to d.sending. A count of 6 is past the
		// limit, so nothing is sent.
		new WebRequestTask(d, "http://a/1", "GET", null, EventType.VideoPlan, 5).run();
		assertTrue(logged("URL: http://a/1"));
		assertEquals("http://a/1", ((WebRequest) d.sending).getUrl());
		new WebRequestTask(d, "http://a/2", "GET", null, EventType.VideoPlan, 6).run();
		assertNull(d.sending);
	}

	@Test
	public void videoListenersMuteStartResumeAndComplete() {
		MediaPlayer[] done = new MediaPlayer[1];
		for (boolean mute : new boolean[] { false, true }) {
			// Each pass builds a view whose completion callback stores the finished player in
			// done[0]. A muted view sets the player's volume to 0.
			UnityAdsVideoPlayView v = new UnityAdsVideoPlayView(RuntimeEnvironment.getApplication(), mp -> done[0] = mp, mute);
			MediaPlayer mp = new MediaPlayer();
			mp.setVolume(1f, 1f);
			new VideoPreparedListener(v).onPrepared(mp);
			assertEquals(mute, v.muted);
			assertEquals(mute ? 0f : 1f, shadowOf(mp).getLeftVolume(), 0f);
			VideoView video = UnityAdsVideoPlayView.getVideoView(v);
			assertTrue(video.isPlaying());
			// A click while the video plays must not resume it. After completion, a click resumes
			// playback.
			new VideoClickListener(v).onClick(null);
			assertNotEquals(ShadowVideoView.RESUME, shadowOf(video).getPrevVideoState());
			new VideoCompletionListener(v).onCompletion(mp);
			assertFalse(video.isPlaying());
			assertSame(mp, done[0]);
			new VideoClickListener(v).onClick(null);
			assertEquals(ShadowVideoView.RESUME, shadowOf(video).getPrevVideoState());
			assertTrue(video.isPlaying());
		}
	}

	@Test
	public void logLevelsMapToOneToFour() {
		// CASE_BY_ORDINAL maps each log level's ordinal to a switch case number. INFO through
		// ERROR give 1 to 4.
		int[] m = LogLevelMap.CASE_BY_ORDINAL;
		assertArrayEquals(new int[] { 1, 2, 3, 4 },
				new int[] { m[INFO.ordinal()], m[DEBUG.ordinal()], m[WARNING.ordinal()], m[ERROR.ordinal()] });
	}

	@Test
	public void binderGoesToTheFirstCallerOnly() throws InterruptedException {
		AdvertisingIdConnection c = new AdvertisingIdConnection(new UnityAdsAdvertisingId(), (byte) 0);
		IBinder b = new Binder();
		// The binder is handed out only once, and a second getBinder call throws
		// IllegalStateException.
		c.onServiceConnected(null, b);
		assertSame(b, c.getBinder());
		assertThrows(IllegalStateException.class, c::getBinder);
	}
}
