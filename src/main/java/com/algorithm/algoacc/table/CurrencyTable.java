/*
 * Defines the Currency table, keyed by a text _id, and on creation inserts the company's base
 * currency as its first row with rate 1. The name and format come from CurrentCompany; when they
 * are null, a string resource and a fixed pattern are used and written back into CurrentCompany.
 * onUpgrade adds sync_id and synced_with, each in its own try.
 */
package com.algorithm.algoacc.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.algorithm.algoacc.CompanyActivity;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.CurrentCompany;

public class CurrencyTable {


		// Database table
		public static final String TABLE_NAME = "Currency";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_CURRENCY_NAME = "currency_name";
		public static final String COLUMN_CURRENCY_FORMAT = "currency_format";
		public static final String COLUMN_RATE = "rate";
		public static final String COLUMN_SYNC_ID = "sync_id";
		public static final String COLUMN_SYNCED_WITH = "synced_with";
		

	  // Database creation SQL statement
	  private static final String TABLE_CREATE_SQL
	      = "Create table " + TABLE_NAME + "("
	      + COLUMN_ID + "  text  primary key , "
	      + COLUMN_CURRENCY_NAME + " text not null, "
	      + COLUMN_CURRENCY_FORMAT + " text , "
	      + COLUMN_RATE + " double, "
	      + COLUMN_SYNC_ID + " integer, "
	      + COLUMN_SYNCED_WITH + " text "
	      + ");";

	  /**
	   * CurrentCompany.baseCurrency must be set before this call: it becomes the row's _id, and
	   * the column is a text key with no autoincrement.
	   */
	  public static void onCreate(SQLiteDatabase database) {
		  
		  database.execSQL(TABLE_CREATE_SQL);
		  
		  database.execSQL("Create Unique Index byCurrencyID on " 
		            + TABLE_NAME + "(" 
		            + COLUMN_ID + ")");
		  
		  //Add Base currency
		  Log.w("base", CurrentCompany.baseCurrency);
		  ContentValues values = new ContentValues();
		  values.put(CurrencyTable.COLUMN_ID, CurrentCompany.baseCurrency);
		  values.put(CurrencyTable.COLUMN_RATE, 1);
		  // Fallbacks are stored back into CurrentCompany rather than only into values, so those
		  // static fields are non-null after this call and later readers see the same name and
		  // format.
		  if (CurrentCompany.BaseCurrencyName == null){
			  CurrentCompany.BaseCurrencyName = CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SYP_CURRENCY_NAME);
		  }
		  if (CurrentCompany.BaseCurrencyFormat == null){
			CurrentCompany.BaseCurrencyFormat = "###,###,###,##.##";
		  }
		  
		  values.put(CurrencyTable.COLUMN_CURRENCY_NAME, CurrentCompany.BaseCurrencyName);
		  values.put(CurrencyTable.COLUMN_CURRENCY_FORMAT, CurrentCompany.BaseCurrencyFormat);
		  database.insert(CurrencyTable.TABLE_NAME, null, values);
		  
		  
	  }

	  /**
	   * Each ALTER sits in its own try, so a column that is already present, which makes SQLite
	   * throw, skips only that step while the other column is still attempted. Neither step checks
	   * oldVersion.
	   */
	  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		  try{
			  database.execSQL("Alter Table " + TABLE_NAME + " add column sync_id integer ");
		  }catch(Exception Ex){
			  
		  }
		  
		  
		  Log.w(CurrencyTable.class.getName(), "Upgrading database from version " + oldVersion
		        + " to " + newVersion);
		  try{
		    	database.execSQL("alter table " + TABLE_NAME + " add " + COLUMN_SYNCED_WITH + " text ");
		    }catch (Exception Ex){
		    	
		    }

		    
	  }

}
