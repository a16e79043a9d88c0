/*
 * Lists most-traded products, each with its product key and its summed quantity and total.
 * loadPage reads these from the inherited cursor into ProductRow objects, and the adapter binds
 * them to recycled row views. The key is shown as read. The two sums are formatted through
 * AppUtils with the matching query columns, and the same columns supply the cursor aliases.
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
import app.reportparams.VMostTradedProductView;
import listView.list.AskListView;
import other.AppUtils;
import ui.AskTextView;

public class RprMostTradedProducListView extends AskListView{

    private class ProductAdapter extends RowAdapter{

        public ProductAdapter(Context context, int resourceId) {
            super(context, resourceId,items);
        }

        /**
         * The holder is created only for a newly inflated view and is found again through the tag.
         * The barcode text is set directly, without formatting. The sums use AppUtils.formatValue
         * with sumQuan and sumTotal, and all three texts are reset on each call for recycled
         * views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(resourceId, parent, false);
                holder = new ProductViewHolder();
                holder.barcodeView = (AskTextView) convertView.findViewById(R.id.txvBarcode);
                holder.quantityView = (AskTextView) convertView.findViewById(R.id.txvSumQuan);
                holder.totalView = (AskTextView) convertView.findViewById(R.id.txvSumTotal);
                convertView.setTag(holder);
            } else {
                holder = (ProductViewHolder) convertView.getTag();
            }
            ProductRow item = (ProductRow)items.get(position);
            holder.barcodeView.setText(item.barcode);
            holder.quantityView.setText(AppUtils.formatValue(queries.sumQuan,item.quantity));
            holder.totalView.setText(AppUtils.formatValue(queries.sumTotal,item.total));
            super.getView(position,convertView,parent);
            return convertView;
        }

        private class ProductViewHolder{
            public AskTextView barcodeView;
            public AskTextView quantityView;
            public AskTextView totalView;
        }

    }

    /**
     * Keeps the key as a string and the sums as doubles, exactly as read from the cursor.
     */
    private class ProductRow extends RowItem {
        public String barcode;
        public double quantity;
        public double total;
    }

    private VMostTradedProductView queries = new VMostTradedProductView();

    public RprMostTradedProducListView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setup();
    }

    protected void setup(){
        activity = (BaseActivity) super.getContext();
        items = new ArrayList<>();
        adapter = new ProductAdapter(super.getContext(), R.layout.act_rpr_most_traded_product_item);
        super.setAdapter(adapter);
    }

    /**
     * Reads only the product key and the two sums from each row, after super.loadPage. hasFirstRow
     * guards the do-while against an empty result, and the cursor is closed afterwards in either
     * case.
     */
    @Override
    public void loadPage(int page, boolean forward) {
        super.loadPage(page, forward);
        if (DatabaseHelper.hasFirstRow(cursor)) {
            do {
                ProductRow item = new ProductRow();
                item.barcode = cursor.getString(cursor.getColumnIndexOrThrow(queries.productKey.getAlias()));
                item.quantity = cursor.getDouble(cursor.getColumnIndexOrThrow(queries.sumQuan.getAlias()));
                item.total = cursor.getDouble(cursor.getColumnIndexOrThrow(queries.sumTotal.getAlias()));
                addItem(item);
            } while (cursor.moveToNext());
        }
        DatabaseHelper.closeCursor(cursor);
    }

}
