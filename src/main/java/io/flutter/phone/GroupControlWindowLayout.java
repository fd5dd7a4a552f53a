/*
 * Android FrameLayout that takes over a touch gesture when its first touch lands within 8 dp of a
 * side. It reports the touched sides as LEFT/TOP/RIGHT/BOTTOM bit flags for the resize math.
 */
package io.flutter.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Container that intercepts touches starting on its edges so they can resize the window. */
public final class GroupControlWindowLayout extends FrameLayout {
  /**
   * Bit flags combine, so a corner touch yields two of them.
   */
  static final int LEFT = 1;
  static final int TOP = 2;
  static final int RIGHT = 4;
  static final int BOTTOM = 8;

  private boolean resizeEnabled = true;

  public GroupControlWindowLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  int resizeEdges(float x, float y) {
    if (!resizeEnabled) return 0;
    // 8 dp in pixels; in a view narrower than two edge widths, one point can set both LEFT and
    // RIGHT.
    int edge = Math.round(8f * getResources().getDisplayMetrics().density);
    int edges = 0;
    if (x < edge) edges |= LEFT;
    if (x >= getWidth() - edge) edges |= RIGHT;
    if (y < edge) edges |= TOP;
    if (y >= getHeight() - edge) edges |= BOTTOM;
    return edges;
  }

  void setResizeEnabled(boolean resizeEnabled) {
    this.resizeEnabled = resizeEnabled;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN
        && resizeEdges(event.getX(), event.getY()) != 0) {
      // Intercepting ACTION_DOWN sends the rest of the gesture to this view's own touch handling
      // instead of to its children.
      return true;
    }
    return super.onInterceptTouchEvent(event);
  }
}
