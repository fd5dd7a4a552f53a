/*
 * Holds one function cell's drawable resource, title and icon edge length in dp.
 */
package io.flutter.phone.dialog;

public class FuncItem {
    public int iconRes;
    public String title;
    public int iconSizeDp;

    public FuncItem(int iconRes, String title, int iconSizeDp) {
        this.iconRes = iconRes;
        this.title = title;
        this.iconSizeDp = iconSizeDp;
    }
}
