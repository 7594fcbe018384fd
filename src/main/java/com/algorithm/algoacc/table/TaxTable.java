/*
 * Holds the Tax table's name, columns and creation SQL. onCreate makes an empty table. On any
 * version change, onUpgrade tries to add the synced_with column and ignores the error raised when
 * it already exists, so it can safely repeat.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class TaxTable {

	public static final String TABLE_NAME = "Tax";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TAX_ID = "tax_id"; 
	public static final String COLUMN_TAX_NAME = "tax_name";
	/**
	 * Declared as double, which SQLite stores with REAL affinity.
	 */
	public static final String COLUMN_TAX_PERCENT = "tax_percent";
	public static final String COLUMN_REMARK = "remark";
	public static final String COLUMN_SYNCED_WITH = "synced_with";

	// Database creation SQL statement
	private static final String TABLE_CREATE_SQL =  "Create table " + TABLE_NAME +"(_id  integer  primary key autoincrement, " +
											 COLUMN_TAX_ID + " integer, " +
											 COLUMN_TAX_NAME  + " text not null, " +
											 COLUMN_TAX_PERCENT + " double , " +
											 COLUMN_REMARK + " text, " +
											 COLUMN_SYNCED_WITH + " text " + 
											");";
	  public static void onCreate(SQLiteDatabase database) {
		  	database.execSQL(TABLE_CREATE_SQL);
	  }
	  
	  /**
	   * Uses both version numbers only in the log message.
	   */
	  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		    Log.w(TaxTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion);
			try {
			    database.execSQL("alter table "+ TABLE_NAME + " add " + COLUMN_SYNCED_WITH + " text ");
			    
			} catch (Exception e) {
				// column already present
			}		    
		  }
}
