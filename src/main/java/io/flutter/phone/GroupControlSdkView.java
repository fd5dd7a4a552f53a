/*
 * A black-backed SdkView subclass that lets the superclass measure and lay out first, then
 * overrides only the getYsDisplay child's size and position.
 */
package io.flutter.phone;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.smart.play.api.SdkView;

/**
 * Forces the SDK's display child to fill exactly this view's padded content
 * area when it is measured and laid out.
 */
final class GroupControlSdkView extends SdkView {
  GroupControlSdkView(Context context) {
    super(context);
    setBackgroundColor(Color.BLACK);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    View display = getYsDisplay();
    // With no display, a display under another parent or a GONE display, the superclass result
    // stands.
    if (display == null || display.getParent() != this || display.getVisibility() == View.GONE) {
      return;
    }

    // The padding is removed with a floor of 1, so the exact spec is never zero or negative; for
    // example, 300 wide with 2 px padding on each side gives 296.
    int width = Math.max(1, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
    int height = Math.max(1, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
    display.measure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // This runs after the superclass so that this placement of the display wins.
    super.onLayout(changed, left, top, right, bottom);
    View display = getYsDisplay();
    if (display == null || display.getParent() != this || display.getVisibility() == View.GONE) {
      return;
    }

    int contentLeft = getPaddingLeft();
    int contentTop = getPaddingTop();
    int contentRight = getWidth() - getPaddingRight();
    int contentBottom = getHeight() - getPaddingBottom();
    display.layout(contentLeft, contentTop, contentRight, contentBottom);
  }
}
