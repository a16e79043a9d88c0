/*
 * Manages category records of six kinds, each a row holding an id, a kind stored as the enum
 * ordinal, and a name, and ties each kind to one of six category-id columns on the transaction
 * table. Instance methods load a row by id, check that a name is unused within its kind, save
 * inside a transaction, and delete a row while zeroing the matching column in the transactions
 * that pointed to it. Static helpers turn a kind into its column and into an ObjectCard keyed by
 * that column's alias, whose stored caption overrides the kind's resource label. The editor
 * activity receives the kind's ordinal and, for edits, the row id as intent extras.
 */
package app.card;

import activity.base.BaseActivity;
import activity.card.ActCategory;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import app.list.actions.RecordListActions;

import com.moasoftware.stocktakingfree.R;

import app.database.DatabaseHelper;
import app.query.Column;
import app.query.LongColumn;
import app.transaction.TransCategoryTable;
import app.transaction.TransTable;

import app.export.Dialogs;

import other.AppConstants;
import other.AppUtils;
import ui.SearchCriterion;

public class CategoryCard extends RecordListActions {  
  /**
   * Separate table instance used here for column aliases, defaults and truncation limits; the
   * table given to the superclass, reached through getTable() and table, is what queries and
   * writes target.
   */
  private TransCategoryTable schema = new TransCategoryTable();  
  
  public String name = schema.categoryName.getDefaultText();
  /**
   * The type column's default value is used as an index into the enum, so a default outside 0..5
   * throws during construction.
   */
  public Category category = Category.values()[schema.type.getDefaultValue()];
  
  /**
   * Field initializers run before this body, so a rowId of zero or less keeps the default name
   * with the passed kind, while a positive rowId lets load overwrite both kind and name from the
   * stored row.
   */
  public CategoryCard(BaseActivity context,long rowId,Category category){
    super(context,new TransCategoryTable(),new TransCategoryTable());
    
    setTargetClass(ActCategory.class);
    
    this.category = category;
    
    if (rowId>0){
      load(rowId);
    }      
  }
  
  public static void openCard(BaseActivity context,Category category){
    ObjectCard card = buildCard(context,category);
    card.openActivity();
  }
  
  /**
   * The ObjectCard constructor already looks up a stored caption for the category activity code
   * and the column alias, so the returned card carries it if one exists.
   */
  private static ObjectCard buildCard(BaseActivity context,Category category){
    Column col = getColumnFor(category);
    return new ObjectCard(context,AppConstants.ActivityCode.ActTransCategory,col.getAlias(),getCategoryLabel(context,category));    
  }
  
  /**
   * Starts from the generic category label and replaces it per kind; every current constant has a
   * case, so the generic label comes back only for a constant added without one.
   */
  public static String getCategoryLabel(BaseActivity context,Category category){
    String label = context.getResources().getString(R.string.category);
    
    switch (category){
      case T1: label = context.getResources().getString(R.string.category_1); break;
      case T2: label = context.getResources().getString(R.string.category_2); break;
      case T3: label = context.getResources().getString(R.string.category_3); break;
      case T4: label = context.getResources().getString(R.string.category_4); break;
      case T5: label = context.getResources().getString(R.string.category_5); break;
      case T6: label = context.getResources().getString(R.string.category_6); break;
    }    
    return label;    
  }
  
  public static ObjectCard createCard(BaseActivity context,Category category){
    Column col = getColumnFor(category);
    return new ObjectCard(context,AppConstants.ActivityCode.ActTransCategory,col.getAlias(),getCategoryLabel(context,category));    
  }  
  
  private void load(long rowId){ 
    Cursor cursor = null;            
    
    try {
      cursor = DatabaseHelper.queryTable(context, null, getTable(), new String[]{"*"}, getTable().idColumn.getAlias() + "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);
      
      if (DatabaseHelper.hasFirstRow(cursor)){
        
        // Clearing valid marks the card as backed by an existing row, so a later save reuses this
        // rowId. A stored ordinal outside the enum throws on the next line and is reported by the
        // catch, leaving rowId already changed.
        valid = false;
        
        this.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(schema.idColumn.getAlias()));
        category = Category.values()[cursor.getInt(cursor.getColumnIndexOrThrow(schema.type.getAlias()))];
        name = cursor.getString(cursor.getColumnIndexOrThrow(schema.categoryName.getAlias()));        
      }
      
    } catch (Exception e){
      AppUtils.reportError(context,AppConstants.ListItemCode.E10,e);
    } finally {
      DatabaseHelper.closeCursor(cursor);  
    }    
  }
  
  /**
   * Each kind maps to its own column, e.g. T3 to categoryId3; a constant without a case returns
   * null and the callers then fail on getAlias.
   */
  public static LongColumn getColumnFor(Category category){
    LongColumn col = null;
    
    TransTable transTable = new TransTable();
    
    switch (category){ 
      case T1: col = transTable.categoryId1; break;
      case T2: col = transTable.categoryId2; break;
      case T3: col = transTable.categoryId3; break;
      case T4: col = transTable.categoryId4; break;
      case T5: col = transTable.categoryId5; break;
      case T6: col = transTable.categoryId6; break;
    }
    
    return col;
  }
  
  
  public static void setCategoryText(BaseActivity context,TextView view,Category category){
    
    Column columnId = getColumnFor(category);
    
    ObjectCard card = new ObjectCard(context,AppConstants.ActivityCode.ActTransCategory,columnId.getAlias(),getCategoryLabel(context,category));
    
    // getCaption(false) uses the caption read at construction: the stored text if not blank,
    // otherwise the kind's resource label.
    view.setText(card.getCaption(false));
  }
  
  public static void saveCaptionIfNew(BaseActivity context,Category category,int defaultResId){    
    ObjectCard card = buildCard(context,category);
    // rowId is set from a stored row only by load, so a non-positive value means no caption is
    // stored for this kind yet and the default text is saved; an existing caption is left
    // untouched.
    if (card.rowId<=0){
      card.setCaption(context.getString(defaultResId),false);
    }              
  }
  
  /**
   * Ordinals are persisted in the type column and sent as CATEGORY_TYPE extras, so reordering or
   * inserting constants would reinterpret stored rows.
   */
  public enum Category {
    T1,
    T2,
    T3,
    T4,
    T5,
    T6
  }
  
  @Override
  public void openTarget() {
    Intent intent = new Intent(context, getTargetClass());
    // Sends only the kind; openEditor adds the row id as well.
    intent.putExtra("CATEGORY_TYPE", category.ordinal());
    
    context.startActivity(intent);    
  }

  @Override
  public void openEditor(long id) {
    
    if (id<=0){
      Dialogs.showMessage(context,context.getString(R.string.select_an_item));
    } else{
    
      Intent intent = new Intent(context, getTargetClass());
      intent.putExtra("ID", id);
      intent.putExtra("CATEGORY_TYPE", category.ordinal());
    
      context.startActivity(intent);    
    }
  }  
        
  /**
   * Matches rows with the same name and kind but a different id, so passing the record's own id
   * lets an unchanged name pass, and a rowId of zero checks against every row of that kind.
   * Returns false on a query error as well as on a clash.
   */
  public boolean isNameUnique(long rowId,String name,Category category){
    Cursor cursor = null;
    boolean result = false;
    
    try {
      cursor = DatabaseHelper.queryTable(context, null, table, new String[]{table.idColumn.getAlias()}, schema.categoryName + "=? AND " + schema.type + "=? AND " + table.idColumn.getAlias() + "!=?", new String[]{name,String.valueOf(category.ordinal()),String.valueOf(rowId)},null,null,null,null);
      
      if (cursor.getCount()==0){
        result = true;
      }
      
    } catch (Exception e){
      AppUtils.reportError(context,AppConstants.ListItemCode.E11,e);
    } finally {
      DatabaseHelper.closeCursor(cursor);  
    } 
    
    return result;
  }  
    
  
  public void save(Category category,String name,boolean showMessage){
    
    SQLiteDatabase db = null;
    ContentValues values;
    
    try {
      db = DatabaseHelper.openWritableDatabase(context);
      DatabaseHelper.beginTransaction(db); 
     
      // A card never loaded or saved is still valid and gets a fresh id from nextId. The same flag
      // goes to saveValues, and clearing it after commit makes the next save reuse this rowId.
      if (valid){
        rowId = nextId(db);
      }
      this.category = category;
      // The name kept in memory is the truncated value that is written, not the one passed in.
      this.name = truncate(schema.categoryName, name);
      
      values = new ContentValues();
      values.put(schema.idColumn.getAlias(),rowId);
      values.put(schema.type.getAlias(),this.category.ordinal());
      values.put(schema.categoryName.getAlias(),this.name);

      DatabaseHelper.saveValues(valid,db,table,values,context,showMessage);

      // An exception before this skips the commit and the clearing of valid, so finally ends the
      // transaction without committing and the next save allocates another id.
      DatabaseHelper.setTransactionSuccessful(db);
      
      valid = false;

    } catch (Exception e){
      AppUtils.reportError(context,AppConstants.ListItemCode.E9,e);
    } finally {
      DatabaseHelper.endTransaction(db);
      DatabaseHelper.closeDatabase(db);  
    }
  }     

  @Override
  public boolean isDefaultAscending() {
    // Categories list in ascending order by default.
    return true;
  }

  @Override
  public Column getDefaultSortColumn() {
    return schema.categoryName;
  }  
  
  @Override
  public SearchCriterion getDefaultFilter() {
    return new SearchCriterion(schema.categoryName,true);
  }    

  @Override
  public boolean deleteRecord(long id, boolean showMessage) {
    
    SQLiteDatabase db = null;      
    
    // A non-positive id means nothing is selected; the user is told and false is returned without
    // opening the database.
    if (id<=0) {
      Dialogs.showMessage(context,context.getString(R.string.select_an_item));
      return false;
    } else{      
      try {
        db = DatabaseHelper.openWritableDatabase(context);
        DatabaseHelper.beginTransaction(db);
        
        //Delete category 
        DatabaseHelper.delete(context,db,table,table.idColumn.getAlias() + "=?",new String[]{String.valueOf(id)},false);          
                      
        //Clear transactions
        Column categoryIdColumn = getColumnFor(category);
        // The column is chosen from this card's category field, and every transaction holding the
        // deleted id in that column gets 0 there.
        ContentValues values = new ContentValues();
        values.put(categoryIdColumn.getAlias(),0);
        DatabaseHelper.updateRows(context,db,new TransTable(),values,categoryIdColumn + "=?",new String[]{String.valueOf(id)});
        
        
        // Delete and reset commit together; if either throws, the catch returns false and finally
        // ends the transaction without this call having run.
        DatabaseHelper.setTransactionSuccessful(db);
      
        if (showMessage){
          //A failing toast is reported but still counts as a successful delete
          try {
            AppUtils.showShortToastRes(context,R.string.deleted);
          } catch (Exception e){
            AppUtils.reportError(context,AppConstants.ListItemCode.E52,e);
          }
        }

      } catch (Exception e){
        AppUtils.reportError(context,AppConstants.ListItemCode.E52,e);
        return false;
      } finally {
        DatabaseHelper. endTransaction(db);
        DatabaseHelper.closeDatabase(db);  
      }
    }
    
    return true;  
  }
}
