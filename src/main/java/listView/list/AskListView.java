/*
 * Shows rows from a ListModel one page at a time and tracks one selected row by position, id and
 * name. Colors, row height, text size and column widths come from the activity's preferences, with
 * resource colors as fallbacks. loadPage asks the model for a cursor, adds its row count to
 * rowsShown, writes "shown/total" into the activity title and refreshes the footer aggregates.
 * Subclasses fill `items` with RowItem objects and supply a RowAdapter. Its getView styles each
 * row from the header columns and attaches the item's listeners, which record the selection and
 * pass the row id to the model. activity, adapter, items and listItem are used without null
 * checks, so they must be assigned before most methods run.
 */
package listView.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import activity.base.BaseActivity;

import app.database.DatabaseHelper;

import app.export.Dialogs;

import com.moasoftware.stocktakingfree.R;

import java.util.ArrayList;

import ui.AskTextView;
import ui.AskTextViewLvFooter;
import ui.AskTextViewLvHeader;

public abstract class AskListView extends ListView  {

    // PROTECTED
    protected BaseActivity activity; // the activity holding this list.
    /**
     * Adapter whose count is the number of loaded rows; getView reads rows from `items` by
     * position, so both must hold the same rows in the same order.
     */
    protected RowAdapter adapter;
    /**
     * Loaded rows, indexed by the same positions as selected_pos; changed by addItem and
     * deleteSelectedItem.
     */
    protected ArrayList<RowItem> items;
    /**
     * Cursor returned by the last loadPage call.
     */
    protected Cursor cursor;

    private ListModel listItem; // the list model with table, filter and query
    private long selected_id = -1; // the id of the selected row if any
    private int selected_pos = -1; // the index of the selected row if any
    /**
     * Number of the last page requested; starts at 1, and clearItems sets it back to 1.
     */
    private int loadedPages = 1;
    private String selectName = "";
    /**
     * Running total of rows loaded since page 1, shown before the slash in the title.
     */
    private int rowsShown = 0;
    /**
     * String resource for the title; any negative value skips the title update, and 0 is replaced
     * by R.string.list in updateTitle.
     */
    private int titleID = -1;
    private ViewGroup layFooter = null;
    private ViewGroup layHeader = null;
    private ViewGroup vigBackground = null;        

    /** Constructor from a View */
    protected AskListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private int getTitleID() {
        return titleID ;
    }

    public void refreshAdapter() {

        getAskAdapter().notifyDataSetChanged();
    }

    /** Moves the selection with the D-pad and loads the next page at the end of the list. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    { 
        // Only key-down of up and down is consumed, so ListView's own focus movement does not also
        // move; every other event, including key-up, goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) 
        { 
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) 
            { 		
                if (selected_pos > 0) {
                    selected_pos --; 
                    selectRow(selected_pos);
                }
                // Returns true even at the top row, so focus cannot leave the list upward.
                return true; 
            } else
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) 
                { 		
                    if (selected_pos < getRowCount()-1) {
                        selected_pos ++; 
                        selectRow(selected_pos);
                    }
                    else if (selected_pos == getRowCount()-1 && listItem.count()> getRowCount()) {
                        loadPage(loadedPages+1, true);
                    }
                    return true; 
                }
        }

        return super.dispatchKeyEvent(event);
    }

    protected void addItem (RowItem item) {
        items.add(item);
        // Notifies once per added row, so a bulk fill redraws after each add.
        adapter.notifyDataSetChanged();
    }



    /**
     * Only the rows and paging counters are reset; selected_id, selected_pos and selectName keep
     * their values.
     */
    public void clearItems() {
        adapter.clear();
        rowsShown = 0;
        loadedPages = 1;
    }

    public BaseActivity getActivity() {
        return activity;
    }
    protected RowAdapter getAskAdapter(){
        return adapter;
    } 
    public int getColorBgEven() {
        // A stored 0 counts as unset and falls back to the resource color, so fully transparent
        // black cannot be chosen through the preference; every color getter below follows this
        // rule.
        int color = activity.getHelper().getInt("PREFS_LIST_VIEW_COLOR_BG_EVEN_ROW", 0);        
        if (color==0) {
            color = getResources().getColor(R.color.list_background_color_even); 
        }
        return color;
    }
    public int getColorBgHeader() {
        int color = activity.getHelper().getInt("PREFS_LIST_VIEW_COLOR_BG_HEADER", 0);        
        if (color==0) {
            color = getResources().getColor(R.color.header_background);
        }
        return color;
    }
    public int getColorBgOdd() {
        int color = activity.getHelper().getInt("PREFS_LIST_VIEW_COLOR_BG_ODD_ROW", 0);    
        if (color==0) {
            color = getResources().getColor(R.color.list_background_color_odd);
        }
        return color;
    }
    public int getColorBgSelected() {

        int color = activity.getHelper().getInt("PREFS_LIST_VIEW_COLOR_BG_SELECTED_ROW", 0);        
        if (color==0) {
            color = getResources().getColor(R.color.list_background_color_selected);
        }

        return color;

    }


    /**
     * Even, odd and selected text all fall back to the same list_text_color resource, so they only
     * differ when their preferences are set.
     */
    public int getColorTextEven() {
        int color = activity.getHelper().getInt("PREFS_LIST_VIEW_COLOR_TEXT_EVEN_ROW", 0);        
        if (color==0) {
            color = getResources().getColor(R.color.list_text_color); 
        }
        return color;
    }
    public int getColorTextHeader() {
        int color = activity.getHelper().getInt("PREFS_LIST_VIEW_COLOR_TEXT_HEADER", 0);        
        if (color==0) {
            color = getResources().getColor(R.color.header_text_color);
        }
        return color;
    }
    public int getColorTextOdd() {
        int color = activity.getHelper().getInt("PREFS_LIST_VIEW_COLOR_TEXT_ODD_ROW", 0);        
        if (color==0) {
            color = getResources().getColor(R.color.list_text_color); 
        }
        return color;
    }
    public int getColorTextSelected() {
        int color = activity.getHelper().getInt("PREFS_LIST_VIEW_COLOR_TEXT_SELECTED_ROW", 0);        
        if (color==0) {
            color = getResources().getColor(R.color.list_text_color); 
        }
        return color;
    }
    public ArrayList<RowItem> getItems() {
        return items;
    }     
    public ViewGroup getLayFooter() {
        return layFooter;
    }
    public ViewGroup getLayHeader() {
        return layHeader;
    }

    /** gets the list model of this view */
    public ListModel getListItem() {
        return listItem;
    }

    public int getLoadedPageCount() {
        return loadedPages;

    }
    public int getRowCount() {
        // Counts loaded rows only; the total matching rows comes from listItem.count().
        return adapter.getCount();
    }
    public int getRowHeight() {
        // 0 when unset; applyColumnStyles turns any value at or below 0 into WRAP_CONTENT.
        return activity.getHelper().getInt("PREFS_LIST_VIEW_ROW_HEIGHT", 0);
    }
    public String getSelectName() {
        return selectName;
    }
    public long getSelected_id() {
        return selected_id;
    }
    public int getSelected_pos() {
        return selected_pos;
    }
    public float getTextSize() {
        // -1 when unset; callers only apply a text size above -1.
        return (float)(activity.getHelper().getDouble("PREFS_LIST_VIEW_TEXT_SIZE", -1));
    }
    public ViewGroup getVigBackground() {
        return vigBackground;
    }
    /**
     * selected_pos must index an existing item, since ArrayList.remove throws otherwise; the row
     * is removed from the loaded list and rowsShown drops by one.
     */
    public void deleteSelectedItem(int id, boolean isMenuDeleteEntry) {
        getItems().remove(selected_pos);
        getAskAdapter().notifyDataSetChanged();
        rowsShown--;
        // Deleting the first row keeps row 0 selected; if no rows remain, the next page is loaded
        // when the model still has rows, otherwise the selection is cleared.
        if (getSelected_pos()==0) {
            if (getRowCount()<=0) {
                if (listItem.count()<=0) {
                    selectRow(-1);
                } else {
                    loadPage(loadedPages+1,true);
                    selectRow(0);
                }
            } else {
                selectRow(0);
            }
        } else  if (selected_pos > 0) {
            // A later row moves the selection up one, e.g. deleting position 3 selects position 2.
            selectRow(selected_pos-1);
        }
        if (isMenuDeleteEntry) {
            updateTitle();
        }
        if (layFooter!=null) {
            // The footer listener is called directly to requery the aggregates; its view argument
            // is ignored.
            footerClickListener.onClick(null);
        }
    }

    public void selectAfterHeader() {
        setSelectionAfterHeaderView();
    }
    public void finishWithSelection (long selectedId) {
        // A non-positive id shows a prompt and keeps the activity open; otherwise the result
        // carries selected_id under "EXTRA_OUTPUT_ITEM_ID" with RESULT_OK.
        if (selectedId <= 0) {
            Dialogs.showMessage(activity, activity.getString(R.string.select_an_item));
        } else {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_OUTPUT_ITEM_ID", getSelected_id());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
    public void selectRow(int pos) {
        // A negative position means "first row if any": selectRow(-1) with 5 rows selects row 0,
        // and with no rows it clears the selection.
        if (pos <=-1) {
            if (getRowCount()> 0) {
                pos = 0;
            }
        }

        // Stored before the try so scrolling and the item lookup use the adjusted position.
        selected_pos = pos; //Even if the value is -1 because we have cleared the list.
        if (pos >= 0) { 
            try {
                setSelection(pos);
                this.smoothScrollToPosition(selected_pos);
                selected_id = items.get(selected_pos).getRowId();
                selectName = items.get(selected_pos).getName();
                adapter.notifyDataSetChanged();
                return;     
            } catch (Exception Ex) {
            }
        }
        // A cleared selection has id 0, name "" and position -1.
        selected_id = 0;                  
        selectName = "";
        selected_pos = -1; 
    }
    /**
     * Linear scan of the loaded rows by id; returns the matched index, or -1 when the id is not
     * positive or not loaded.
     */
    public int selectById(long rowId) {
        int index = -1;
        if (rowId > 0) {
            for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
                if (items.get(itemIndex).getRowId() == rowId) {
                    index = itemIndex;
                    selectRow(index);
                    break;
                }
            }
        }
        if (index < 0) {
            // selectRow(-1) still selects row 0 when rows exist, so a return of -1 does not mean
            // nothing is selected.
            selectRow(index);
        }
        return index;
    } 
    /** Applies the widths, colors and text size of the header columns to the header,
     * the data row and the footer.
     * @param row -- index of the row: from 0 to N
     * @param rowId -- database id of the row */
    public void applyColumnStyles(View v, int row, long rowId) {
        // layHeader must be set; each header child that is an AskTextViewLvHeader defines one
        // column, and its index picks the matching child in the data row and the footer.
        float fontSize = getTextSize();
        if (getVigBackground()!=null){
            // The background view always gets the odd-row color, on every call.
            getVigBackground().setBackgroundColor(getColorBgOdd());
        }

        LinearLayout layRow = null;        
        if (v != null) {
            layRow = (LinearLayout) v.findViewById(R.id.layDataRow);
        } 

        for (int col = 0; col < this.getLayHeader().getChildCount(); col++) {
            View ctl;
            ctl = this.getLayHeader().getChildAt(col);

            if (ctl instanceof  AskTextViewLvHeader){
                AskTextViewLvHeader ctlHeader = (AskTextViewLvHeader)ctl; 
                // Each header stores its own width preference key; -1 when unset leaves the width
                // unchanged.
                int colWidth = activity.getHelper().getInt(ctlHeader.getPrefsCodeWidth(), -1);
                if (colWidth>-1) {
                    ctlHeader.getLayoutParams().width = colWidth;
                }  
                //TextSize
                if (fontSize > -1){
                    ctlHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize); 
                }
                ctlHeader.setTextColor(getColorTextHeader());
                ctlHeader.setBackgroundColor(getColorBgHeader());

                // DATA ROW
                if (layRow !=null) {
                    View ctlData = layRow.getChildAt(col);
                    if (ctlData instanceof AskTextView) {
                        //Width
                        if (colWidth>-1) {
                            ctlData.getLayoutParams().width =  colWidth;
                        }
                        //Height
                        int height = getRowHeight();         
                        if (height <=0){
                            height = LayoutParams.WRAP_CONTENT;
                        }
                        ctlData.getLayoutParams().height  = height; 

                        //Colors
                        AskTextView textView = (AskTextView) ctlData;
                        int colorText;
                        // Matched by id rather than position, so the highlight follows the row
                        // when positions shift.
                        if (this.selected_id == rowId) {
                            colorText = this.getColorTextSelected();
                        } else if (row % 2 == 0) {
                            colorText = this.getColorTextOdd();
                        } else {
                            colorText = this.getColorTextEven();
                        }
                        textView.setTextColor(colorText);

                        //Text Size
                        if (fontSize > -1){
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize);
                        }
                    } 
                }

                // FOOTER Row

                if (this.getLayFooter() != null) {
                    ctl = this.getLayFooter().getChildAt(col);
                    if (ctl instanceof AskTextViewLvFooter) {
                        if  (colWidth>-1) {
                            ctl.getLayoutParams().width = colWidth;
                        }               
                        AskTextViewLvFooter footer = (AskTextViewLvFooter)ctl;
                        footer.setBackgroundColor(getColorBgHeader());
                        footer.setTextColor(getColorTextHeader());

                        //Text Size
                        if (fontSize > -1){
                            footer.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize);
                        }
                    }
                }
            }
        }
    }     

    /**
     * Loads a page of rows, updates the title and refreshes the footer.
     * @param newPageCount the number of the page to load; 1 or less restarts the row count
     */
    public void loadPage(int newPageCount, boolean forward) {
        // Page 1 or less starts the count over; later pages add to it, e.g. page 1 of 300 rows
        // then page 2 of 150 rows gives rowsShown 450.
        if (newPageCount <=1) {
            rowsShown = 0;
        } //Set to 0 before the loaded count is added to it.
        loadedPages = newPageCount;
        cursor = getListItem().queryPage( newPageCount,  forward );
        if (DatabaseHelper.hasFirstRow(cursor)) {
            // An empty or null result adds nothing to rowsShown.
            rowsShown += cursor.getCount();
        }
        updateTitle();
        if (layFooter!=null) {
            footerClickListener.onClick(null);
        }
    } 


    /**
     * Inner class, so its listeners write the enclosing view's selection fields directly.
     */
    public abstract class RowItem {
        public long rowId = 0;
        public String name = "";
        protected OnClickListener clickListener = new OnClickListener() {          
            @Override
            public void onClick(View v) {
                // selected_pos is not set here; styleRowBackground sets it when the redraw reaches
                // the row with this id.
                selected_id = rowId;
                selectName = name;
                adapter.notifyDataSetChanged();   

                getListItem().onItemClick (selected_id);

            }
        };
        /** Returns true so the long click counts as consumed. */
        protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selected_id = rowId;
                selectName = name;
                adapter.notifyDataSetChanged();
                getListItem().onItemLongClick (selected_id );
                return true;
            } 
        };        
        protected RowItem() {
        }
        public long getRowId() {return rowId;};
        public String getName(){return name;};
    }

    public abstract class RowAdapter extends ArrayAdapter<RowItem> {

        /**
         * Context passed on to styleRowBackground for every row.
         */
        public final Context context;
        /**
         * Layout resource id kept for subclasses.
         */
        public int resourceId;
        public RowAdapter(Context context, int textViewResourceId, ArrayList<RowItem> objects) 
        {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.resourceId = textViewResourceId;
        }
        @Override
        public View getView(int position, View row, ViewGroup parent) 
        { 
            // The row comes from `items`, not from the adapter's own list, and the given view is
            // styled as passed rather than created here.
            RowItem rowBeingFilled = items.get(position);        
            applyColumnStyles(row, position, rowBeingFilled.rowId);

            styleRowBackground(position, row, context, rowBeingFilled.rowId);
            // Listeners are set on every bind because a recycled view may have shown a different
            // item.
            row.setOnClickListener(rowBeingFilled.clickListener);                
            row.setOnLongClickListener(rowBeingFilled.longClickListener);   
            return row;
        }
    }
    /** Queries the footer columns and refreshes the footer values. */
    private OnClickListener footerClickListener = new OnClickListener() {			
        @Override
        public void onClick(View v) {
            Cursor c = null;
            try {
                c = getListItem().queryColumns(AskTextViewLvFooter.collectAggregateSql (layFooter));   ;
                AskTextViewLvFooter.updateFooters(layFooter, c);     			

            } finally {			
                DatabaseHelper.closeCursor(c);
            }
        }
    };         
    protected void styleRowBackground(int row, View v, Context parent, long rowId) {
        int backgroundColor;
        if (this.selected_id == rowId) {
            // Side effect: drawing the row whose id is selected records its position, which keeps
            // selected_pos in step after clicks or reloads.
            this.selected_pos = row;
            backgroundColor = this.getColorBgSelected();
        } else if (row % 2 == 0) {
            backgroundColor = this.getColorBgOdd();
        } else {
            backgroundColor = this.getColorBgEven();
        }
        v.setBackgroundColor(backgroundColor);
    }

    /** Update the title of the View, which is name of the Activity 
     * combined with number of rows shown.*/
    protected void updateTitle() {
        // Title format, e.g. title "Items", 300 rows shown and count 450 give "Items (300/450)";
        // each call runs a COUNT query.
        String title ="";
        if (getTitleID() ==0){
            // 0 is replaced for good, so later calls skip this branch.
            setTitleID(R.string.list);
        }
        if (getTitleID() >= 0) {
            title = activity.getString(getTitleID());
        }
        if (getTitleID() >=0) {
            activity.setTitle(title + " (" + String.valueOf(rowsShown) + "/" + String.valueOf(getListItem().count()) + ")");
        }
    }

    public void setLayFooter(ViewGroup layFooter) {
        // While null, footer refreshes are skipped.
        this.layFooter = layFooter;
    }

    public void setLayHeader(ViewGroup layHeader) {
        this.layHeader = layHeader;    	
    }


    /**
     * Sets the list model that queries the rows.
     * @param listModel
     */
    public void setListItem(ListModel listModel) {
        this.listItem = listModel;
    }
    public void setTitleID(int titleID) {
        this.titleID = titleID;
    }
    public void setVigBackground(ViewGroup vigBackground) {
        this.vigBackground = vigBackground;
    }
}
