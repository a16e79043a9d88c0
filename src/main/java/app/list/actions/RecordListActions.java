package app.list.actions;

import android.content.Intent;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import app.export.Dialogs;
import db.schema.DataTable;
import db.schema.Table;
import listView.list.ListModel;

/**
 * List model of one record type with the screen that shows a record: add opens the target empty,
 * edit opens it with the row's "ID", delete removes the row from the record's table.
 */
public abstract class RecordListActions extends ListModel {
    /**
     * This must be set before openTarget or openEditor, which build their Intent from it.
     */
    private Class<?> targetClass = null;

    protected RecordListActions(BaseActivity context, DataTable dataTable, Table table) {
        super(context, dataTable, table);
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public void openTarget() {
        context.startActivity(new Intent(context, getTargetClass()));
    }

    public void openEditor(long id) {
        // An id of 0 or less is taken as no row selected, so a selection is asked for instead.
        if (id <= 0) {
            Dialogs.showMessage(context, context.getString(R.string.select_an_item));
        } else {
            Intent intent = new Intent(context, getTargetClass());
            // The id is put as a long, so the target must read it with the key "ID" and the same
            // type.
            intent.putExtra("ID", id);
            context.startActivity(intent);
        }
    }

    public boolean deleteRecord(long id, boolean showMessage) {
        if (id <= 0) {
            Dialogs.showMessage(context, context.getString(R.string.select_an_item));
            return false;
        }
        // The id is passed as a bound argument to the table's id column.
        DatabaseHelper.delete(context, null, table, table.idColumn + "=?", new String[]{String.valueOf(id)}, showMessage);
        // true only says the delete was requested; its outcome is not looked at here.
        return true;
    }

    // A tap only selects the row; a long press opens it.
    @Override
    public void onItemClick(long id) {
    }

    @Override
    public void onItemLongClick(long id) {
        openEditor(id);
    }
}
