/*
 * A clickable column header for an AskListView, bound to a Column. After attachToList has wired in
 * the activity, header layout, list view and ListModel, a click reverses the sort on this column.
 * It then reloads the same number of pages and clears the sort marks on every header. The new
 * direction is shown as a sign in front of this header's text and saved to preferences.
 * restoreSortOrder replays the saved choice later. formatValue turns a cursor row into text and
 * records the Excel cell format and CSV type used, so getCellFormat and getValueType reflect the
 * last value formatted.
 */
package ui;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.moasoftware.stocktakingfree.R;

import activity.base.BaseActivity;
import app.query.Column;
import app.query.DateTimeColumn;
import app.query.DoubleColumn;
import app.export.CsvExporter;
import app.export.DateUtils;
import app.export.ExcelExporter;
import app.export.PrefStore;
import listView.list.AskListView;
import listView.list.ListModel;
import other.AppUtils;
import other.GlobalVars;

public class AskTextViewLvHeader extends AskTextView implements View.OnClickListener {

    /**
     * Set through setAskField. sortBy, formatValue and getPrefsCodeWidth all dereference it, so it
     * must be set before they run.
     */
    private Column askField = null;
    /**
     * Starts true, and nothing in this class changes it.
     */
    private boolean sortable = true;
    /**
     * This is left null by the constructor and read through getOrderType, which maps null to Null.
     */
    private ListModel.SortOrder orderType;
    /**
     * listView, sorter, activity and headerLayout are all set only by attachToList, which must run
     * before any click.
     */
    private AskListView listView;
    private ListModel sorter;
    private BaseActivity activity;
    private ViewGroup headerLayout;
    /**
     * cellFormat and valueType are rewritten by every formatValue call and describe only the last
     * value formatted.
     */
    private ExcelExporter.CellFormat cellFormat;
    private CsvExporter.ColumnType valueType;

    public AskTextViewLvHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private void initListener() {
        // Each header listens to its own clicks.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click asks the model to reverse the current order on this header's column.
        sortBy(ListModel.SortOrder.Reverse);
    }

    private void resetOrderTypes() {
        // Covers every header in the row, this one included; sortBy sets this header's direction
        // again afterwards.
        for (int i = 0; i < headerLayout.getChildCount(); i++) {
            View currentView = headerLayout.getChildAt(i);
            if (currentView instanceof AskTextViewLvHeader) {
                AskTextViewLvHeader header = (AskTextViewLvHeader) currentView;
                header.orderType = ListModel.SortOrder.Null;
                // getText returns the text with the sign removed and orderType is now Null, so
                // setText draws the label with no sign.
                header.setText(header.getText());
            }
        }
    }

    private ListModel.SortOrder getOrderType() {
        // The TextView constructor calls setText before this class's fields exist, so orderType
        // can still be null here.
        if (orderType == null) {
            orderType = ListModel.SortOrder.Null;
        }
        return orderType;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Asc or Desc puts the matching sign string in front of the text, so "Name" becomes the
        // asc sign followed by "Name". Null leaves the text as it is.
        switch (getOrderType()) {
            case Asc:
                text = getResources().getString(R.string.order_sign_asc) + text;
                break;
            case Desc:
                text = getResources().getString(R.string.order_sign_desc) + text;
                break;
            default:
                break;
        }
        super.setText(text, type);
    }

    private void sortBy(ListModel.SortOrder sortOrder) {
        // Updates the shared ListModel before the list is reloaded.
        this.sorter.setSortOrder(askField, sortOrder);
        // Reloads as many pages as were loaded before so the visible row count stays the same;
        // the count is read first because clearItems resets it to 1.
        int loadedPages = listView.getLoadedPageCount();
        listView.clearItems();
        listView.loadPage(loadedPages, false);
        // Clears the signs first, so that only this header ends up marked.
        resetOrderTypes();
        // The direction shown comes from the model after the reverse, not from the click itself.
        orderType = listView.getListItem().isAscending() ? ListModel.SortOrder.Asc : ListModel.SortOrder.Desc;
        setText(getText());
        // Saves the alias and direction under the keys that restoreSortOrder reads.
        activity.getHelper().putString("ACTIVE_ORDER_HEADER_FIELD_NAME", askField.getAlias());
        activity.getHelper().putBoolean("ACTIVE_ORDER_ASC", listView.getListItem().isAscending());
        listView.selectAfterHeader();
    }

    public static void restoreSortOrder(AskListView listView, Column defaultOrderField, boolean defaultAsc, PrefStore store) {
        // With no saved field, the default field and defaultAsc are used. Otherwise the saved
        // direction replaces defaultAsc. The saved direction falls back to the model's current
        // one.
        String orderFieldName = store.getString("ACTIVE_ORDER_HEADER_FIELD_NAME", null);
        boolean asc = store.getBoolean("ACTIVE_ORDER_ASC", listView.getListItem().isAscending());
        if (orderFieldName == null) {
            orderFieldName = defaultOrderField.getAlias();
        } else {
            defaultAsc = asc;
        }
        boolean headerClicked = false;
        AskTextViewLvHeader defaultOrderFieldHeader = null;
        // The headers must already be attached, because onClick leads to sortBy, which uses the
        // list view and the model.
        for (int i = 0; i < listView.getLayHeader().getChildCount(); i++) {
            View currentView = listView.getLayHeader().getChildAt(i);
            if (currentView instanceof AskTextViewLvHeader) {
                AskTextViewLvHeader header = (AskTextViewLvHeader) currentView;
                // Remembers the header of the default field for the fallback below.
                if (header.askField.equals(defaultOrderField)) {
                    defaultOrderFieldHeader = header;
                }
                // Matches the alias ignoring case, and every matching header is clicked.
                if (header.askField.getAlias().equalsIgnoreCase(orderFieldName)) {
                    // The direction is set to the opposite first so that the reversing click ends
                    // on defaultAsc. For example, with defaultAsc true it is set to false and the
                    // click reverses it back to ascending.
                    listView.getListItem().setAscending(!defaultAsc);
                    header.onClick(currentView);
                    headerClicked = true;
                }
            }
        }
        // When the saved alias matches no header, the default header is clicked without setting
        // the direction first, so it reverses whatever direction the model holds.
        if (!headerClicked && defaultOrderFieldHeader != null) {
            defaultOrderFieldHeader.onClick(defaultOrderFieldHeader);
        }


    }

    /**
     * Rootlayout ile belirtilen View kapsamındaki ve ilişkili AskTextViewLvHeader'ları ListModel'e enjekte
     * ederek görünüm özelliklerine erişmeyi sağlar.
     *
     * @param activity başlıkların kullanacağı aktivite
     * @param listView başlık yerleşimini içeren liste görünümü.
     */
    public static void attachToList(BaseActivity activity, AskListView listView) {
        // Wires every header found directly in the list's header layout; other views are skipped.
        for (int i = 0; i < listView.getLayHeader().getChildCount(); i++) {
            View currentView = listView.getLayHeader().getChildAt(i);
            if (currentView instanceof AskTextViewLvHeader) {
                AskTextViewLvHeader header = (AskTextViewLvHeader) currentView;
                header.activity = activity;
                header.headerLayout = listView.getLayHeader();
                header.listView = listView;
                header.sorter = listView.getListItem();
            }
        }

    }

    public Column getAskField() {
        return askField;
    }

    public ExcelExporter.CellFormat getCellFormat() {
        return cellFormat;
    }

    public String getPrefsCodeWidth() {
        // The literal prefix is joined with the alias; an alias "Price" gives
        // "#PrefsCode#_ListColumnWidth_Price".
        return "#PrefsCode#_ListColumnWidth_" + askField.getAlias();
    }

    @Override
    public CharSequence getText() {
        CharSequence text = super.getText();
        // Before attachToList sets the activity, the sign strings are not removed. After that,
        // every occurrence of either sign anywhere in the text is removed.
        if (activity != null) {
            text = text.toString().replace(activity.getResources().getString(R.string.order_sign_asc), "").replace(activity.getResources().getString(R.string.order_sign_desc), "");
        }
        return text;
    }

    public void setAskField(Column askField) {
        this.askField = askField;
    }

    public boolean isSortable() {
        return sortable;
    }

    public String formatValue(Cursor datasource, boolean plainFormat) {
        // plainFormat affects only Double columns. Each case also records the export cell format
        // and CSV column type for the value it returns.
        switch (askField.getType()) {
            case Boolean:
                cellFormat = ExcelExporter.CellFormat.Text;
                valueType = CsvExporter.ColumnType.Text;
                // Booleans are read as ints: 0 gives the false string and any other value gives
                // the true string.
                if (datasource.getInt(datasource.getColumnIndexOrThrow(askField.getAlias())) == 0) {
                    return activity.getString(R.string._false);
                } else {
                    return activity.getString(R.string._true);
                }
            case Double:
                cellFormat = ExcelExporter.CellFormat.Number;
                valueType = CsvExporter.ColumnType.Number;
                // The column is formatted first. In plain mode, that text is parsed back into a
                // plain number string by the global amount format.
                return (plainFormat ? GlobalVars.getInstance().getAmountFormat().parseToPlainString(AppUtils.formatValue((DoubleColumn) askField, datasource.getDouble(datasource.getColumnIndexOrThrow(askField.getAlias())))) : AppUtils.formatValue((DoubleColumn) askField, datasource.getDouble(datasource.getColumnIndexOrThrow(askField.getAlias()))));
            case Nvarchar:
                cellFormat = ExcelExporter.CellFormat.Text;
                valueType = CsvExporter.ColumnType.Text;
                return datasource.getString(datasource.getColumnIndexOrThrow(askField.getAlias()));
            case Text:
                cellFormat = ExcelExporter.CellFormat.Text;
                valueType = CsvExporter.ColumnType.Text;
                return datasource.getString(datasource.getColumnIndexOrThrow(askField.getAlias()));
            case DateTime:
                cellFormat = ExcelExporter.CellFormat.Text;
                valueType = CsvExporter.ColumnType.Text;
                // The stored text is formatted through DateUtils with the column's settings.
                return DateUtils.formatValue(activity, (DateTimeColumn) getAskField(), datasource.getString(datasource.getColumnIndexOrThrow(askField.getAlias())));
            case Integer:
                cellFormat = ExcelExporter.CellFormat.Number;
                valueType = CsvExporter.ColumnType.Number;
                return String.valueOf(datasource.getInt(datasource.getColumnIndexOrThrow(askField.getAlias())));
            case Long:
                cellFormat = ExcelExporter.CellFormat.Number;
                valueType = CsvExporter.ColumnType.Number;
                return String.valueOf(datasource.getLong(datasource.getColumnIndexOrThrow(askField.getAlias())));
        }
        // Types not listed above fall back to the raw string and a text format.
        cellFormat = ExcelExporter.CellFormat.Text;
        valueType = CsvExporter.ColumnType.Text;
        return datasource.getString(datasource.getColumnIndexOrThrow(askField.getAlias()));
    }

    public CsvExporter.ColumnType getValueType() {
        return valueType;
    }
}
