/*
 * Holds one row of six category names, a note and a rank, all set once by the constructor through
 * private setters, so a record cannot change after creation. The name and note getters turn null
 * into an empty string, so callers can concatenate or compare without null checks.
 */
package other;

import activity.base.BaseActivity;
import app.card.CategoryCard;

public class ItemRecord {
    /**
     * Any of these may be null; only the getters normalize them.
     */
    private String categoryName1;
    private String categoryName2;
    private String categoryName3;
    private String categoryName4;
    private String categoryName5;
    private String categoryName6;
    private String categoryNote;
    private int rank;

    public ItemRecord(String categoryName1, String categoryName2, String categoryName3, String categoryName4, String categoryName5, String categoryName6, String categoryNote) {
        setCategoryName1(categoryName1);
        setCategoryName2(categoryName2);
        setCategoryName3(categoryName3);
        setCategoryName4(categoryName4);
        setCategoryName5(categoryName5);
        setCategoryName6(categoryName6);
        setCategoryNote(categoryNote);
        // Rank is not a constructor argument, so every record gets the same stored rank.
        setRank(7);
    }

    private void setCategoryName1(String categoryName1) {
        this.categoryName1 = categoryName1;
    }

    private void setCategoryName2(String categoryName2) {
        this.categoryName2 = categoryName2;
    }

    private void setCategoryName3(String categoryName3) {
        this.categoryName3 = categoryName3;
    }

    private void setCategoryName4(String categoryName4) {
        this.categoryName4 = categoryName4;
    }

    private void setCategoryName5(String categoryName5) {
        this.categoryName5 = categoryName5;
    }

    private void setCategoryName6(String categoryName6) {
        this.categoryName6 = categoryName6;
    }

    private void setCategoryNote(String categoryNote) {
        this.categoryNote = categoryNote;
    }

    private void setRank(int rank) {
        this.rank = rank;
    }

    public String getCategoryName1() {
        return this.categoryName1 == null ? "" : this.categoryName1;
    }

    public String getCategoryName2() {
        return this.categoryName2 == null ? "" : this.categoryName2;
    }

    public String getCategoryName3() {
        return this.categoryName3 == null ? "" : this.categoryName3;
    }

    public String getCategoryName4() {
        return this.categoryName4 == null ? "" : this.categoryName4;
    }

    public String getCategoryName5() {
        return this.categoryName5 == null ? "" : this.categoryName5;
    }

    public String getCategoryName6() {
        return this.categoryName6 == null ? "" : this.categoryName6;
    }

    /**
     * Builds a fresh card from the activity and category through CategoryCard.createCard and
     * returns its caption; it reads none of this record's fields.
     */
    public String getCardText(BaseActivity act, CategoryCard.Category category) {
        return CategoryCard.createCard(act, category).getCaption(false);
    }

    public String getCategoryNote() {
        return this.categoryNote == null ? "" : this.categoryNote;
    }

    /**
     * Adds one to the stored value, so with the constructor's 7 this returns 8.
     */
    public int getRank() {
        return this.rank + 1;
    }
}
