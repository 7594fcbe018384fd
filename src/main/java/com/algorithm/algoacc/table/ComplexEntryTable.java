/*
 * Defines the Complex_Entry table, whose rows carry a date, a required currency id referencing
 * Currency(_id), a number, a status, a comment and a synced_with text. onCreate only builds the
 * table, and onUpgrade tries to add synced_with to databases that lack it.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ComplexEntryTable {

		// Database table
		public static final String TABLE_NAME = "Complex_Entry";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_COMPLEX_ENTRY_ID = "complex_entry_id";
		public static final String COLUMN_COMPLEX_ENTRY_DATE = "entry_date";
		public static final String COLUMN_COMPLEX_ENTRY_CURRENCY_ID = "currency_id";
		public static final String COLUMN_COMPLEX_ENTRY_NO = "complex_entry_no";
		public static final String COLUMN_COMPLEX_ENTRY_STATUS = "entry_status";
		public static final String COLUMN_COMPLEX_ENTRY_COMMENT = "comment";
		public static final String COLUMN_SYNCED_WITH = "synced_with";
		
		
	  // Database creation SQL statement
	  private static final String TABLE_CREATE_SQL
	      = "Create table " + TABLE_NAME + "("
	      + COLUMN_ID + "  integer  primary key autoincrement, "
          + COLUMN_COMPLEX_ENTRY_ID + " integer, "
	      + COLUMN_COMPLEX_ENTRY_DATE + " date, "
	      + COLUMN_COMPLEX_ENTRY_CURRENCY_ID + " text not null References " + CurrencyTable.TABLE_NAME +  "(" + CurrencyTable.COLUMN_ID + "), "
	      + COLUMN_COMPLEX_ENTRY_NO + " integer, "
	      + COLUMN_COMPLEX_ENTRY_STATUS + " integer, "
	      + COLUMN_COMPLEX_ENTRY_COMMENT + " text, "
	      + COLUMN_SYNCED_WITH + " text "
	      + ");";

	  public static void onCreate(SQLiteDatabase database) {
	    database.execSQL(TABLE_CREATE_SQL);
	  }

	  /**
	   * Runs on every upgrade, whatever the versions. The ALTER is attempted each time, and any
	   * exception is swallowed, such as the error SQLite raises when synced_with is already
	   * present. Repeated upgrades therefore leave the table as it is and go on without aborting.
	   */
	  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		    Log.w(ComplexEntryTable.class.getName(), "Upgrading database from version " + oldVersion
		        + " to " + newVersion);
		    try{
		    	database.execSQL("alter table " + TABLE_NAME + " add " + COLUMN_SYNCED_WITH + " text ");
		    }catch (Exception Ex){
		    	
		    }
	  }

}
