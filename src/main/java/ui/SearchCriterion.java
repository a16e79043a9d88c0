/*
 * Pairs a query Column with a display value and a like flag, used as one choice in a spinner.
 * collectCriteria walks a view tree depth-first and turns each sortable list header into a
 * criterion, putting an optional preferred criterion first and not repeating it.
 * buildSpinnerAdapter lists their display values in order. saveToBundle and fromBundle store and
 * rebuild the column by alias, type and precision ordinals together with the like flag, but not
 * the display value.
 */
package ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.moasoftware.stocktakingfree.R;

import java.util.ArrayList;

import activity.base.BaseActivity;
import app.query.Column;

public class SearchCriterion {
    private Column field = null;
    private String value = "";
    private boolean withLike = true;

    public SearchCriterion(Column p_field, String p_value){
        // withLike follows whether the column is text.
        assign(p_field, p_value, p_field.isText());
    }

    public SearchCriterion(Column p_field, boolean p_withLike){
        assign(p_field, "", p_withLike);
    }

    public static ArrayAdapter<String> buildSpinnerAdapter(BaseActivity activity, ArrayList<SearchCriterion> criteria){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.view_spinner_text);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        adapter.clear();
        for (int f = 0; f<criteria.size(); f++){
            // Only the display value is added, so spinner position f matches criteria index f.
            adapter.add(criteria.get(f).getValue());
        }
        return adapter;
    }

    public static SearchCriterion fromBundle(Bundle bundle){
        // Type and precision are restored by ordinal, so the enum order must be the same at saving
        // and restoring; a missing type key gives Null, and a missing precision gives the first
        // constant.
        Column column = new Column(
                bundle.getString("LAST_FIND_FIELD_KEY_NAME"),
                Column.ColumnType.values()[bundle.getInt("LAST_FIND_FIELD_KEY_TYPE", Column.ColumnType.Null.ordinal())],
                Column.Precision.values()[bundle.getInt("LAST_FIND_FIELD_DECIMAL_TYPE", 0)]
        );
        // The rebuilt criterion has an empty display value.
        return new SearchCriterion(
                column,
                bundle.getBoolean("LAST_WHERE_WITH_LIKE", true)
                );

    }


    public static ArrayList<SearchCriterion> collectCriteria(BaseActivity activity, ViewGroup vg, SearchCriterion topPriority){
        ArrayList <SearchCriterion> resultFields = new ArrayList();
        resultFields.clear();

        if (topPriority!=null) {
            resultFields.add(topPriority);
        }

        // Children are visited in order, so criteria follow layout order, with nested groups
        // expanded in place.
        for (int f = 0; f<vg.getChildCount(); f++){
            if (vg.getChildAt(f) instanceof ViewGroup){
                ViewGroup childGroup = (ViewGroup)vg.getChildAt(f);
                // Headers in child groups are collected too; their list also starts with
                // topPriority, which is already at the front here, so that entry is skipped.
                ArrayList<SearchCriterion> nestedFields = collectCriteria(activity, childGroup, topPriority);
                // With topPriority P and a nested list [P, a, b], only a and b are added.
                resultFields.addAll(nestedFields.subList(topPriority == null ? 0 : 1, nestedFields.size()));
            }else if (vg.getChildAt(f) instanceof AskTextViewLvHeader){
                AskTextViewLvHeader header = (AskTextViewLvHeader)vg.getChildAt(f);
                // Unsortable headers are skipped, as is the header whose column equals
                // topPriority's, so that column appears only once, at the front.
                if (header.isSortable() && (topPriority==null || !header.getAskField().equals(topPriority.getField()))){
                    // The header's shown text becomes the display value.
                    resultFields.add(new SearchCriterion(header.getAskField(), header.getText().toString()));
                }
            }
        }

        return resultFields;
    }


    private void assign(Column p_field, String p_value, boolean p_withLike){
        field = p_field;
        value = p_value;
        withLike = p_withLike;
    }

    public Column getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    public boolean isWithLike() {
        return withLike;
    }

    public void saveToBundle(BaseActivity activity, Bundle bundle){
        // fromBundle passes this stored alias as the first Column constructor argument.
        bundle.putString("LAST_FIND_FIELD_KEY_NAME", getField().getAlias());
        bundle.putInt("LAST_FIND_FIELD_KEY_TYPE", getField().getType().ordinal());
        bundle.putBoolean("LAST_WHERE_WITH_LIKE", withLike);
        bundle.putInt("LAST_FIND_FIELD_DECIMAL_TYPE", getField().getPrecision().ordinal());
    }
}
