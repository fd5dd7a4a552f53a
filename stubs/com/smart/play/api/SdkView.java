package com.smart.play.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in of the vendor SDK's stream view (the renderer is not rebuilt): a plain view holding one
 * display child, whose text-free background shows that a stream is attached.
 */
public class SdkView extends FrameLayout {
    private final View display;

    public SdkView(Context context) {
        this(context, null);
    }

    public SdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        display = new View(context);
        addView(display, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getYsDisplay() {
        return display;
    }
}
