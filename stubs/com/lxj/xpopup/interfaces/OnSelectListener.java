package com.lxj.xpopup.interfaces;

/** Replacement of XPopup's list selection listener. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
