/*
 * Holds a list's query state: the table, extra filter clauses with their values, one search
 * criterion with its text, and the sort column and direction. It turns that state into SQL for
 * DatabaseHelper.queryTable. buildWhere and buildWhereArgs must stay in step. The where starts
 * with an id check bound to "0", adds one placeholder per non-blank clause in list order, and adds
 * a last one for search text when a criterion is set. queryPage, count and queryColumns all use
 * this pair, so a page, the total and footer aggregates cover the same rows. Query errors are
 * reported through AppUtils.reportError and give 0 from count and a possibly null cursor
 * elsewhere.
 */
package listView.list;

import android.database.Cursor;

import activity.base.BaseActivity;

import app.database.DatabaseHelper;
import db.schema.DataTable;
import db.schema.Record;
import db.schema.Table;
import app.query.Column;

import other.AppConstants;
import other.AppUtils;
import other.GlobalVars;

import ui.SearchCriterion;

import app.export.DateUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Query model behind a list view: table, filter clauses, search filter, sort order and paging.
 * Subclasses supply the defaults and react to clicks on rows.
 */
public abstract class ListModel extends Record {
    /**
     * Reverse flips the current direction; Null is treated like Asc.
     */
    public enum SortOrder { Null, Asc, Desc, Reverse };

    private Table listTable = null;
    private SearchCriterion filter = null;

    /**
     * Search text after normalizing by setFilter; only used when `filter` is set and it is not
     * blank.
     */
    protected String filterText = "";
    /**
     * Must be set before queryPage, since orderClause dereferences it.
     */
    protected Column sortColumn = null;
    protected boolean ascending = true;

    /**
     * Insertion point for addFilter: setFilterClause(0, A) then addFilter(B) gives [B, A], and a
     * further addFilter(C) gives [B, C, A].
     */
    private int addIndex = 0;
    /**
     * When non-null, the id column in the where is written as alias plus dot.
     */
    private String tableAlias = null;

    /**
     * Parallel lists, where index i holds a clause and its one bound value; each non-blank clause
     * is given exactly one argument, so it must hold exactly one "?".
     */
    protected ArrayList<String> filterClauses;
    protected ArrayList<String> filterValues;

    /**
     * @param table the table to show
     */
    protected ListModel(BaseActivity activity, DataTable mainTable, Table table) {
        super(activity, mainTable);
        this.listTable = table;
        filterClauses = new ArrayList<String>();
        filterValues = new ArrayList<String>();
    }

    private String orderClause() {
        sortColumn.getAlias();
        // The column is written through its string form, with case-insensitive collation.
        if (ascending) return sortColumn + " COLLATE NOCASE ASC "; 
        else           return sortColumn + " COLLATE NOCASE DESC ";
    }

    private String aliasPrefix() {
        if (tableAlias != null) return tableAlias+".";
        return "";
    }
    public SearchCriterion getFilter() {
        return filter;
    }

    abstract public boolean 	isDefaultAscending();

    abstract public void        onItemClick (long id);
    abstract public void        onItemLongClick (long id);
    /**
     * @return the column to sort by default
     */
    abstract public Column      getDefaultSortColumn();
    abstract public SearchCriterion getDefaultFilter();
    /**
     * Pages hold 300 rows; forward page 3 gives limit "600,300", while backward page 3 gives
     * "0,900", rows from the start through page 3; a page count of 0 or less passes an empty
     * limit.
     */
    public Cursor queryPage(int loadedPageCount, boolean forward) {
        String limit = "";
        if (loadedPageCount > 0) {
            int offset = 0;
            int maxRows = 300;
            if (forward) {
                offset = (loadedPageCount-1) * 300;
            } else {
                maxRows = loadedPageCount * 300;
            }
            limit = String.valueOf(offset)+","+String.valueOf(maxRows);
        } 
        Cursor cursor = null;
        try {       
            cursor = 	DatabaseHelper.queryTable(context, null, listTable, new String[]{"*"}, buildWhere(), buildWhereArgs(), null, null, orderClause(), limit);
            DatabaseHelper.hasFirstRow(cursor);
        } catch (Exception ex){
            AppUtils.reportError(context, AppConstants.ListItemCode.E3, ex);
        }
        return cursor;
    }
    public boolean isAscending() {
        return ascending;
    }
    public long count(){
        long count = 0;
        try {       
            // Uses the same where and arguments as queryPage, so the total matches the paged rows;
            // this cursor is closed here, while queryPage and queryColumns hand theirs to the
            // caller.
            Cursor cursor = 	DatabaseHelper.queryTable(context, null, listTable, new String[]{"COUNT(*)"}, buildWhere(), buildWhereArgs(), null, null, null, null);
            if (DatabaseHelper.hasFirstRow(cursor)) {
                count = cursor.getLong(0);
            }
            DatabaseHelper.closeCursor(cursor);
        } catch (Exception ex){
            AppUtils.reportError(context, AppConstants.ListItemCode.E2, ex);
        }
        return count;     
    }
    public Cursor queryColumns(String[] columnsToGet) {
        Cursor cursor = null;
        try {       

            cursor = DatabaseHelper.queryTable(context, null, listTable, columnsToGet, buildWhere(), buildWhereArgs(), null, null, null, null);
            DatabaseHelper.hasFirstRow(cursor);
        } catch (Exception ex){
            AppUtils.reportError(context, AppConstants.ListItemCode.E48, ex);
        }
        return cursor;
    }
    public Table 	getTable() {
        return listTable;
    }
    public String buildWhere() {
        // The id check is bound to "0" in buildWhereArgs, so only rows with an id above 0 are
        // listed.
        String where = aliasPrefix()+listTable.idColumn+" >? ";        
        for (int i = 0; i < filterClauses.size(); i++) {
            // Blank or null clauses are skipped here and in buildWhereArgs alike, keeping
            // placeholders and arguments aligned.
            if (filterClauses.get(i)!=null && !filterClauses.get(i).trim().equalsIgnoreCase("")) {
                where = where + 
                        " AND "+ filterClauses.get(i) + " ";         
            }
        } 

        if (null != filter) {
            if (filterText != null && !filterText.trim().equalsIgnoreCase("")) {
                if (filter.isWithLike()){
                    where = where + " AND " + filter.getField() + " LIKE?" + "ESCAPE '"+'!'+"'"; 
                } else {
                    switch (filter.getField().getType()) {
                    case Double:
                        where += " AND ROUND("+filter.getField() + "," + filter.getField().getScale() + ") = CAST(? AS FLOAT)"; 
                        break;
                    default:
                        where += " AND "+filter.getField() + "=?"; 
                    }
                }
            } 
        }    
        return where;
    }
    /**
     * Each "?" in turn is swapped for its value as a quoted SQL string; the reports build their
     * views with this text, as a view takes no bound arguments. A value that itself holds "?"
     * changes later replacements.
     */
    public String buildWhereDisplay ()
    {
        String where = buildWhere();
        String[] whereParams =  buildWhereArgs();
        // Single quotes in a value are doubled, and quoteReplacement keeps "$" and "\" literal in
        // the replacement.
        for (int i = 0; i < whereParams.length; i++) {
            where = where.replaceFirst("\\?", Matcher.quoteReplacement("'"+whereParams[i].replace("'", "''")+"'"));
        }      
        return where;
    }

    public String[] buildWhereArgs()
    {
        // Starts at 1 for the id check's argument.
        int count = 1;
        for (int i = 0; i < filterClauses.size(); i++) {
            if (filterClauses.get(i)!=null && !filterClauses.get(i).trim().equalsIgnoreCase("")) { 
                count++;
            }  
        }
        // A slot is counted for non-blank search text only when filter is set, as buildWhere adds
        // its placeholder only then.
        if (null != filter && filterText != null && !filterText.trim().equalsIgnoreCase("")) {       
            count++;
        }   

        String args[] = new String[count];
        // Bound to the id check at the head of buildWhere.
        args[0] = "0"; 
        int argCounter =1;
        for (int i = 0; i < filterClauses.size(); i++) {
            if (filterClauses.get(i)!=null && !filterClauses.get(i).trim().equalsIgnoreCase("")) {   
                args[argCounter] = filterValues.get(i);
                argCounter++;
            }  
        }
        if (null != filter) {
            if (filterText != null && !filterText.trim().equalsIgnoreCase("")) {  
                if (filter.isWithLike()) { 
                    // The search argument always takes the last slot, e.g. two clauses plus search
                    // text give ["0", v0, v1, text]; LIKE text is wrapped in "%" with "!" placed
                    // before it.
                    args[count-1] = "%!" + filterText + "%";
                } else {
                    args[count-1] = filterText; 
                }
            } 
        }
        return args;
    }

    public void         setAscending(boolean ascending) {
        this.ascending =  ascending;       
    }
    public void         setSortOrder(Column sortColumn, SortOrder sortOption) {
        this.sortColumn = sortColumn;
        switch (sortOption) {
        case Asc:  ascending = true; break;
        case Desc: ascending = false; break;
        // Calling Reverse twice returns to the first direction.
        case Reverse: ascending = !ascending; break;
        case Null: ascending = true; break;
        }
    }
    public void setFilterText(String text) {
        // Keeps the current criterion; setFilter falls back to the default one if it is null.
        setFilter (filter, text);
    }
    public void setFilter(SearchCriterion FILTER, String textToFilterBy) {
        if (null == FILTER) {
            FILTER = getDefaultFilter();
        }
        this.filter = FILTER;
        // Null text is stored as "", so later checks see blank text and add no search placeholder.
        if (null == textToFilterBy) {
            textToFilterBy = "";
        }
        if (null != FILTER) {           
            if (!textToFilterBy.trim().equalsIgnoreCase("")) {
                switch (FILTER.getField().getType()) {
                case Double:
                    // Numbers are normalized through the global amount format; a non-"0" input
                    // that parses to "0" is stored as "-1".
                    this.filterText = GlobalVars.getInstance().
                            getAmountFormat().parseToPlainString(textToFilterBy);
                    if (!textToFilterBy.equalsIgnoreCase("0") &
                            this.filterText.equalsIgnoreCase("0")) {
                        this.filterText = "-1";
                    }
                    break;
                case DateTime:
                    // Dates are rewritten by DateUtils.formatLocalDate before use.
                    this.filterText = DateUtils.formatLocalDate(context, textToFilterBy, false); 
                    break;
                default:
                    this.filterText = textToFilterBy;
                }
            } else {
                this.filterText = textToFilterBy;
            }

        } else {
            this.filterText = textToFilterBy;
        }
    }
    public void setFilterClause(int clauseIndex, String SQLwithoutWhereClause, String value)
    {
        try {
            // An index past the end is clamped to the size, so setFilterClause(5, …) on two
            // clauses appends at index 2.
            if ((clauseIndex  - filterClauses.size()) >= 1) {
                clauseIndex = filterClauses.size();
            } 
            if (clauseIndex >= filterClauses.size()) {
                filterClauses.add(clauseIndex,SQLwithoutWhereClause);
                filterValues.add(clauseIndex,value);
            } else {
                // An index already in use replaces that clause and its value; a negative index
                // throws and is reported.
                filterClauses.set(clauseIndex,SQLwithoutWhereClause);
                filterValues.set(clauseIndex,value);
            }
        } catch (Exception ex){
            AppUtils.reportError(context, AppConstants.ListItemCode.E32, ex);
        }
    }
    public void addFilter(String SQLwithoutWhereClause, String value) {
        // Blank clauses are ignored and do not advance addIndex.
        if(SQLwithoutWhereClause == null || SQLwithoutWhereClause.trim().equalsIgnoreCase(""))
            return;
        filterClauses.add(addIndex,SQLwithoutWhereClause);
        filterValues.add(addIndex, value);
        addIndex++;
    }
}
