/*
 * Every test except the early-leave one first goes through connect, which sends
 * connectLyCLoudPhone on the plugin channel, opens the LyCloudPhoneActivity that the call started
 * and waits until the loading view is hidden. Clicks on the screen and on its dialogs are then
 * checked against the commands that the CloudPhoneSdk stub logs under the tag CloudPhoneSdk, each
 * in the form "<instance> <- <command>". A switch to another phone shows up as the current screen
 * finishing and a new LyCloudPhoneActivity opening, whose intent carries the other device's id.
 * The token picks the server's answer: demo-token is accepted, while wrong-token is refused both
 * for reboot and for the device list.
 */
package io.flutter.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldazo.android.R;

import io.flutter.FromTheStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** One cloud phone, opened the way CloudPhonePlugin opens it, on the local server. */
@RunWith(RobolectricTestRunner.class)
public class LyCloudPhoneActivityTest extends FromTheStart {
    /**
     * Passes the access key "ak" and the secret "sk", opens the activity that the call started,
     * and returns only once its loading view is hidden; the assertTrue fails the test if waitFor
     * gives false. The device JSON carries cloudPhoneId CP-0101, the same as deviceId.
     */
    private LyCloudPhoneActivity connect(String token) throws InterruptedException {
        call("cloud_phone_plugin", "connectLyCLoudPhone", args("deviceId", "CP-0101", "token", token, "productId", "101",
                "userId", "10001", "lyAccessKey", "ak", "lyAccessSecretKey", "sk", "name", "云手机一号", "qq", "12345",
                "device", "{\"id\":\"101\",\"name\":\"云手机一号\",\"cloudPhoneId\":\"CP-0101\"}", "fullScreen", false));
        LyCloudPhoneActivity screen = open(LyCloudPhoneActivity.class);
        assertTrue(waitFor(() -> !shown(screen, R.id.loading_ll)));
        return screen;
    }

    /**
     * Collects, in logging order, the messages Robolectric's ShadowLog captured under the tag that
     * the SDK stub's command method logs with. For example, back() on instance CP-0101 appears as
     * "CP-0101 <- back".
     */
    private static List<String> sdkCommands() {
        List<String> commands = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CloudPhoneSdk")) {
            commands.add(item.msg);
        }
        return commands;
    }

    @Test
    public void connectsAndSwitchesToTheNextPhoneWithKeysFromTheServer() throws Exception {
        LyCloudPhoneActivity screen = connect("demo-token");
        // For CP-0101 the next arrow must appear and the previous arrow must stay hidden; CP-0102,
        // reached below, must show the previous arrow.
        assertTrue(waitFor(() -> shown(screen, R.id.ic_next)));
        assertFalse(shown(screen, R.id.ic_pre));
        // Clicking next must finish this screen and start a new one for CP-0102, whose access key
        // is ak-CP-0102, not the "ak" passed to connect.
        screen.findViewById(R.id.ic_next).performClick();
        assertTrue(waitFor(screen::isFinishing));
        LyCloudPhoneActivity next = open(LyCloudPhoneActivity.class);
        assertEquals("CP-0102", next.getIntent().getStringExtra("deviceId"));
        assertEquals("ak-CP-0102", next.getIntent().getStringExtra("lyAccessKey"));
        // The SDK instance of the phone being left must have received stopPhone.
        assertTrue(sdkCommands().contains("CP-0101 <- stopPhone"));
        // The new screen, opened without connect, must finish loading by itself and offer the
        // previous arrow.
        assertTrue(waitFor(() -> !shown(next, R.id.loading_ll) && shown(next, R.id.ic_pre)));
    }

    @Test
    public void keysAndControlDialogReachTheCloudPhone() throws Exception {
        LyCloudPhoneActivity screen = connect("demo-token");
        screen.findViewById(R.id.ic_back).performClick();
        // onKeyDown must return true for volume up, and the key is expected to reach the phone as
        // volumeUp.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        screen.findViewById(R.id.menu_icon).performClick();
        Dialog control = shownDialog();
        assertEquals("设备ID:CP-0101", ((TextView) control.findViewById(R.id.tvDeviceId)).getText().toString());
        // Choosing tvHd must send the stream profile 540x960 at 30 fps with bitrate 2048, in the
        // stub's width x height @ fps / bitrate form.
        click(control, R.id.tvHd);
        RecyclerView functions = control.findViewById(R.id.recyclerView);
        // The entry at index 1 of the function list opens the clipboard dialog used next.
        functions.getChildAt(1).performClick();
        Dialog clipboard = shownDialog();
        ((TextView) clipboard.findViewById(R.id.etContent)).setText("  hello ");
        // The text "  hello " is expected to arrive trimmed, as "copy:hello".
        click(clipboard, R.id.copyButton);
        // containsAll checks only that all four commands are present, not their order.
        assertTrue(sdkCommands().containsAll(List.of("CP-0101 <- back", "CP-0101 <- volumeUp",
                "CP-0101 <- profile:540x960@30/2048", "CP-0101 <- copy:hello")));
    }

    @Test
    public void deviceListOffersTheOtherPhonesAndQrShowsTheCode() throws Exception {
        LyCloudPhoneActivity screen = connect("demo-token");
        // The next arrow is awaited before the menu is opened, as in the first test.
        assertTrue(waitFor(() -> shown(screen, R.id.ic_next)));
        screen.findViewById(R.id.menu_icon).performClick();
        Dialog control = shownDialog();
        click(control, R.id.ivSetting);
        ImageView qr = shownDialog().findViewById(R.id.ivQr);
        // The QR image must be a bitmap exactly 600 pixels wide.
        assertEquals(600, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        // The QR dialog is dismissed before the selector is opened from the same control dialog.
        shownDialog().dismiss();
        click(control, R.id.llDeviceSelector);
        RecyclerView rows = shownDialog().findViewById(R.id.recyclerView);
        // Only the other phones are listed, two of them; the row at index 1 is 云手机三号, which the
        // click below turns into a screen for CP-0103.
        assertEquals(2, rows.getAdapter().getItemCount());
        View third = rows.getChildAt(1);
        assertEquals("云手机三号", ((TextView) third.findViewById(R.id.tvDeviceName)).getText().toString());
        third.performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("CP-0103", open(LyCloudPhoneActivity.class).getIntent().getStringExtra("deviceId"));
    }

    @Test
    public void leavingBeforeTheSdkReportsInitIsQuiet() {
        // Only the ids, the token, the keys and fullScreen are passed here, with no product, user
        // or device JSON.
        call("cloud_phone_plugin", "connectLyCLoudPhone", args("deviceId", "CP-0101", "token", "demo-token",
                "lyAccessKey", "ak", "lyAccessSecretKey", "sk", "fullScreen", false));
        // Builds the screen directly and runs it through its whole lifecycle. Idling the main
        // looper afterwards runs any report that the SDK stub posted, so that report arrives after
        // destroy; the test has no assertion and passes as long as nothing throws.
        Robolectric.buildActivity(LyCloudPhoneActivity.class, nextStarted()).create().start().resume().pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rebootClosesTheScreenOnlyWhenTheServerAccepts() throws Exception {
        LyCloudPhoneActivity refused = connect("wrong-token");
        refused.findViewById(R.id.llReboot).performClick();
        click(shownDialog(), R.id.restartButton);
        // With the refused token, confirming the reboot must leave the screen open.
        assertFalse(waitFor(refused::isFinishing));
        // The device list is refused too, so there is no phone to switch to.
        refused.findViewById(R.id.ic_next).performClick();
        // No activity may be started, since there is no other phone to switch to.
        assertFalse(waitFor(() -> nextStarted() != null));

        LyCloudPhoneActivity accepted = connect("demo-token");
        accepted.findViewById(R.id.llReboot).performClick();
        click(shownDialog(), R.id.restartButton);
        // With the accepted token, the reboot must close the screen without starting another one.
        assertTrue(waitFor(accepted::isFinishing));
        assertNull(nextStarted());
    }
}
