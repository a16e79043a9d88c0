package card.editor;

import activity.base.BaseActivity;
import app.list.actions.RecordListActions;
import db.schema.DataTable;
import db.schema.Table;

/**
 * Record list whose records are edited in the target screen; the subclass sets the target and
 * says how a record is opened, edited and deleted.
 */
public abstract class AbsListEditor extends RecordListActions {

    /**
     * This only passes its arguments on. The target and the open and delete actions come from
     * RecordListActions.
     */
    protected AbsListEditor(BaseActivity context, DataTable dataTable, Table table) {
        super(context, dataTable, table);
    }
}
