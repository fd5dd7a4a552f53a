package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement of XPopup's popup base: show() lays the popup's layout over the activity's content
 * (centred, or below the anchor view with the offsets), dismiss() takes it off again.
 */
public class BasePopupView extends FrameLayout {
    public View atView;
    public int offsetX;
    public int offsetY;
    public boolean hasShadowBg = true;
    private boolean created;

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

    public BasePopupView show() {
        Activity activity = activityOf(getContext());
        if (activity == null || getParent() != null) {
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
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public boolean isShow() {
        return getParent() != null;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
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
