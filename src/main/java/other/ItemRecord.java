package other;

import activity.base.BaseActivity;
import app.card.CategoryCard;

/**
 * Immutable record of one item; the constructor is the only way to set fields, since all setters
 * are private.
 */
public class ItemRecord {
    private String name;
    private String code;
    private String group;
    private String unit;
    private String barcode;
    private String note;
    private String category;
    private int rank;

    public ItemRecord(String name, String code, String group, String unit, String barcode, String note, String category) {
        setName(name);
        setCode(code);
        setGroup(group);
        setUnit(unit);
        setBarcode(barcode);
        setNote(note);
        setCategory(category);
        // Rank is stored as 7 but getRank reports it one higher.
        setRank(7);
    }

    private void setName(String nam) {
        this.name = nam;
    }

    private void setCode(String code) {
        this.code = code;
    }

    private void setGroup(String group) {
        this.group = group;
    }

    private void setUnit(String unit) {
        this.unit = unit;
    }

    private void setBarcode(String bcd) {
        this.barcode = bcd;
    }

    private void setNote(String note) {
        this.note = note;
    }

    private void setCategory(String note) {
        this.category = note;
    }

    private void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Text getters never return null; a missing field comes back as an empty string.
     */
    public String getName() {
        return this.name == null ? "" : this.name;
    }

    public String getCode() {
        return this.code == null ? "" : this.code;
    }

    public String getGroup() {
        return this.group == null ? "" : this.group;
    }

    public String getUnit() {
        return this.unit == null ? "" : this.unit;
    }

    public String getBarcode() {
        return this.barcode == null ? "" : this.barcode;
    }

    public String getNote() {
        return this.note == null ? "" : this.note;
    }

    /**
     * Builds a card for the given category and returns its display text; nothing from this record
     * is used.
     */
    public String getCardText(BaseActivity act, CategoryCard.Category category) {
        return CategoryCard.createCard(act, category).getCaption(false);
    }

    public String getCategory() {
        return this.category == null ? "" : this.category;
    }

    /**
     * Returns the stored rank plus one, so a new record reports 8.
     */
    public int getRank() {
        return this.rank + 1;
    }
}
