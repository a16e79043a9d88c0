/*
 * Describes one child entry of the expandable menu: either a string-resource caption or an
 * ObjectCard whose caption is shown, plus an optional icon, with -1 meaning none for both ids.
 */
package ui;

import app.card.ObjectCard;

public class MenuItem {
    private int textResId=-1;
    private int iconResId=-1;
    private ObjectCard target=null;

    public MenuItem(int p_textResId, int p_iconResId) {
        init(null, p_textResId, p_iconResId);
    }

    public MenuItem(ObjectCard p_objectCard, int p_iconResId) {
        init(p_objectCard, -1, p_iconResId);
    }

    private void init(ObjectCard p_objectCard, int p_textResId, int p_iconResId){
        target = p_objectCard;
        textResId = p_textResId;
        iconResId = p_iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public ObjectCard getTarget() {
        return target;
    }
}
