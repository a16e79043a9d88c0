package ui;

import android.util.SparseArray;

/**
 * A group of the expandable menu: an item with a caption and icon, and its children keyed by
 * position.
 */
public class MenuSection extends MenuItem {
    /**
     * getItems hands out this same array, so children are added through it. Positions may have
     * gaps.
     */
    private final SparseArray<MenuItem> items = new SparseArray<MenuItem>();

    public MenuSection(int p_textResId, int p_iconResId) {
        super(p_textResId, p_iconResId);
    }

    public SparseArray<MenuItem> getItems() {
        return items;
    }
}
