package com.lxj.xpopup.enums;

/** Replacement of XPopup's popup positions. */
public enum PopupPosition {
    Left, Right, Top, Bottom
}
