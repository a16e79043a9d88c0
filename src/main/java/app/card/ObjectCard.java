/*
 * Stores a caption override per pair of activity code and key name in its own table, falling back
 * to a default caption given by the caller when none is stored. Construction looks up the pair and
 * loads the row if one exists; getCaption returns the result, optionally reloading first, and
 * setCaption writes it inside a transaction, taking a new id the first time. openActivity hands
 * the pair and the default caption to the editing activity as intent extras.
 */
package app.card;

import activity.base.BaseActivity;
import activity.card.ActObjAtt;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;
import db.schema.Record;
import app.transaction.ObjAttTable;

import other.AppConstants;
import other.AppConstants.ActivityCode;
import other.AppUtils;

public class ObjectCard extends Record {  
  private ObjAttTable schema = new ObjAttTable();
  
  private ActivityCode activityNo;
  private String keyName = schema.keyName.getDefaultText();
  private String caption = schema.caption.getDefaultText();  
  /**
   * Never written to the table; only returned by getCaption as the fallback and forwarded by
   * openActivity.
   */
  private String defaultCaption = "";

  private Class<?> activityClass;
  
  public ObjectCard(BaseActivity context,ActivityCode activityNo,String keyName,String defaultCaption){
    super(context,new ObjAttTable());
    
    this.activityNo = activityNo;
    this.keyName = keyName;
    this.defaultCaption = defaultCaption;
    this.activityClass = ActObjAtt.class;
    
    // A pair with no stored row yields 0, so the card keeps its default field values and stays
    // unsaved.
    long id = findIdByKey(activityNo,keyName);
    
    if (id>0){
      load(id);
    }        
  }
  
  private long findIdByKey(ActivityCode activityNo,String keyName){
    long id = 0; 
    
    // A null code or blank key counts as no stored row and skips the query.
    if (activityNo==null || keyName.trim().equalsIgnoreCase("")){
      return 0;
    }
    
    Cursor cursor = null;
    
    try {
      cursor = DatabaseHelper.queryTable(context, null, table, new String[]{table.idColumn.getAlias()}, schema.activityNo + "=? AND " + schema.keyName + "=?", new String[]{String.valueOf(activityNo.ordinal()),keyName}, null, null, null, null);
      
      if (DatabaseHelper.hasFirstRow(cursor)){
        id = cursor.getLong(cursor.getColumnIndexOrThrow(table.idColumn.getAlias()));
      }
      
    } catch (Exception e){
      AppUtils.reportError(context,AppConstants.ListItemCode.E14,e);
    } finally {
      DatabaseHelper.closeCursor(cursor);  
    } 
    
    return id;
  }
  
  private void load(long rowId){ 
    Cursor cursor = null;            
    
    try {
      cursor = DatabaseHelper.queryTable(context, null, table, new String[]{"*"}, table.idColumn.getAlias() + "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);
      
      if (DatabaseHelper.hasFirstRow(cursor)){
        
        // Clearing valid makes setCaption reuse this rowId. activityNo is stored as the enum
        // ordinal, so reordering ActivityCode would misread stored rows, and an ordinal outside it
        // throws and is reported.
        valid = false;
        
        this.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(schema.idColumn.getAlias()));
        activityNo = ActivityCode.values()[cursor.getInt(cursor.getColumnIndexOrThrow(schema.activityNo.getAlias()))];
        keyName = cursor.getString(cursor.getColumnIndexOrThrow(schema.keyName.getAlias()));
        caption = cursor.getString(cursor.getColumnIndexOrThrow(schema.caption.getAlias()));        
      }
      
    } catch (Exception e){
      AppUtils.reportError(context,AppConstants.ListItemCode.E13,e);
    } finally {
      DatabaseHelper.closeCursor(cursor);  
    }    
  }
  
  public String getCaption(boolean lateBinding){
    String result;
    
    //Reload the stored caption before reading it
    if (lateBinding){
      // When the pair has no row, findIdByKey gives 0 and load queries id 0; fields change only if
      // a row with that id exists.
      load(findIdByKey(activityNo,keyName));
    }
    
    result = defaultCaption;
    
    // A blank or whitespace-only caption falls back, e.g. a stored caption of two spaces with
    // default "Items" returns "Items".
    if (!caption.trim().equalsIgnoreCase("")){
      result = caption;
    }
    return result;
  }  
  
  public void setCaption(String caption,boolean showMessage){
    SQLiteDatabase db = null;
    ContentValues values;
    
    try {
      db = DatabaseHelper.openWritableDatabase(context);
      DatabaseHelper.beginTransaction(db); 
     
      // The first save takes a new id from nextId; clearing valid after commit makes later saves
      // reuse rowId. An exception before commit leaves valid set while this.caption may already
      // hold the new text.
      if (valid){
        rowId = nextId(db);
      }
      this.caption = truncate(schema.caption, caption);
      
      values = new ContentValues();
      values.put(schema.idColumn.getAlias(),rowId);
      values.put(schema.activityNo.getAlias(),activityNo.ordinal());
      values.put(schema.keyName.getAlias(),keyName);
      values.put(schema.caption.getAlias(),this.caption);
          
      DatabaseHelper.saveValues(valid,db,table,values,context,showMessage);

      DatabaseHelper.setTransactionSuccessful(db);
      
      valid = false;

    } catch (Exception e){
      AppUtils.reportError(context,AppConstants.ListItemCode.E12,e);
    } finally {
      DatabaseHelper.endTransaction(db);
      DatabaseHelper.closeDatabase(db);  
    }
  }  
  
  public void openActivity(){
    Intent intent = new Intent(context,activityClass);
    
    intent.putExtra("OBJ_ACTIVITY_NO",activityNo.ordinal());
    intent.putExtra("OBJ_KEY_NAME",keyName);
    intent.putExtra("OBJ_DEFAULT_CAPTION",defaultCaption);
    
    context.startActivity(intent);        
  }  
}
