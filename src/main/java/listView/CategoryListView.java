/*
 * Shows category names in a paged list. Each loadPage call reads rows from the inherited cursor
 * into CategoryItem objects, each holding a row id and a name, and adds them through addItem. The
 * adapter then binds each item's name to the label of a recycled row view. setup must run before
 * loading, because it creates the items list and the adapter.
 */
package listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.stocktakingfree.R;

import java.util.ArrayList;

import activity.base.BaseActivity;
import app.database.DatabaseHelper;
import app.transaction.TransCategoryTable;
import listView.list.AskListView;
import ui.AskTextView;

public class CategoryListView extends AskListView {

    private class CategoryAdapter extends RowAdapter{

        public CategoryAdapter(Context context, int resourceId) {
            super(context, resourceId,items);
        }

        /**
         * Inflates and looks up the label only when no recycled view is given; the holder stored
         * as the view's tag lets later calls skip findViewById. The text is set on every call,
         * because a recycled view may have shown another item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(resourceId, parent, false);
                holder = new CategoryViewHolder();
                holder.label = (AskTextView) convertView.findViewById(R.id.txvCategory);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            CategoryItem item = (CategoryItem)items.get(position);
            holder.label.setText(item.name);
            super.getView(position,convertView,parent);
            return convertView;
        }

        private class CategoryViewHolder{
            public AskTextView label;
        }

    }

    private class CategoryItem extends RowItem{}

    private TransCategoryTable columns = new TransCategoryTable();

    /**
     * setup runs right after the superclass constructor, so items and the adapter exist before any
     * page is loaded.
     */
    public CategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    protected void setup(){
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new CategoryAdapter(super.getContext(), R.layout.act_category_list_item);
        super.setAdapter(adapter);
    }

    /**
     * The rows are read only after super.loadPage has run. The do-while reads the current row
     * before moveToNext, so it runs only once hasFirstRow has confirmed a row. A missing alias
     * makes getColumnIndexOrThrow throw. The cursor is closed whether or not any rows were read.
     */
    @Override
    public void loadPage(int page, boolean forward) {
        super.loadPage(page, forward);
        if (DatabaseHelper.hasFirstRow(cursor)) {
            do {
                CategoryItem item = new CategoryItem();
                item.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(columns.idColumn.getAlias()));
                // The shown name comes from the categoryName column.
                item.name = cursor.getString(cursor.getColumnIndexOrThrow(columns.categoryName.getAlias()));
                addItem(item);
            } while (cursor.moveToNext());
        }
        DatabaseHelper.closeCursor(cursor);
    }

}
