/*
 * Base for Robolectric tests that start the real MyFlutterActivity against a stub API server and
 * play the Dart side of channel calls. startProgram builds the activity before each test. call
 * sends a MethodCall and records each answer in replies. waitFor, open, shownDialog, click and
 * shown let a test follow the screens a call starts. Every activity built through track is
 * destroyed after the test, newest first.
 */
package io.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.Utils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts MyFlutterActivity with the local API server, and plays the Dart side of a channel call. */
public abstract class FromTheStart {
    /**
     * Server base address, started by the first test that runs and reused while this static stays
     * set.
     */
    private static String api;
    /**
     * Controllers in build order; closeActivities tears them down from the end.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    protected MyFlutterActivity flutter;
    /**
     * One entry per answer, in arrival order: the result itself, "error CODE" or "notImplemented".
     */
    protected final List<Object> replies = new ArrayList<>();

    @Before
    public void startProgram() throws Exception {
        if (api == null) {
            api = new LocalApiServer("stubs/localapi/devices.json").start(0);
        }
        // Set before each build so the activity always sees the shared server address.
        System.setProperty("cloudphone.api.base", api);
        // Each test has a new Application; utilcode follows the activities of the one it was given.
        Utils.init(RuntimeEnvironment.getApplication());
        // Built through track, so closeActivities destroys it after the test.
        flutter = track(Robolectric.buildActivity(MyFlutterActivity.class)).setup().get();
    }

    /** Destroys what the test opened, so that the next test's top activity is its own. */
    @After
    public void closeActivities() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Each activity goes through pause, stop and destroy in that order, newest first, the
            // way a back stack unwinds.
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    private static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    protected void call(String channel, String method, Object args) {
        // The short name gets the app's channel prefix, so call("qq", …) reaches the full qq
        // channel; the test fails here if send reports no handler.
        assertTrue(flutter.getFlutterEngine().getDartExecutor().send("com.caldazo.android/" + channel, new MethodCall(method, args),
                new MethodChannel.Result() {
                    public void success(Object result) { replies.add(result); }
                    public void error(String code, String message, Object details) { replies.add("error " + code); }
                    public void notImplemented() { replies.add("notImplemented"); }
                }));
        // One looper pass runs what the plugin posted to the main thread; answers that wait on
        // HTTP need waitFor.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Alternating key and value, e.g. args("a", 1, "b", 2) gives {a=1, b=2}; a repeated key keeps
     * its later value, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    protected static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Runs the main looper while HTTP replies arrive, until the condition holds or 3 s pass. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of a 30 ms sleep and 50 ms of looper time; it returns at once if the
        // condition already holds and checks once more at the end, so success in the last round
        // still counts.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    protected static Intent nextStarted() {
        // Takes a started Intent off Robolectric's record, or null when none is left.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity that the code started last, as Android would. */
    protected static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        // Fails when the started activity is of another class; a null intent throws
        // NullPointerException here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent so its extras reach the activity, and tracked for
        // teardown.
        return track(Robolectric.buildActivity(type, intent)).setup().get();
    }

    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the most recently created dialog is still showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static void click(Dialog dialog, int id) {
        // Fails when the view does not handle the click, then runs the looper once so the work the
        // click posts is done.
        assertTrue(dialog.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also needs every ancestor visible and the view attached, not only the view's own
        // visibility.
        return view != null && view.isShown();
    }
}
