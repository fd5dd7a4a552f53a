/*
 * Draggable floating button. It takes every touch away from its children, moves itself by
 * translation once a drag passes the touch slop, and treats a release without a drag as a click on
 * itself. downX and downY hold the raw finger position at the press, and startX and startY hold
 * the translation then, so each move sets the translation to the start value plus the total finger
 * offset.
 */
package io.flutter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.caldazo.android.R;

/**
 * 悬浮菜单按钮：可拖动，未移动时按点击处理
 */
public class FloatingBarView extends FrameLayout {
    private final int touchSlop;
    private float downX, downY, startX, startY;
    private boolean dragging;

    public FloatingBarView(Context context) {
        this(context, null);
    }

    public FloatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled touch slop in pixels; finger movement within this distance still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        inflate(context, R.layout.gb_floating_view_layout, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event sends all touches to onTouchEvent here, so views in the
        // inflated layout never receive them.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once dragging is set it stays set until the next press, so small moves after a
                // drag still follow the finger. With slop 8, a 5 px move does nothing and a later
                // 12 px move sets the translation to start + 12.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    setTranslationX(startX + dx);
                    setTranslationY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release after a drag does not click; any other release fires the click
                // listener.
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
