/*
 * DropView removes a database view by name, reusing Table only for its name.
 */
package db.schema;

import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;

public class DropView extends Table {
    public DropView(String viewName) {
        super(viewName);
    }

    /**
     * IF EXISTS makes the statement succeed when the view is absent, so dropping a view can be
     * repeated.
     */
    protected String dropViewSql() {
        return "DROP VIEW IF EXISTS " + getName();
    }

    public void dropView(BaseActivity context, SQLiteDatabase db) {
        DatabaseHelper.execSql(context, db, dropViewSql());
    }
}
