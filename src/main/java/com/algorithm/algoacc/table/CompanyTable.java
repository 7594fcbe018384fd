/*
 * Defines the Company table with one row per company, keyed by _id and holding a name, finance
 * start date, base currency, default flag and sync stamps. onCreate builds the table and two
 * unique indexes, and onUpgrade adds columns to older databases by version threshold.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;

public class CompanyTable {

	  // Database table
	  	public static final String TABLE_NAME = "Company";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_COMPANY_NAME = "company_name";
		public static final String COLUMN_FINANCE_BEGIN_DATE = "finance_begin_date";
		public static final String COLUMN_BASE_CURRENCY = "base_currency";
		public static final String COLUMN_DEFAULT_COMPANY = "default_company";
		public static final String COLUMN_LAST_SYNC_DATE = "last_sync_Date";
		public static final String COLUMN_LAST_SYNC_TIME = "last_sync_Time";
		public static final String COLUMN_UPDATE_BY_BUSINESS_TYPE = "business_type";
		public static final String COLUMN_UPDATE_BY_DATACHANGELOG = "update_by_datachangelog";
		
		
	  // Database creation SQL statement
	  private static final String TABLE_CREATE_SQL
	      = "Create table " + TABLE_NAME + "("
	      + COLUMN_ID + " integer primary key , "
	      + COLUMN_COMPANY_NAME + " text not null, "
	      + COLUMN_FINANCE_BEGIN_DATE + " Date , "
	      + COLUMN_BASE_CURRENCY + " text , "
	      + COLUMN_DEFAULT_COMPANY + " integer, "
          + COLUMN_LAST_SYNC_DATE + " Date, "
          + COLUMN_LAST_SYNC_TIME + " TimeStamp, "
          + COLUMN_UPDATE_BY_BUSINESS_TYPE + " integer, "
	      + COLUMN_UPDATE_BY_DATACHANGELOG + " integer "
	      + ");";

	  public static void onCreate(SQLiteDatabase database) {
	    database.execSQL(TABLE_CREATE_SQL);

	    // A unique index over the primary key column; the primary key already keeps _id unique by
	    // itself.
	    database.execSQL("Create Unique Index byCompanyID on " 
	            + TABLE_NAME + "("
	            + COLUMN_ID + ")");


	    // Makes company_name unique, so inserting a second company with an existing name fails.
	    database.execSQL("Create Unique Index byCompanyName on " 
	            + TABLE_NAME + "("
	            + COLUMN_COMPANY_NAME + ")");
	    
	  }

	  /**
	   * Steps are cumulative by oldVersion: a database at 10 gets both ALTERs, one at 20 only the
	   * business_type one, and one at 26 neither. newVersion is not read.
	   */
	  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Adds the column under the name Update_by_DataChangeLog; SQLite matches column names
        // without regard to case, so it serves COLUMN_UPDATE_BY_DATACHANGELOG.
        if (oldVersion<=16){
	    	database.execSQL("Alter table " 
	            + TABLE_NAME + " add Update_by_DataChangeLog integer");
        }
        
        // Applies to databases at version 25 or below. Neither ALTER here is caught, so an
        // existing column makes the upgrade throw.
        if (oldVersion<=25){
	    	database.execSQL("Alter table "
	            + TABLE_NAME
	            + " add "
	            + COLUMN_UPDATE_BY_BUSINESS_TYPE
	            + " integer");
        }
	  }

}
