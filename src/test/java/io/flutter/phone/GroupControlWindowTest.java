/*
 * Checks the pure geometry of the group control window and the touch handling of its views. fit,
 * fitVideo and resize in GroupControlWindowGeometry take bounds, an aspect ratio and limits and
 * return new Bounds, which are compared as "x,y wxh" strings. The layout flags resize edges near
 * its border only while resizing is enabled, and the floating window switches the activity's
 * not-focusable flag between the ball and the panel.
 */
package io.flutter.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.flutter.phone.GroupControlWindowGeometry.Bounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The group window's ratio geometry and its edge detection. */
@RunWith(RobolectricTestRunner.class)
public class GroupControlWindowTest {
    private static void assertBounds(int x, int y, int width, int height, Bounds bounds) {
        // One string, so a mismatch prints all four numbers at once.
        assertEquals(x + "," + y + " " + width + "x" + height,
                bounds.x + "," + bounds.y + " " + bounds.width + "x" + bounds.height);
    }

    @Test
    public void fitKeepsTheRatioOfTheContentAndStaysOnTheScreen() {
        // First: (860−20)/(600−40) = 840/560 = 1.5, and x 900 is pulled back to 1000−860 = 140.
        // Second: width 10 at ratio 0.5 gives height 20, and the negative position clamps to 0,0.
        // Third: 1920 × 0.5 = 960 wide, centred at (1080−960)/2 = 60.
        assertBounds(140, 0, 860, 600, GroupControlWindowGeometry.fit(new Bounds(900, 50, 2000, 900), 1.5f, 100, 1000, 600, 20, 40));
        assertBounds(0, 0, 10, 20, GroupControlWindowGeometry.fit(new Bounds(-5, -5, 2, 2), 0.5f, 10, 1000, 600));
        assertBounds(60, 0, 960, 1920, GroupControlWindowGeometry.fitVideo(1080, 1920, 0.5f, false));
    }

    @Test
    public void resizeAnchorsTheDraggedAxisAndCentresTheOther() {
        int right = GroupControlWindowLayout.RIGHT;
        int bottom = GroupControlWindowLayout.BOTTOM;
        // Dragging right and bottom by 40 and 60: height 360 gives width 360 × 4/3 = 480, which is
        // larger than 440, and the top-left stays at 100,100.
        assertBounds(100, 100, 480, 360,
                GroupControlWindowGeometry.resize(new Bounds(100, 100, 400, 300), right | bottom, 40, 60, 4f / 3, 50, 2000, 2000));
        // Left edge by −30: width 430 gives height 322.5, rounded to 323; the right edge stays at
        // 500, so x = 70, and y = 100 + (300−323)/2 ≈ 89 keeps it centred.
        assertBounds(70, 89, 430, 323,
                GroupControlWindowGeometry.resize(new Bounds(100, 100, 400, 300), GroupControlWindowLayout.LEFT, -30, 0, 4f / 3, 50, 2000, 2000));
        // Without a horizontal edge the window grows about its centre, up to the nearer screen side.
        assertBounds(0, 100, 300, 225,
                GroupControlWindowGeometry.resize(new Bounds(50, 100, 200, 150), bottom, 0, 300, 4f / 3, 50, 2000, 2000));
    }

    @Test
    public void edgesAreFlaggedWithinEightDpAndOnlyWhileResizing() {
        GroupControlWindowLayout layout = new GroupControlWindowLayout(RuntimeEnvironment.getApplication(), null);
        layout.layout(0, 0, 400, 300);
        // At Robolectric's default density of 1, 8 dp is 8 px: (2, 7) is near left and top, and
        // (392, 292) is 8 px from the right and bottom of the 400x300 layout.
        assertEquals(GroupControlWindowLayout.LEFT | GroupControlWindowLayout.TOP, layout.resizeEdges(2, 7));
        assertEquals(GroupControlWindowLayout.RIGHT | GroupControlWindowLayout.BOTTOM, layout.resizeEdges(392, 292));
        assertEquals(0, layout.resizeEdges(200, 150));
        // A down on the right edge is intercepted, so children do not receive the resize drag.
        assertTrue(layout.onInterceptTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 399, 150, 0)));
        layout.setResizeEnabled(false);
        // With resizing off, no edge is reported even at a corner.
        assertEquals(0, layout.resizeEdges(2, 7));
    }

    @Test
    public void theBallTakesNoFocusAndTheRestoredPanelDoes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView title = new TextView(activity);
        FrameLayout bar = new FrameLayout(activity);
        bar.setLayoutParams(new FrameLayout.LayoutParams(100, 40));
        bar.addView(title);
        TextView ball = new TextView(activity);
        GroupControlFloatingWindow window = new GroupControlFloatingWindow(activity);
        window.attach(title, new GroupControlWindowLayout(activity, null), new View(activity), ball, null);
        // Minimizing to the ball sets FLAG_NOT_FOCUSABLE on the activity window; clicking the ball
        // restores the panel and clears the flag.
        window.minimize();
        int notFocusable = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        assertEquals(notFocusable, activity.getWindow().getAttributes().flags & notFocusable);
        ball.performClick();
        assertEquals(0, activity.getWindow().getAttributes().flags & notFocusable);
    }
}
