package com.pelrezo.knockout.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.pelrezo.knockout.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import example.adserver.AdServer;
import example.iapserver.PurchaseServer;
import example.updateserver.UpdateServer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host that stands in for a device: readies this JVM under Robolectric for MainActivity (the
 * natives switch on Arm, the stand-in servers on 127.0.0.1, the billing service handed to
 * bindService) and starts the activity. The launcher and the tests both go through it.
 */
public final class Host {

    private static boolean ready;

    /** True where libGDX 0.9.9 has no desktop natives (Arm), so tests that need them are skipped. */
    public static final boolean NO_NATIVES = System.getProperty("os.arch").contains("aarch64")
            || System.getProperty("os.arch").startsWith("arm");

    private Host() {
    }

    /** Readies the host once per sandbox; safe to call before each test. */
    public static synchronized void setUp() throws Exception {
        if (NO_NATIVES) {
            GdxNativesLoader.disableNativesLoading = true;
        }
        // Stand-ins handed to the device for every activity (billing binder and the like).
        bindStandIns();
        if (ready) {
            return;
        }
        ready = true;
        // The stand-in servers, on ports 80 and 443 of the address that the hosts file gives their names.
        startServers();
    }

    private static void startServers() throws Exception {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("adserver.example"), 80), 0);
        // Each stand-in server (stubs/) serves its paths here.
        server.createContext("/iap.php", new PurchaseServer());
        server.createContext("/update", new UpdateServer());
        server.start();
        // The house-ad server answers over TLS on port 443 with its stand-in certificate, which
        // this host trusts as a device would trust the real server's.
        SSLContext tls = AdServer.tls();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpsServer secure = HttpsServer.create(
                new InetSocketAddress(InetAddress.getByName("adserver.example"), 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/fetch", new AdServer());
        secure.start();
    }

    /** The Play billing stand-in handed to this test's activity (answers unpaid). */
    public static InAppBillingService billing;

    private static void bindStandIns() {
        Application app = RuntimeEnvironment.getApplication();
        billing = new InAppBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
        // The game's music (src/main/assets/music, one-second tracks) for the MediaPlayer shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts MainActivity through onCreate, onStart and onResume. */
    public static ActivityController<MainActivity> start() throws Exception {
        setUp();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The GL that the game's frames are drawn with: the current EGL context's, which the stand-in
     * EGL (stubs/) gives as the stand-in GLImpl. It answers GL_VIEWPORT with the last viewport set.
     */
    public static final GL10 GL = (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();

    private static AndroidGraphics graphics(MainActivity activity) {
        return (AndroidGraphics) activity.getGraphics();
    }

    /**
     * Gives the game view a surface of width x height, as a device's GLSurfaceView would: the first
     * time libGDX sets up GL and runs the game's create(), then each time its resize.
     */
    public static void surface(MainActivity activity, int width, int height) {
        AndroidGraphics graphics = graphics(activity);
        if (graphics.getGLCommon() == null) {
            graphics.onSurfaceCreated(GL, null);
        }
        graphics.onSurfaceChanged(GL, width, height);
    }

    /** Draws a frame: queued touches and keys reach the game, then it updates and renders. */
    public static void frame(MainActivity activity) {
        graphics(activity).onDrawFrame(GL);
    }

    public static void frames(MainActivity activity, int count) {
        for (int i = 0; i < count; i++) {
            frame(activity);
        }
    }

    /** A tap (down and up) at window pixel (x, y) on the game view, then the frame that delivers it. */
    public static void touch(MainActivity activity, float x, float y) {
        View view = graphics(activity).getView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        frame(activity);
    }

    /** A key press (down and up) on the game view, then the frame that delivers it. */
    public static void key(MainActivity activity, int keyCode) {
        View view = graphics(activity).getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame(activity);
    }

    /**
     * Runs step (the activity's pause; libGDX disposes the game there too when it is finishing)
     * while frames are drawn: once the surface has been changed, libGDX's pause waits on this
     * thread until the next frame, so another thread draws one whenever this one is waiting.
     */
    public static void whileDrawing(MainActivity activity, Runnable step) throws InterruptedException {
        Thread main = Thread.currentThread();
        AtomicBoolean done = new AtomicBoolean();
        Thread drawer = new Thread(() -> {
            while (!done.get()) {
                if (main.getState() == Thread.State.WAITING) {
                    frame(activity);
                }
                Thread.onSpinWait();
            }
        });
        drawer.start();
        try {
            step.run();
        } finally {
            done.set(true);
            drawer.join();
        }
    }
}
