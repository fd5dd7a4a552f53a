/*
 * Turns the activity's own window into a floating panel that can be dragged, resized from its
 * border and collapsed into a small circular ball that snaps to the left or right screen side.
 * attach must run first: it measures the chrome, sets the window flags and top-left gravity,
 * restores saved or centred bounds, and installs every touch listener. Position and size live in
 * the window's LayoutParams x, y, width and height. expandedBounds holds the panel size while the
 * ball is showing. Sizes pass through GroupControlWindowGeometry with the aspect ratio, dp(200),
 * the available area and the chrome, and saveState writes the keys that attach reads back.
 */
package io.flutter.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.caldazo.android.R;

import java.util.function.BooleanSupplier;

final class GroupControlFloatingWindow {
  private final Activity activity;
  private final Window window;
  private GroupControlWindowLayout border;
  private View panel;
  private View ball;
  private TextView title;
  private CharSequence restoreDescription;
  private boolean minimized;
  /**
   * Panel bounds kept while minimized, then reused by restore, setContentMetrics and saveState.
   */
  private GroupControlWindowGeometry.Bounds expandedBounds;
  /**
   * Window bounds captured at ACTION_DOWN; every move or resize is computed from these plus the
   * total finger offset, not step by step.
   */
  private GroupControlWindowGeometry.Bounds gestureStart;
  private float aspectRatio = 9f / 16f;
  /**
   * Base chrome is the border padding plus the title bar height; chromeWidth and chromeHeight add
   * the extra amounts from setContentMetrics, and the geometry helper receives them.
   */
  private int baseChromeWidth;
  private int baseChromeHeight;
  private int chromeWidth;
  private int chromeHeight;
  /**
   * Usable screen area, kept at least 1 by updateAvailableSize.
   */
  private int availableWidth;
  private int availableHeight;
  private float downX;
  private float downY;
  private int pointerId;
  private int resizeEdges;
  private boolean ballMoved;
  private Drawable expandedBackground;
  private Drawable minimizedBackground;
  /**
   * Consulted by restore; the default always allows expanding.
   */
  private BooleanSupplier restoreAllowed = () -> true;

  GroupControlFloatingWindow(Activity activity) {
    this.activity = activity;
    window = activity.getWindow();
  }

  void setRestoreAllowed(BooleanSupplier allowed) { restoreAllowed = allowed; }

  @SuppressLint("ClickableViewAccessibility")
  void attach(TextView title, GroupControlWindowLayout border, View panel, View ball, Bundle saved) {
    this.title = title;
    this.border = border;
    this.panel = panel;
    this.ball = ball;
    // The title bar's height comes from its layout params, not from a measured size.
    baseChromeWidth = border.getPaddingLeft() + border.getPaddingRight();
    View titleBar = (View) title.getParent();
    baseChromeHeight = border.getPaddingTop() + border.getPaddingBottom()
        + titleBar.getLayoutParams().height;
    chromeWidth = saved == null
        ? baseChromeWidth : saved.getInt("groupChromeWidth", baseChromeWidth);
    chromeHeight = saved == null
        ? baseChromeHeight : saved.getInt("groupChromeHeight", baseChromeHeight);
    expandedBackground = border.getBackground();
    restoreDescription = ball.getContentDescription();
    GradientDrawable circle = new GradientDrawable();
    circle.setShape(GradientDrawable.OVAL);
    circle.setColor(0xFF2875D7);
    circle.setStroke(dp(2), 0xFF9DBFF0);
    minimizedBackground = circle;

    // FLAG_NOT_TOUCH_MODAL passes touches outside the window to whatever is behind it, and
    // setFinishOnTouchOutside(false) keeps those touches from closing the activity.
    activity.setFinishOnTouchOutside(false);
    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND
        | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    window.getDecorView().setPadding(0, 0, 0, 0);
    updateAvailableSize();
    WindowManager.LayoutParams params = window.getAttributes();
    // Top-left gravity makes params.x and y plain offsets from the top-left corner, which every
    // clamp and dock calculation here assumes.
    params.gravity = Gravity.TOP | Gravity.LEFT;
    window.setAttributes(params);

    if (saved != null) {
      float savedAspect = saved.getFloat("groupWindowAspect", aspectRatio);
      // Non-positive, NaN or infinite saved ratios are ignored; min(r, 1/r) folds a landscape
      // value such as 1.778 back to 0.5625.
      if (savedAspect > 0f && Float.isFinite(savedAspect)) {
        aspectRatio = Math.min(savedAspect, 1f / savedAspect);
      }
    }
    // On a fresh start the width is 88% of the available width (1080 gives 950) and the height is
    // the full available height, but fit is then capped at 78% of the height (2000 gives 1560).
    GroupControlWindowGeometry.Bounds initial = new GroupControlWindowGeometry.Bounds(
        saved == null ? 0 : saved.getInt("groupWindowX"),
        saved == null ? 0 : saved.getInt("groupWindowY"),
        saved == null ? Math.round(availableWidth * 0.88f)
            : saved.getInt("groupWindowWidth", Math.round(availableWidth * 0.88f)),
        saved == null ? availableHeight
            : saved.getInt("groupWindowHeight", availableHeight));
    expandedBounds = GroupControlWindowGeometry.fit(initial, aspectRatio, dp(200),
        availableWidth, saved == null ? Math.max(1, Math.round(availableHeight * 0.78f))
            : availableHeight,
        chromeWidth, chromeHeight);
    // A fresh panel is centred; for example, width 950 on a 1080-wide area gives x = 65.
    if (saved == null) {
      expandedBounds = new GroupControlWindowGeometry.Bounds(
          (availableWidth - expandedBounds.width) / 2,
          (availableHeight - expandedBounds.height) / 2,
          expandedBounds.width, expandedBounds.height);
    }
    setBounds(expandedBounds);

    bindGesture(title, false);
    bindGesture(border, true);
    bindBallGesture();
    ball.setOnClickListener(v -> restore());

    // minimize picks a default ball spot from the panel, then the saved ball position overrides it
    // and dockBall snaps it back to a side.
    if (saved != null && saved.getBoolean("groupWindowMinimized", false)) {
      minimize();
      params = window.getAttributes();
      params.x = saved.getInt("groupBallX", params.x);
      params.y = saved.getInt("groupBallY", params.y);
      window.setAttributes(params);
      dockBall();
    }
  }

  void setDeviceName(String name) {
    title.setText(name == null ? "" : name);
    ball.setContentDescription(restoreDescription
        + (name == null ? "" : "，" + name));
  }

  void setConnecting(boolean connecting) {
    ((TextView) ball).setText(connecting ? "连接中"
        : activity.getString(R.string.group_window_ball));
  }

  boolean isMinimized() { return minimized; }

  /**
   * Repeated calls do nothing, so the stored panel bounds are not overwritten with the ball's
   * bounds.
   */
  void minimize() {
    if (minimized) return;
    // The live panel bounds must be captured before the window shrinks to the ball.
    expandedBounds = currentBounds();
    minimized = true;
    border.setResizeEnabled(false);
    panel.setVisibility(View.INVISIBLE);
    ball.setVisibility(View.VISIBLE);
    border.setBackground(minimizedBackground);
    // Padding is removed so the circle background fills the whole ball window.
    border.setPadding(0, 0, 0, 0);
    InputMethodManager input =
        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    if (input != null) {
      input.hideSoftInputFromWindow(border.getWindowToken(), 0);
    }
    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    // The ball is dp(56) square (168 px at density 3), capped by the smaller screen side and at
    // least 1.
    int size = Math.max(1, Math.min(dp(56), Math.min(availableWidth, availableHeight)));
    int centerX = expandedBounds.x + expandedBounds.width / 2;
    // The ball goes to the side nearer the panel's centre; for example, x 65 and width 950 give a
    // centre of 540, which is not below 1080/2, so the ball sits at 1080 - 168 = 912.
    int x = centerX < availableWidth / 2 ? 0 : availableWidth - size;
    int y = Math.max(0, Math.min(expandedBounds.y, availableHeight - size));
    setBounds(new GroupControlWindowGeometry.Bounds(x, y, size, size));
  }

  private void restore() {
    // This does nothing unless the window is minimized and the supplier allows expanding.
    if (!minimized || !restoreAllowed.getAsBoolean()) return;
    minimized = false;
    border.setBackground(expandedBackground);
    border.setPadding(dp(2), dp(2), dp(2), dp(2));
    border.setResizeEnabled(true);
    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    // The bounds are refitted because the screen area or chrome may have changed while the ball
    // was showing.
    expandedBounds = fit(expandedBounds);
    setBounds(expandedBounds);
    ball.setVisibility(View.GONE);
    panel.setVisibility(View.VISIBLE);
    border.requestLayout();
  }

  /**
   * widthDp and heightDp are added to the base chrome unchanged, without a dp conversion. Ratio
   * changes under 0.001 with the same chrome return early.
   */
  void setContentMetrics(float ratio, int widthDp, int heightDp) {
    if (ratio <= 0f || !Float.isFinite(ratio)) return;
    int nextChromeWidth = baseChromeWidth + widthDp;
    int nextChromeHeight = baseChromeHeight + heightDp;
    boolean changedRatio = Math.abs(ratio - aspectRatio) >= 0.001f;
    if (!changedRatio && chromeWidth == nextChromeWidth && chromeHeight == nextChromeHeight) {
      return;
    }
    // While minimized the stored panel bounds are changed, and the ball window is left alone (see
    // the end of this method).
    GroupControlWindowGeometry.Bounds current = minimized ? expandedBounds : currentBounds();
    int contentWidth = Math.max(1, current.width - chromeWidth);
    int contentHeight = Math.max(1, current.height - chromeHeight);
    // On a ratio change the new content width is sqrt(area × ratio), so the content keeps its area
    // at the new shape; for example, 900×1600 at ratio 1 gives 1200. The height stays as it is
    // until fit adjusts it.
    int width = nextChromeWidth + (changedRatio
        ? Math.round((float) Math.sqrt((double) contentWidth * contentHeight * ratio))
        : contentWidth);
    aspectRatio = ratio;
    chromeWidth = nextChromeWidth;
    chromeHeight = nextChromeHeight;
    GroupControlWindowGeometry.Bounds changed =
        new GroupControlWindowGeometry.Bounds(current.x, current.y, width, current.height);
    expandedBounds = fit(changed);
    if (!minimized) setBounds(expandedBounds);
  }

  /**
   * The available size is measured again before anything is refitted. A minimized window resizes
   * the ball with the same formula as minimize and re-docks it.
   */
  void onConfigurationChanged() {
    updateAvailableSize();
    if (minimized) {
      expandedBounds = fit(expandedBounds);
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = Math.max(1, Math.min(dp(56), Math.min(availableWidth, availableHeight)));
      params.height = params.width;
      window.setAttributes(params);
      dockBall();
    } else {
      expandedBounds = fit(currentBounds());
      setBounds(expandedBounds);
    }
  }

  void saveState(Bundle out) {
    // The panel bounds are saved even when minimized, so attach can rebuild the panel. The ball
    // keys always store the live window position, and attach only uses them when the window was
    // minimized.
    GroupControlWindowGeometry.Bounds bounds = minimized ? expandedBounds : currentBounds();
    out.putInt("groupWindowWidth", bounds.width);
    out.putInt("groupWindowHeight", bounds.height);
    out.putInt("groupWindowX", bounds.x);
    out.putInt("groupWindowY", bounds.y);
    out.putFloat("groupWindowAspect", aspectRatio);
    out.putInt("groupChromeWidth", chromeWidth);
    out.putInt("groupChromeHeight", chromeHeight);
    out.putBoolean("groupWindowMinimized", minimized);
    WindowManager.LayoutParams params = window.getAttributes();
    out.putInt("groupBallX", params.x);
    out.putInt("groupBallY", params.y);
  }

  private void updateAvailableSize() {
    // On API 30 and later, system-bar and cutout insets are subtracted even when the bars are
    // hidden. Older versions subtract only the top of the visible frame from the display size.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
      Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(
          WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
      availableWidth = metrics.getBounds().width() - insets.left - insets.right;
      availableHeight = metrics.getBounds().height() - insets.top - insets.bottom;
    } else {
      Point size = new Point();
      activity.getWindowManager().getDefaultDisplay().getSize(size);
      Rect frame = new Rect();
      window.getDecorView().getWindowVisibleDisplayFrame(frame);
      availableWidth = size.x;
      availableHeight = size.y - Math.max(0, frame.top);
    }
    availableWidth = Math.max(1, availableWidth);
    availableHeight = Math.max(1, availableHeight);
  }

  private int dp(int value) {
    return Math.round(value * activity.getResources().getDisplayMetrics().density);
  }

  /**
   * Reads the geometry back from the window attributes that setBounds writes.
   */
  private GroupControlWindowGeometry.Bounds currentBounds() {
    WindowManager.LayoutParams params = window.getAttributes();
    return new GroupControlWindowGeometry.Bounds(
        params.x, params.y, params.width, params.height);
  }

  private GroupControlWindowGeometry.Bounds fit(
      GroupControlWindowGeometry.Bounds bounds) {
    return GroupControlWindowGeometry.fit(bounds, aspectRatio, dp(200),
        availableWidth, availableHeight, chromeWidth, chromeHeight);
  }

  private void setBounds(GroupControlWindowGeometry.Bounds bounds) {
    WindowManager.LayoutParams params = window.getAttributes();
    params.x = bounds.x;
    params.y = bounds.y;
    params.width = bounds.width;
    params.height = bounds.height;
    window.setAttributes(params);
  }

  private void move(int dx, int dy) {
    // Clamped to keep the whole window inside the available area; a window larger than the area is
    // pinned at 0.
    setBounds(new GroupControlWindowGeometry.Bounds(
        Math.max(0, Math.min(gestureStart.x + dx, availableWidth - gestureStart.width)),
        Math.max(0, Math.min(gestureStart.y + dy, availableHeight - gestureStart.height)),
        gestureStart.width, gestureStart.height));
  }

  /**
   * Raw screen coordinates are used because the window moves under the finger, which would shift
   * view-local coordinates.
   */
  private void beginGesture(MotionEvent event) {
    pointerId = event.getPointerId(0);
    downX = event.getRawX();
    downY = event.getRawY();
    gestureStart = currentBounds();
  }

  @SuppressLint("ClickableViewAccessibility")
  private void bindGesture(View view, boolean resize) {
    view.setOnTouchListener((v, event) -> {
      // While minimized the touch is not consumed, so the panel and border do not react.
      if (minimized) return false;
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          // The border starts a resize only when the touch lands on an edge reported by
          // resizeEdges. Otherwise it returns false so the touch reaches child views. The title
          // bar always drags.
          resizeEdges = resize
              ? border.resizeEdges(event.getX(), event.getY()) : 0;
          if (resize && resizeEdges == 0) return false;
          beginGesture(event);
          return true;
        case MotionEvent.ACTION_MOVE:
          // Moves whose first pointer differs from the one pressed are consumed but ignored.
          if (event.getPointerId(0) != pointerId) return true;
          int dx = Math.round(event.getRawX() - downX);
          int dy = Math.round(event.getRawY() - downY);
          if (resize) {
            setBounds(GroupControlWindowGeometry.resize(gestureStart, resizeEdges, dx, dy,
                aspectRatio, dp(200), availableWidth, availableHeight,
                chromeWidth, chromeHeight));
          } else {
            move(dx, dy);
          }
          return true;
        case MotionEvent.ACTION_UP:
          v.performClick();
          return true;
        case MotionEvent.ACTION_CANCEL:
        // Cancel and extra pointers are consumed and leave the window wherever the last move put
        // it.
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_POINTER_DOWN:
          return true;
        default:
          return false;
      }
    });
  }

  @SuppressLint("ClickableViewAccessibility")
  private void bindBallGesture() {
    // Jitter within the touch slop keeps the gesture a tap. Once the slop is exceeded, ballMoved
    // stays true for the rest of the gesture.
    int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
    ball.setOnTouchListener((v, event) -> {
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          beginGesture(event);
          ballMoved = false;
          return true;
        case MotionEvent.ACTION_MOVE:
          if (event.getPointerId(0) != pointerId) return true;
          int dx = Math.round(event.getRawX() - downX);
          int dy = Math.round(event.getRawY() - downY);
          if (Math.hypot(dx, dy) > slop) ballMoved = true;
          if (ballMoved) move(dx, dy);
          return true;
        case MotionEvent.ACTION_UP:
          // A drag ends by snapping to a side. A tap reaches the click listener, which restores
          // the panel.
          if (ballMoved) dockBall();
          else v.performClick();
          return true;
        case MotionEvent.ACTION_CANCEL:
          // A cancelled drag still snaps, so the ball is never left in mid-screen.
          dockBall();
          return true;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_POINTER_DOWN:
          return true;
        default:
          return false;
      }
    });
  }

  /**
   * Snaps to the side nearer the ball's centre and clamps y so the ball stays fully on screen.
   */
  private void dockBall() {
    WindowManager.LayoutParams params = window.getAttributes();
    int centerX = params.x + params.width / 2;
    params.x = centerX < availableWidth / 2 ? 0 : Math.max(0, availableWidth - params.width);
    params.y = Math.max(0, Math.min(params.y, availableHeight - params.height));
    window.setAttributes(params);
  }
}
