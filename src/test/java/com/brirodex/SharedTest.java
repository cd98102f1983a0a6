/*
 * Unit checks of shared helpers run under Robolectric through BaseTest: the mobile number check,
 * the distance between two points in metres, the device id and the count-down button helper. The
 * count-down test moves the main looper's clock by hand, so label changes show only after the
 * clock is advanced.
 */
package com.brirodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.brirodex.customview.CountDownButtonHelper;
import com.brirodex.utils.GetUUID;
import com.brirodex.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The rules of the shared classes (issue 5): mobile number, distance, device id, count-down. */
public class SharedTest extends BaseTest {

    @Test
    public void mobileNumberCheck() {
        // Eleven digits with a known prefix pass, while a wrong prefix, a letter, a twelfth digit
        // or null each fail, null without throwing.
        assertTrue(StringUtil.checkMobilephone("13800138000"));
        assertTrue(StringUtil.checkMobilephone("19912345678"));
        assertFalse(StringUtil.checkMobilephone("12800138000")); // no such prefix
        assertFalse(StringUtil.checkMobilephone("1380013800a"));
        assertFalse(StringUtil.checkMobilephone("138001380001"));
        assertFalse(StringUtil.checkMobilephone(null));
    }

    @Test
    public void distanceInMetresLongitudeFirst() {
        // device to shop 1 (about 54 m), to shop 2 (under 1 km), Beijing to Shanghai (about 1068 km)
        assertEquals(54, LocationDistance.GetLongDistance(LNG, LAT, 116.3980, 39.9090), 3);
        // The tolerance grows with the distance: 3 m near the device, 10 m under a kilometre and 5
        // km between cities, while the same point twice must give zero.
        assertEquals(949, LocationDistance.GetLongDistance(LNG, LAT, 116.4050, 39.9150), 10);
        assertEquals(1068000, LocationDistance.GetLongDistance(LNG, LAT, 121.47, 31.23), 5000);
        assertEquals(0, LocationDistance.GetLongDistance(LNG, LAT, LNG, LAT), 1e-6);
    }

    @Test
    public void deviceIdIsStable() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The id is read through the test context and then through an activity, and both reads and
        // a repeat call must give the same non-empty string.
        String id = GetUUID.getUUID(null, context);
        assertTrue(id.length() > 0);
        assertEquals(id, GetUUID.getUUID(null, a));
        assertEquals(id, GetUUID.getUUID(null, context));
    }

    @Test
    public void countDownShowsSecondsThenFinishText() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Button b = new Button(a);
        // A one-element array lets the anonymous listener count calls, since it may only capture
        // effectively final locals.
        final int[] finished = {0};
        CountDownButtonHelper h = new CountDownButtonHelper(b, "重发", 3, 1);
        h.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            public void finish() { finished[0]++; }
        });
        h.start();
        idle();
        assertFalse(b.isEnabled());
        assertEquals("3秒", b.getText().toString());
        // Counting 3 seconds in 1-second steps, the label reads 2 after one second and the
        // listener has not fired yet; three more seconds bring back the finish text, enable the
        // button again and fire the listener exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2秒", b.getText().toString());
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("重发", b.getText().toString());
        assertTrue(b.isEnabled());
        assertEquals(1, finished[0]);
    }
}
