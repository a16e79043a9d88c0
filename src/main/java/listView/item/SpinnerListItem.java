package listView.item;

import activity.base.BaseActivity;
import app.list.actions.RecordListActions;
import app.query.Column;
import db.schema.Table;
import listView.SpinnerListView;
import listView.list.ListModel;
import ui.SearchCriterion;

/**
 * List model of a pick list: rows of the table where whereLeft matches whereValue, sorted and
 * searched by the view's shown column; clicks on a row go to the record's actions.
 */
public class SpinnerListItem extends ListModel {
    private SpinnerListView view;
    private RecordListActions recordActions;

    public SpinnerListItem(BaseActivity context, SpinnerListView view, Table table, String whereLeft, long whereValue, RecordListActions recordActions) {
        super(context, null, table);
        this.view = view;
        this.recordActions = recordActions;
        // Filter slot 0 holds the fixed whereLeft and whereValue condition, with the long passed
        // as text.
        setFilterClause(0, whereLeft, String.valueOf(whereValue));
    }

    @Override
    public boolean isDefaultAscending() {
        // The sort direction follows the record actions, while the sort column follows the view.
        return recordActions.isDefaultAscending();
    }

    @Override
    public Column getDefaultSortColumn() {
        return view.getHeaderAndSearchKey();
    }

    @Override
    public SearchCriterion getDefaultFilter() {
        // The shown column is searched as text or as a number, as its isText says.
        return new SearchCriterion(view.getHeaderAndSearchKey(), view.getHeaderAndSearchKey().isText());
    }

    @Override
    public void onItemClick(long id) {
        // Clicks are passed on, so a pick list row opens the way the record's own list opens it.
        recordActions.onItemClick(id);
    }

    @Override
    public void onItemLongClick(long id) {
        recordActions.onItemLongClick(id);
    }
}
