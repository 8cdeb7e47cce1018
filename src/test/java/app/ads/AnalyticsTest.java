/*
 * Drives the analytics and ad-request classes under Robolectric, mostly one test per class,
 * against the emulated Android services. Each test checks what the class leaves behind in shared
 * preferences, the analytics queue, TicScheduler's fields or a built request. setUp points
 * AdManager.appContext at the test application before each test, and tearDown clears it
 * afterwards. The analytics queue belongs to a shared client instance, so the session test
 * measures it before acting.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.view.animation.Transformation;

import com.pelrezo.knockout.launcher.Host;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

/** The analytics and ad-request classes, grouped by class. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private Application app;

	/**
	 * Host.setUp runs before the application is fetched and published as the context, so each test
	 * starts from the same setup.
	 */
	@Before
	public void setUp() throws Exception {
		Host.setUp();
		app = RuntimeEnvironment.getApplication();
		// The context the ads library holds once it has started.
		AdManager.appContext = app;
	}

	@After
	public void tearDown() {
		// Cleared so that each test's setUp, and not a leftover from an earlier test, decides the
		// context.
		AdManager.appContext = null;
	}

	/**
	 * Every key is present here. The tests build their bad variants by replacing text, which works
	 * because 'wfd:3', '42' and 'at:' each occur only once in this string.
	 */
	private static final String CONFIG = "{common:{elim:1,mdb:1,mkey:1,mval:1,pint:1,plim:1,ltvid:42,mec:1,mr:0,aidl:1,ids:{},"
			+ "endpoints:{house:'h',rules:'r',events:'e'},tic:{si:7,srt:1,shs:1,wfd:3,cof:0,e:true,sccw:true,sced:true,"
			+ "scoe:true,scvw:true,scvc:true,ep:'p',mr:0,ri:1,as:false,assi:1,asm:1},at:{session:true,purchase:false,location:false}}}";

	// AnalyticsConfig: defaults until a whole valid config is loaded; a bad one keeps the last.
	@Test
	public void analyticsConfigTakesOnlyAWholeValidConfig() {
		// With the context cleared, getConfig gives the built-in defaults, whose tic session
		// timeout is 60.
		AdManager.appContext = null;
		LtvpConfig defaults = AnalyticsConfig.getConfig();
		assertEquals(60, defaults.tic.sessionTimeoutSec);
		AdManager.appContext = app;
		SharedPreferences cache = app.getSharedPreferences("configs", 0);
		cache.edit().putString("ltvp", CONFIG).commit();
		// The text cached under 'ltvp' in 'configs' is parsed: si 7 becomes sessionTimeoutSec, wfd
		// 3 becomes failureCount and house 'h' becomes houseUrl.
		LtvpConfig config = AnalyticsConfig.getConfig();
		assertEquals(7, config.tic.sessionTimeoutSec);
		assertEquals(3, config.tic.failureCount);
		assertEquals("h", config.endpoints.houseUrl);
		// The parsed tic section is handed to the scheduler as the same object, not a copy.
		assertSame(config.tic, TicScheduler.config);
		// Loading also stores ltvid in the 'impref' preferences.
		assertEquals(42, app.getSharedPreferences("impref", 0).getLong("ltvid", 0));
		// wfd is bounded 0..15: refused and dropped, though its ltvid (read first) is stored.
		cache.edit().putString("ltvp", CONFIG.replace("wfd:3", "wfd:16").replace("42", "43")).commit();
		// assertSame shows that the refused text left the earlier config object in place.
		assertSame(config, AnalyticsConfig.getConfig());
		assertEquals(43, app.getSharedPreferences("impref", 0).getLong("ltvid", 0));
		assertFalse(cache.contains("ltvp"));
		// Renaming the at key to 'no' removes the at section, so this config is refused too and
		// the first object is kept.
		cache.edit().putString("ltvp", CONFIG.replace("at:", "no:")).commit();
		assertSame(config, AnalyticsConfig.getConfig());
	}

	// AnalyticsSessionStarter: the first session stores the id and queues "ss"; later ones make nothing.
	@Test
	public void sessionStarterSendsOnlyTheFirstSession() {
		// The queue's size before the call is the index where the new event must land.
		int queued = AnalyticsClient.getInstance().queue.size();
		PurchaseData event = new AnalyticsSessionStarter(app, "app-1").createEvent();
		assertEquals("ss", event.sku);
		assertEquals("app-1", event.packageName);
		assertTrue(event.acknowledgedTime > 0);
		// createEvent both builds the event and appends it to the client's queue.
		assertSame(event, AnalyticsClient.getInstance().queue.get(queued));
		// Once an app id is stored, a second starter returns null. The stored id stays 'app-1' and
		// the queue grows by exactly one.
		assertNull(new AnalyticsSessionStarter(app, "app-2").createEvent());
		assertEquals("app-1", AppIdStore.getStoredAppId(app));
		assertEquals(queued + 1, AnalyticsClient.getInstance().queue.size());
	}

	// AdRequest: params from every source; the body is the params sealed with the session key.
	@Test
	public void adRequestSignsItsBodyOnlyWithEveryKey() throws Exception {
		// LAC 5 and CID 7 are joined into the 'c-sid' parameter as '5-7'.
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(5, 7);
		shadowOf((TelephonyManager) app.getSystemService("phone")).setCellLocation(cell);
		AdRequest request = new AdRequest();
		assertEquals("app-key", request.params.get("mk-siteid"));
		assertEquals(app.getPackageName(), request.params.get("u-appbid"));
		assertEquals("5-7", request.params.get("c-sid"));
		assertTrue(request.params.containsKey("d-localization"));
		assertEquals(60000, request.timeoutMillis);
		// The expected plaintext is the params joined as a query string with '&'.
		String raw = StringUtils.toQueryString(request.params, "&");
		// The post body is itself a query string. Its 'sm' value splits on ':' into the publisher
		// id at index 0 and the Base64 ciphertext at index 3.
		String[] sm = Uri.parse("?" + request.buildPostBody()).getQueryParameter("sm").split(":");
		assertEquals("publisher-id", sm[0]);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Decrypting with the session key and the request's own IV must give back exactly the raw
		// query string.
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AdRequest.getSessionKey(), "AES"), new IvParameterSpec(request.ivBytes));
		assertEquals(raw, new String(aes.doFinal(Base64.decode(sm[3], 0)), "UTF-8"));
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		// With the placement id removed from the manifest metadata, getPlacementId returns an
		// empty string and buildPostBody returns null instead of a body.
		meta.remove("app.ads.PLACEMENT_ID");
		assertEquals("", AdConfig.getPlacementId());
		assertNull(request.buildPostBody());
	}

	// WifiScanManager: one scan at a time, none with wifi off, results filtered, dropped after 10 s.
	@Test
	public void wifiScanRunsOneAtATime() {
		WifiManager wifi = (WifiManager) app.getSystemService("wifi");
		// With this config, only 'a1' of the two scan results survives: the '[WPA2-PSK]' entry is
		// kept and the '[ESS]' one is filtered out.
		WifiScanConfig secureOnly = new WifiScanConfig(null, true, false);
		wifi.setWifiEnabled(false);
		// With wifi off, start refuses at once.
		assertFalse(WifiScanManager.start(app, secureOnly));
		wifi.setWifiEnabled(true);
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("s", "a1", "[WPA2-PSK]", 0, 0),
				ShadowScanResult.newInstance("o", "b2", "[ESS]", 0, 0)));
		WifiScanner.request(new WifiScanner.ScanCallback() {
		});
		// Marking the scheduler as waiting lets the test see the finished scan clear that flag and
		// leave the scheduler unpaused.
		TicScheduler.setWaitingForScan(true);
		assertTrue(WifiScanManager.start(app, secureOnly));
		// A second start while the first scan is running is refused.
		assertFalse(WifiScanManager.start(app, secureOnly));
		// Idling the main looper delivers the scan results.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("a1"), WifiScanner.getScannedBssids());
		assertFalse(TicScheduler.isWaitingForScan() || TicScheduler.paused);
		// No results: after 10 s the scan is given up and a new one may start.
		shadowOf(wifi).setScanResults(null);
		// start succeeds because the previous scan has completed. With null results this scan
		// stays open.
		assertTrue(WifiScanManager.start(app, secureOnly));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// Once 10 s of looper time have passed, the open scan is dropped and another start
		// succeeds. The last idle lets that scan time out as well.
		assertTrue(WifiScanManager.start(app, secureOnly));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
	}

	// Base62Encoder, EventType, EventRecord, StateHolder.
	@Test
	public void encodersIdsAndState() {
		// 125 = 2*62 + 1 gives '21', and digit value 61 is 'Z'. Zero gives an empty string, not
		// '0'.
		assertEquals("21", Base62Encoder.encodeBase62(125));
		assertEquals("Z", Base62Encoder.encodeBase62(61));
		assertEquals("", Base62Encoder.encodeBase62(0));
		// getValueOf matches names regardless of case and returns null for an unknown name.
		assertEquals(EventType.VideoViewed, EventType.getValueOf("VIDEOVIEWED"));
		assertEquals(EventType.Analytics, EventType.getValueOf(EventType.Analytics.toString()));
		assertNull(EventType.getValueOf("other"));
		EventRecord first = new EventRecord("a", true, false, 1);
		// Each EventRecord built with arguments takes the next id, while the no-argument
		// constructor leaves the id at 0.
		assertEquals(first.uniqueId + 1, new EventRecord("b", true, false, 1).uniqueId);
		assertEquals(0, new EventRecord().uniqueId);
		// With no state set, the holder reports NONE's code.
		assertEquals(AppState.StateEnum.NONE.code, StateHolder.getCurrentStateCode());
	}

	// AdvertisingIdProxy: token, codes 1 and 2, booleans as ints, remote exceptions rethrown.
	@Test
	public void advertisingIdProxySpeaksTheServiceProtocol() throws Exception {
		// The Binder answers as the advertising-id service. It checks the interface token, answers
		// code 1 with a string, and otherwise reads the boolean argument as an int, replying 1 for
		// true and an exception for false.
		AdvertisingIdProxy proxy = new AdvertisingIdProxy(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				if (code == 1) {
					reply.writeNoException();
					reply.writeString("ad-id");
				} else if (data.readInt() == 1) {
					reply.writeNoException();
					reply.writeInt(1);
				} else {
					reply.writeException(new SecurityException("refused"));
				}
				return true;
			}
		});
		assertEquals("ad-id", proxy.getId());
		assertTrue(proxy.getEnabled(true));
		try {
			// The SecurityException written into the reply parcel is rethrown by the proxy with
			// its message intact.
			proxy.getEnabled(false);
			fail();
		} catch (SecurityException e) {
			assertEquals("refused", e.getMessage());
		}
	}

	// IconView's shapes and FlipAnimation's pivot.
	@Test
	public void iconShapesAndFlipPivot() {
		// Drawn before layout, IconView(app, 2, 1) gives two circles of radius 30 and a line
		// starting at x 40.
		IconView icon = new IconView(app, 2, 1);
		Canvas canvas = new Canvas();
		icon.onDraw(canvas);
		assertEquals(2, shadowOf(canvas).getCirclePaintHistoryCount());
		assertEquals(30, shadowOf(canvas).getDrawnCircle(0).radius, 0);
		assertEquals(40, shadowOf(canvas).getDrawnLine(0).startX, 0);
		// After a 101x101 layout, shape 4 draws a 270-degree arc whose oval starts 35 in from the
		// left.
		icon.layout(0, 0, 101, 101);
		icon.setShapeType(4);
		canvas = new Canvas();
		icon.onDraw(canvas);
		assertEquals(35, shadowOf(canvas).getDrawnArc(0).oval.left, 0);
		assertEquals(270, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0);
		// Shape 9 draws nothing, so the canvas description stays empty.
		icon.setShapeType(9);
		canvas = new Canvas();
		icon.onDraw(canvas);
		assertEquals("", shadowOf(canvas).getDescription());
		// The pivot is (10, 20). The matrix is pre-translated by the negated pivot and
		// post-translated back, so the turn happens about that point.
		FlipAnimation flip = new FlipAnimation(0, 180, 10, 20);
		flip.initialize(100, 100, 100, 100);
		Transformation t = new Transformation();
		flip.applyTransformation(0.5f, t);
		assertEquals(Arrays.asList("translate -10.0 -20.0"), shadowOf(t.getMatrix()).getPreOperations());
		assertEquals(Arrays.asList("translate 10.0 20.0"), shadowOf(t.getMatrix()).getPostOperations());
	}
}
