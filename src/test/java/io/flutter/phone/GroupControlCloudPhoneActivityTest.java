/*
 * Opens GroupControlCloudPhoneActivity through the batchConnectLyCLoudPhone call, as the plugin
 * does, and drives it against the local server. One test moves to the second phone, checks its id
 * in the control dialog and restarts the group until the screen finishes. The other leaves the
 * screen before the SDK reports init.
 */
package io.flutter.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldazo.android.R;

import io.flutter.FromTheStart;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Several phones, opened the way CloudPhonePlugin opens them, on the local server. */
@RunWith(RobolectricTestRunner.class)
public class GroupControlCloudPhoneActivityTest extends FromTheStart {
    @Test
    public void switchesTheMainPhoneAndRebootsTheGroup() throws Exception {
        // The device list goes as a JSON string beside the id list; CP-0101 is both deviceId and
        // the first of deviceIds.
        call("cloud_phone_plugin", "batchConnectLyCLoudPhone", args("deviceId", "CP-0101",
                "deviceIds", Arrays.asList("CP-0101", "CP-0102"), "token", "demo-token", "productId", "101",
                "lyAccessKey", "ak", "lyAccessSecretKey", "sk", "fullScreen", false,
                "devices", "[{\"id\":\"101\",\"name\":\"云手机一号\",\"cloudPhoneId\":\"CP-0101\"},"
                        + "{\"id\":\"102\",\"name\":\"云手机二号\",\"cloudPhoneId\":\"CP-0102\"}]"));
        GroupControlCloudPhoneActivity screen = open(GroupControlCloudPhoneActivity.class);
        // Ready means the loading view is gone and ic_next is visible.
        assertTrue(waitFor(() -> !shown(screen, R.id.loading_ll) && shown(screen, R.id.ic_next)));

        screen.findViewById(R.id.ic_next).performClick();
        // After next, ic_pre appearing shows there is now a phone before the current one.
        assertTrue(waitFor(() -> !shown(screen, R.id.loading_ll) && shown(screen, R.id.ic_pre)));
        screen.findViewById(R.id.menu_icon).performClick();
        ShadowLooper.idleMainLooper();
        Dialog control = shownDialog();
        // The control dialog's id text confirms that CP-0102 is now current.
        assertEquals("设备ID:CP-0102", ((TextView) control.findViewById(R.id.tvDeviceId)).getText().toString());

        ((RecyclerView) control.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Tapping the first row opens a second dialog; its restart button must end with the
        // activity finishing.
        click(shownDialog(), R.id.restartButton);
        assertTrue(waitFor(screen::isFinishing));
    }

    @Test
    public void leavingBeforeTheSdkReportsInitIsQuiet() {
        call("cloud_phone_plugin", "batchConnectLyCLoudPhone", args("deviceId", "CP-0101", "deviceIds",
                Arrays.asList("CP-0101"), "lyAccessKey", "ak", "lyAccessSecretKey", "sk", "fullScreen", false,
                "devices", "[{\"id\":\"101\",\"cloudPhoneId\":\"CP-0101\"}]"));
        // Runs the whole lifecycle through destroy before any looper turn, so nothing posted
        // during start runs first; passing means teardown in this state throws nothing.
        Robolectric.buildActivity(GroupControlCloudPhoneActivity.class, nextStarted()).create().start().resume().pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }
}
