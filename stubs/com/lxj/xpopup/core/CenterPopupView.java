package com.lxj.xpopup.core;

import android.content.Context;

/** Replacement of XPopup's centred popup. */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
