/*
 * Defines the DataChangeLog table, where each row records an operation code applied to a record id
 * of a named table, together with a timestamp and a synced_with text. onCreate builds the table
 * and a composite index, and onUpgrade rewrites old timestamps and adds synced_with by version
 * threshold.
 */
package com.algorithm.algoacc.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;

public class DataChangeLogTable {

	// Database table
	public static final String TABLE_NAME = "DataChangeLog";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ON_TABLE = "on_table";
	public static final String COLUMN_RECORD_ID = "record_id";
	public static final String COLUMN_OPERATION = "operation";
	public static final String COLUMN_OPERATION_TIME = "operation_time";
	public static final String COLUMN_SYNCED_WITH = "synced_with";
	
	
  // Database creation SQL statement
	  private static final String TABLE_CREATE_SQL
      = "Create table " + TABLE_NAME + "("
      + COLUMN_ID + " integer primary key autoincrement, "
      + COLUMN_ON_TABLE + " text, "
      + COLUMN_RECORD_ID + " integer not null , "
      + COLUMN_OPERATION + " integer not null , "
      + COLUMN_SYNCED_WITH + " text, "
      + COLUMN_OPERATION_TIME + " operation_time DATETIME DEFAULT CURRENT_TIMESTAMP "
      + ");";

  public static void onCreate(SQLiteDatabase database) {
    database.execSQL(TABLE_CREATE_SQL);
    // The index columns run on_table, then operation_time, then operation, so it serves lookups
    // that fix on_table first.
    database.execSQL("Create Index byOperation on " 
            + TABLE_NAME + "(on_table, operation_time, operation)");
    
  }

  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	  Log.w(DataChangeLogTable.class.getName(), "Upgrading database from version " + oldVersion
		        + " to " + newVersion);
	  // An update with a null where clause touches every row: each row gets the same millisecond
	  // value, read once from Calendar, in place of its stored time. A database at version 20 gets
	  // this step and the next one, while one at 27 gets only the next.
	  if (oldVersion <= 24){
		    //Set all operation times to the current time in millis
		    ContentValues updateValues = new ContentValues();
		    updateValues.put(DataChangeLogTable.COLUMN_OPERATION_TIME, Calendar.getInstance().getTimeInMillis());
		    database.update(DataChangeLogTable.TABLE_NAME, updateValues, null, null);
	  }
	  
	  if(oldVersion<=29){
		  // This is not wrapped in try, so an ALTER failure propagates out of onUpgrade. The
		  // following update sets synced_with to an empty string in every existing row, not null.
		  database.execSQL("alter table " + TABLE_NAME + " add " + COLUMN_SYNCED_WITH + " text");
		  database.execSQL("update " + TABLE_NAME + " set " + COLUMN_SYNCED_WITH + " = ''");
	  }
	  
  }

}
