/*
 * Drives one scripted session: starts the stub API server, puts its base address in
 * cloudphone.api.base, builds MyFlutterActivity and sends one MethodCall on a channel as Dart
 * would. It then replays the comma-separated click script and prints the screen after each step.
 * settle() pumps the main looper and turns each started Intent into a built activity kept in
 * activities. top() and dialog() decide what window() returns, so lookups and print() both walk
 * the showing dialog, or else the newest activity that is not finishing. show() prints only SDK
 * log lines and toasts not printed before, using sdkLines and lastToast as cursors.
 */
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import io.flutter.MyFlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localapi.LocalApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the real MyFlutterActivity under Robolectric with the local API server from
 * stubs/, plays the Dart side for one method call and prints the reply and what the screen shows.
 * -Dchannel=com.caldazo.android/NAME -Dmethod=M -Dargs='{json}' -Dclick=viewId,KEYCODE_BACK,shown text,editId=typed text,...
 * -Dpost=text posts a String on the EventBus after the call
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Every activity built, in start order: MyFlutterActivity first, then each one settle() opens;
     * top() scans it from the end.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * How many CloudPhoneSdk log items show() has already printed; the next show() prints from
     * this index on.
     */
    private int sdkLines;
    /**
     * The toast printed last, compared by identity, so a toast that is still the latest after a
     * later step is not printed twice.
     */
    private Toast lastToast;

    @Test
    public void start() throws Exception {
        // The base is set before the activity is built, so it is in place from the first lifecycle
        // call onward.
        String base = new LocalApiServer("stubs/localapi/devices.json").start(0);
        System.setProperty("cloudphone.api.base", base);
        System.out.println("API server: " + base);
        MyFlutterActivity flutter = Robolectric.buildActivity(MyFlutterActivity.class).setup().get();
        activities.add(flutter);
        String channel = System.getProperty("channel", "com.caldazo.android/channel_plugin");
        String method = System.getProperty("method", "");
        // Gson turns the -Dargs JSON object into a Map, with untyped numbers coming out as Double;
        // an absent property gives an empty map.
        Object args = new Gson().fromJson(System.getProperty("args", "{}"), Map.class);
        System.out.println("call " + channel + " " + method + " " + args);
        // The Result callbacks print whichever of success, error or notImplemented the plugin
        // answers; a false return is reported as no plugin on the channel.
        boolean sent = flutter.getFlutterEngine().getDartExecutor().send(channel, new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) { System.out.println("reply: " + result); }
            public void error(String code, String message, Object details) { System.out.println("error: " + code + " " + message); }
            public void notImplemented() { System.out.println("not implemented"); }
        });
        if (!sent) {
            System.out.println("no plugin is registered on " + channel);
        }
        // Replies can come on later looper turns after HTTP round trips, so the looper is settled
        // before anything is printed.
        settle();
        if (System.getProperty("post") != null) {
            System.out.println("> EventBus post " + System.getProperty("post"));
            // Posted as a plain String, so only subscribers whose event type accepts a String
            // receive it.
            EventBus.getDefault().post(System.getProperty("post"));
            settle();
        }
        show();
        // Each entry is one step, e.g. -Dclick=tvConfirm,KEYCODE_BACK clicks and then presses
        // back; an absent property splits to one empty entry, which is skipped.
        for (String click : System.getProperty("click", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            Activity top = top();
            if (click.startsWith("KEYCODE_")) {
                // Down and up are both sent, to the showing dialog if there is one, else to the
                // top activity; the non-short-circuit | dispatches the up event even when down
                // already reports it handled.
                int code = KeyEvent.keyCodeFromString(click);
                Dialog dialog = dialog();
                System.out.println("> key " + click + " handled=" + (dialog != null
                        ? dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) | dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code))
                        : top.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)) | top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code))));
            } else if (click.contains("=")) {
                // Limit 2 keeps any later '=' in the typed text: name=a=b types "a=b" into the
                // view whose id is name.
                String[] field = click.split("=", 2);
                TextView view = window().findViewById(top.getResources().getIdentifier(field[0], "id", top.getPackageName()));
                System.out.println("> type " + click + (view == null ? ": not shown" : ""));
                if (view != null) {
                    view.setText(field[1]);
                }
            } else {
                View root = window();
                int id = top.getResources().getIdentifier(click, "id", top.getPackageName());
                // A name that is not a resource id falls back to the first visible TextView, depth
                // first, whose text is exactly that string.
                View view = id != 0 ? root.findViewById(id) : withText(root, click);
                // Climbs to the nearest clickable ancestor, since a row often takes the click
                // rather than its text view; the climb stops at the decor view, whose parent is
                // not a View.
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // A view that is missing or not shown is reported and not clicked.
                System.out.println("> click " + click + (view == null || !view.isShown() ? ": not shown" : " handled=" + view.performClick()));
            }
            // Each step is followed by settle and show, so the next step looks up views on the
            // screen this one produced.
            settle();
            show();
        }
    }

    /** Runs the main looper while HTTP replies arrive, and opens each activity that was started. */
    private void settle() throws InterruptedException {
        // 20 rounds of a 50 ms sleep give background threads about a second of real time; each
        // round also advances the main looper by 100 ms and runs what is due.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next;
            // Drains every started Intent and builds each through setup with that intent, so its
            // extras reach it; a class not on the classpath ends the run with
            // IllegalStateException.
            while ((next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("started " + next.getComponent().getClassName() + " " + next.getExtras());
                try {
                    activities.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Newest activity that is not finishing; if every one is finishing, it falls back to the
     * first, so a caller always gets an activity.
     */
    private Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return activities.get(0);
    }

    /**
     * Only the most recently created dialog is considered, and only while it is showing.
     */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Decor view of what lies on top: a showing dialog is chosen over the activity.
     */
    private View window() {
        Dialog dialog = dialog();
        return (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
    }

    /** A view shown with this text, for list items that have no id of their own. */
    private View withText(View view, String text) {
        // Visibility is checked only on the candidate itself; children of a hidden group are still
        // searched, and the later isShown check reports such a match as not shown.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Prints new SDK log lines, a new toast (its text, or its custom view tree indented one
     * level), then the top activity's class and the visible tree of window().
     */
    private void show() {
        List<ShadowLog.LogItem> sdkLog = ShadowLog.getLogsForTag("CloudPhoneSdk");
        for (ShadowLog.LogItem item : sdkLog.subList(sdkLines, sdkLog.size())) {
            System.out.println("sdk: " + item.msg);
        }
        sdkLines = sdkLog.size();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            // A toast with a custom view prints an empty label here and then its view tree.
            System.out.println("toast: " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : ""));
            if (toast.getView() != null) {
                print(toast.getView(), 1);
            }
            lastToast = toast;
        }
        Activity top = top();
        System.out.println("== " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        print(window(), 0);
    }

    /**
     * Depth-first dump that skips invisible subtrees; only views with a resource id or non-empty
     * text get a line and indent their children, so wrappers without ids add no indentation.
     */
    private void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids above zero are looked up as resource names; NO_ID (-1) is skipped.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                    + (text == null ? "" : " \"" + text + "\""));
            depth++;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth);
            }
        }
    }
}
