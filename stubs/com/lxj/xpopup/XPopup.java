/*
 * This stub's Builder keeps only the anchor, the offsets and the shadow flag. popupPosition and
 * isDestroyOnDismiss are ignored, and asAttachList drops iconIds; XPopup's Builder applies all of
 * them.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.AttachListPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** Replacement of XPopup's builder, with the options the project sets. */
public class XPopup {
    public static class Builder {
        private final Context context;
        private View atView;
        private int offsetX;
        private int offsetY;
        private Boolean hasShadowBg;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) {
            this.atView = view;
            return this;
        }

        /** Popups are placed below their anchor. */
        public Builder popupPosition(PopupPosition position) {
            return this;
        }

        public Builder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        /** A dismissed popup is always taken off its window. */
        public Builder isDestroyOnDismiss(boolean destroy) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.atView = atView;
            popup.offsetX = offsetX;
            popup.offsetY = offsetY;
            if (hasShadowBg != null) {
                popup.hasShadowBg = hasShadowBg;
            }
            return popup;
        }

        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return asCustom(new AttachListPopupView(context, data, listener));
        }
    }
}
