/*
 * Builds and migrates the Store table through two static hooks that take an open SQLiteDatabase.
 * onCreate makes the table, a unique index on store_name and one default store row. onUpgrade adds
 * a default row when coming from version 20 or earlier, then tries to add the synced_with column.
 * Both read resources through CompanyActivity.ma, so that object must be set before either runs.
 */
package com.algorithm.algoacc.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.algorithm.algoacc.CompanyActivity;
import com.algorithm.algoacc.R;

public class StoreTable {
	
	public static final String TABLE_NAME = "Store";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_STORE_ID = "store_id"; 
	public static final String COLUMN_STORE_NAME = "store_name";
	public static final String COLUMN_PHONE1 = "phone1";
	public static final String COLUMN_PHONE2 = "phone2";
	public static final String COLUMN_FAX = "fax";
	public static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_REMARK = "remark";
	public static final String COLUMN_SYNCED_WITH = "synced_with";
	
	// Database creation SQL statement
	private static final String TABLE_CREATE_SQL =  "Create table " + TABLE_NAME +"(_id  integer  primary key autoincrement, " +
											 COLUMN_STORE_ID + " integer, " +
											 COLUMN_STORE_NAME + " text not null, " +
											 COLUMN_PHONE1 + " text , " +
											 COLUMN_PHONE2 + " text, " +
											 COLUMN_FAX + " text, " +
											 COLUMN_ADDRESS + " text, " +
											 COLUMN_REMARK + " text, " +
											 COLUMN_SYNCED_WITH + " text " + 		
											");";
	
	  public static void onCreate(SQLiteDatabase database) {
		  database.execSQL(TABLE_CREATE_SQL);
		  
		  // The unique index makes a second row with an existing store_name fail, so every store
		  // name must differ.
		  database.execSQL("Create Unique Index byStoreName on Store(store_name)");
		  ContentValues values = new ContentValues();
		  values.put(COLUMN_STORE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.STORE_DEFAULT_NAME));
		  database.insert(TABLE_NAME, null, values);
	  }
	  	  
	  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		    Log.w(StoreTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion);

		    if (oldVersion <= 20) {
		    	ContentValues values = new ContentValues();
				String locale = CompanyActivity.ma.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
				// Matches any language code containing "ar"; every other language gets the English
				// literal.
				if (locale.contains("ar")) {
					  values.put(COLUMN_STORE_NAME, "المستودع");
				} else {
					  values.put(COLUMN_STORE_NAME, "Store");
				}
			    // insert returns -1 instead of throwing when a constraint fails, so a name already
			    // taken leaves the table unchanged.
			    database.insert(TABLE_NAME, null, values);
		    }
		
			try {
			    // Runs on every upgrade whatever the versions; if the column exists SQLite rejects
			    // the statement and the catch swallows it.
			    database.execSQL("alter table "+ TABLE_NAME + " add " + COLUMN_SYNCED_WITH + " text ");
			
			} catch (Exception e) {
				// column already present
			}		    
	  }

}
