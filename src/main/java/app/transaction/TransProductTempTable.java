/*
 * Creates transProductTemp with the same columns as transProduct, but overrides onCreate to call
 * only onCreateBase, so the table gets no transId index.
 */
package app.transaction;

import android.database.sqlite.SQLiteDatabase;

import activity.base.BaseActivity;

public class TransProductTempTable extends TransProductTable {
    public TransProductTempTable() {
        super("transProductTemp");
    }

    @Override
    public void onCreate(BaseActivity activity, SQLiteDatabase db) {
        onCreateBase(activity,db);
    }

}
