/*
 * Sends calls on the cloud_phone_plugin channel and checks what comes back in replies and, for the
 * connect methods, the intent that was started. The first test leaves two calls waiting and shows
 * that one EventBus post answers both with refreshDevice, while a later post adds nothing. The
 * connect tests check that the arguments reach LyCloudPhoneActivity as intent extras, the device
 * JSON under the renamed key deviceStr, and that each call is answered once, with null.
 */
package io.flutter.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import io.flutter.FromTheStart;

import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The cloud phone channel: the waiting call, and the arguments handed on to the screens. */
@RunWith(RobolectricTestRunner.class)
public class CloudPhonePluginTest extends FromTheStart {
    @Test
    public void everyWaitingCallIsAnsweredOnceByTheNextBusEvent() {
        call("cloud_phone_plugin", "first", null);
        call("cloud_phone_plugin", "second", null);
        // Idling the main looper after each post lets any reply queued on the main thread arrive
        // before the next step.
        EventBus.getDefault().post("devicesChanged");
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().post("again");
        ShadowLooper.idleMainLooper();
        // Exactly two replies means each waiting call was answered once, and the second post
        // answered nothing.
        assertEquals(Arrays.asList("refreshDevice", "refreshDevice"), replies);
    }

    @Test
    public void singleConnectHandsTheDeviceOnAsDeviceStr() {
        call("cloud_phone_plugin", "connectLyCLoudPhone", args("deviceId", "CP-0101", "token", "demo-token",
                "productId", "101", "device", "{\"id\":\"101\"}", "qq", "12345", "fullScreen", true));
        Intent intent = nextStarted();
        assertEquals("io.flutter.phone.LyCloudPhoneActivity", intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        // The device argument is handed on under deviceStr, not under its own name.
        assertEquals("{\"id\":\"101\"}", extras.getString("deviceStr"));
        assertEquals("CP-0101", extras.getString("deviceId"));
        assertEquals("101", extras.getString("productId"));
        assertEquals("12345", extras.getString("qq"));
        assertTrue(extras.getBoolean("fullScreen"));
        // The call's only reply is null.
        assertEquals(Collections.singletonList(null), replies);
    }

    @Test
    public void batchConnectHandsOnTheIdListAndDevices() {
        call("cloud_phone_plugin", "batchConnectLyCLoudPhone", args("deviceId", "CP-0101", "devices", "[]",
                "deviceIds", Arrays.asList("CP-0101", "CP-0102"), "fullScreen", false));
        Bundle extras = nextStarted().getExtras();
        assertEquals(Arrays.asList("CP-0101", "CP-0102"), extras.getStringArrayList("deviceIds"));
        assertEquals("[]", extras.getString("devices"));
        // The default of true makes this check fail unless a false value was really stored.
        assertFalse(extras.getBoolean("fullScreen", true));
        assertEquals(Collections.singletonList(null), replies);
    }
}
