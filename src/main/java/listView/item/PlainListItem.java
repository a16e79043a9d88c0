package listView.item;

import activity.base.BaseActivity;
import app.query.Column;
import db.schema.Table;
import listView.list.ListModel;
import ui.SearchCriterion;

/**
 * Read-only list model over a table or view, as the reports use it: sorted by the given column in
 * the given direction; rows are only selected, nothing opens from them.
 */
public class PlainListItem extends ListModel {
    private Column defaultSortColumn;
    private boolean defaultAscending;

    public PlainListItem(BaseActivity context, Table table, Column sortColumn, boolean ascending) {
        super(context, null, table);
        this.defaultSortColumn = sortColumn;
        this.defaultAscending = ascending;
    }

    // Read by the list as the default sort direction.
    @Override
    public boolean isDefaultAscending() {
        return defaultAscending;
    }

    @Override
    public Column getDefaultSortColumn() {
        return defaultSortColumn;
    }

    @Override
    public SearchCriterion getDefaultFilter() {
        // There is no default search filter.
        return null;
    }

    @Override
    public void onItemClick(long id) {
    }

    @Override
    public void onItemLongClick(long id) {
    }
}
