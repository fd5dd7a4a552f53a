/*
 * Sends calls to the channel, login and QQ plugins through the engine started by FromTheStart,
 * then checks the replies recorded in order and the state each call leaves behind.
 */
package io.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.smart.sdk.CloudPhoneSdk;

import io.flutter.plugins.ChannelUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/** The small channels, called as Dart calls them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest extends FromTheStart {
    @Test
    public void channelPluginRepliesTheManifestChannel() {
        // An empty method name is answered with the channel name, and any other name with
        // notImplemented; ChannelUtil then reports the same name.
        call("channel_plugin", "", null);
        call("channel_plugin", "other", null);
        assertEquals(Arrays.asList("official", "notImplemented"), replies);
        assertEquals("official", ChannelUtil.getChannelName());
    }

    @Test
    public void loginAuthInitSetsUpHttpAndLoadsTheSdks() {
        call("login_auth_plugin", "init", null);
        // init answers success with null, then must have given the application to xUtils and
        // loaded the SDK.
        assertEquals(Collections.singletonList(null), replies);
        assertSame(RuntimeEnvironment.getApplication(), x.app());
        assertTrue(CloudPhoneSdk.isLoaded());
    }

    @Test
    public void qqRepliesEmpty() {
        call("qq", "anything", null);
        // Any method name on the qq channel is answered with an empty string.
        assertEquals("", replies.get(0));
    }
}
