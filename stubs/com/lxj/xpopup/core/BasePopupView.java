package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement of XPopup's popup base: show() puts the popup's layout in its own full-screen window
 * over the activity (centred, or below the anchor view with the offsets), dismiss() closes it.
 */
public class BasePopupView extends FrameLayout {
    public View atView;
    public int offsetX;
    public int offsetY;
    public boolean hasShadowBg = true;
    private boolean created;
    private Dialog window;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected void onCreate() {
    }

    /**
     * This stub's show() opens the popup at once, with no animation, and any click on its frame
     * dismisses it. XPopup animates popups, lets dismissOnTouchOutside turn off outside taps, and
     * places attach popups by its own fitting rather than just below atView.
     */
    public BasePopupView show() {
        Activity activity = activityOf(getContext());
        if (activity == null || isShow()) {
            return this;
        }
        if (!created) {
            created = true;
            View content = getImplLayoutId() == 0 ? null
                    : LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            if (content != null) {
                LayoutParams lp = new LayoutParams(content.getLayoutParams());
                if (atView == null) {
                    lp.gravity = Gravity.CENTER;
                } else {
                    int[] anchor = new int[2];
                    atView.getLocationInWindow(anchor);
                    lp.gravity = Gravity.TOP | Gravity.START;
                    lp.leftMargin = anchor[0] + offsetX;
                    lp.topMargin = anchor[1] + atView.getHeight() + offsetY;
                }
                addView(content, lp);
            }
            onCreate();
        }
        setBackgroundColor(hasShadowBg ? Color.argb(0x80, 0, 0, 0) : Color.TRANSPARENT);
        setClickable(true);
        setOnClickListener(v -> dismiss());
        if (window == null) {
            window = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            window.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        window.show();
        return this;
    }

    public boolean isShow() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
