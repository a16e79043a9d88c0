package ui;

import android.util.SparseArray;

/**
 * A group of the expandable menu: its caption and icon (a negative resource id means "none") and
 * its children keyed by position.
 */
public class MenuSection {
    private int textResId = -1;
    private int iconResId = -1;
    private final SparseArray<MenuItem> items = new SparseArray<MenuItem>();

    public MenuSection(int p_textResId, int p_iconResId) {
        textResId = p_textResId;
        iconResId = p_iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public SparseArray<MenuItem> getItems() {
        return items;
    }
}
