/*
 * Base for Robolectric tests that run the app against a local ShopServer. Before each test it
 * points Contest.URL at the server, resets the server and places the device at a fixed position.
 * Subclasses then seed prefs through signIn and chooseShop and drive the UI with tap. They wait
 * for real HTTP replies through waitFor, idle and pause, all of which keep running the main
 * looper.
 */
package com.brirodex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirodex.utils.Contest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.ShopServer;

/** Starts the backend replacement, points the app at it and gives the device its position. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {
    /**
     * The default device position set before each test; a test can move it with setPosition.
     */
    public static final double LAT = 39.9087, LNG = 116.3975;

    protected Context context;

    @Before
    public void setUpBackendAndPosition() {
        context = RuntimeEnvironment.getApplication();
        // Contest.URL is static, so it is set again for every test in case offline changed it in
        // an earlier one.
        Contest.URL = ShopServer.start();
        ShopServer.reset();
        setPosition(LAT, LNG);
    }

    protected void setPosition(double lat, double lng) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location l = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // A fresh wall-clock time and elapsed-realtime stamp make the fix current. The network
        // provider is enabled before the fix is simulated.
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    protected void prefs(String... keyValues) {
        android.content.SharedPreferences.Editor e =
                context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        // Arguments come as key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) e.putString(keyValues[i], keyValues[i + 1]);
        e.commit();
    }

    /** Signs in as the seed member 1. */
    protected void signIn() {
        prefs("userId", "1", "userMobile", "13800138000");
    }

    /** Saves the seed shop 1 as the chosen shop, as the shop picker does. */
    protected void chooseShop() {
        prefs("shopId", "1", "cityName", "幸福便利店", "shoplat", "39.9090", "shoplng", "116.3980");
    }

    /** Points the app at a loopback port where nothing listens: each request then fails as with no network. */
    protected static void offline() {
        // Port 0 asks the system for a free port. The socket closes at the end of the try, so the
        // port number is known and nothing listens on it.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Contest.URL = "http://127.0.0.1:" + s.getLocalPort() + "/";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper's due work. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (real HTTP answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        // Polls every 20 ms for at most 15 seconds and runs the main looper's due work before each
        // check. An exception from the condition fails the test at once.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** A finger's tap on the middle of v, given to the popup's window: a tap outside the window closes the popup. */
    protected static void tap(android.app.Dialog popup, View v) {
        int[] xy = new int[2];
        // Window coordinates of v, so the computed centre is in the popup window's coordinates
        // when it is dispatched to that window's decor view.
        v.getLocationInWindow(xy);
        tap(popup.getWindow().getDecorView(), xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f, SystemClock.uptimeMillis());
        idle();
    }

    /** A finger's tap at (x, y) on a view, going down at time t. */
    protected static void tap(View v, float x, float y, long t) {
        // Both events share the down time t, and the up comes 50 ms later, so this is a short
        // press rather than a long one.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The word a shown label puts on button v: a text of v, or beside it, whose centre lies on v (null if none). */
    protected static String word(View v) {
        int[] at = new int[2], c = new int[2];
        v.getLocationInWindow(at);
        // For a plain view the search runs over its siblings; for a group it runs over its own
        // children.
        ViewGroup p = v instanceof ViewGroup ? (ViewGroup) v : (ViewGroup) v.getParent();
        for (int i = 0; i < p.getChildCount(); i++) {
            View l = p.getChildAt(i);
            l.getLocationInWindow(c);
            // The label's centre relative to v's top-left corner. With v at (100, 200), sized 80
            // by 40, and a label centred at (140, 220), x is 40 and y is 20. That lies inside v,
            // so that label's text is returned.
            int x = c[0] + l.getWidth() / 2 - at[0], y = c[1] + l.getHeight() / 2 - at[1];
            if (l instanceof TextView && l.isShown() && l.getWidth() > 0 && x >= 0 && x < v.getWidth() && y >= 0
                    && y < v.getHeight()) return ((TextView) l).getText().toString();
        }
        return null;
    }

    /** Lets real time pass while the main looper runs. */
    protected static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            // An interruption ends the pause early.
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }
}
