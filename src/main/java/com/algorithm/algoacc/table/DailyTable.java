/*
 * Defines the Daily table, one row per journal line. Each row holds a required date, an amount, a
 * currency id with its rate, and debit and credit account ids with the account names stored as
 * text beside them. Link fields, comments and synced_with complete the row. onCreate adds a
 * non-unique index on dailydate, and onUpgrade tries to add synced_with on every upgrade and
 * ignores a failure.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DailyTable {


		// Database table
		public static final String TABLE_NAME = "Daily";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_DAILY_ID = "dailyid";
		public static final String COLUMN_DAILY_DATE = "dailydate";
		/**
		 * Both the amount and currencyrate are required doubles, so each line holds its own rate
		 * value next to its currencyid.
		 */
		public static final String COLUMN_AMOUNT = "amount";
		public static final String COLUMN_CURRENCY_ID = "currencyid";
		public static final String COLUMN_CURRENCY_RATE = "currencyrate";
		public static final String COLUMN_DEBIT_ID = "debitid";
		/**
		 * Required text copy of the account name kept next to debitid; creditname plays the same
		 * role for creditid.
		 */
		public static final String COLUMN_DEBIT_NAME = "debitname";
		public static final String COLUMN_CREDIT_ID = "creditid";
		public static final String COLUMN_CREDIT_NAME = "creditname";
		public static final String COLUMN_LINK_TYPE = "linktype";
		public static final String COLUMN_LINK_ID = "linkid";
		public static final String COLUMN_LINK_INDEX = "linkindex";
		public static final String COLUMN_COMMENTS = "comments";
		public static final String COLUMN_SYNCED_WITH = "synced_with";
		
	  // Database creation SQL statement
	  private static final String TABLE_CREATE_SQL
	      = "Create table " + TABLE_NAME + "("
	      + COLUMN_ID + " integer primary key autoincrement, "
	      + COLUMN_DAILY_ID + " integer , "
	      + COLUMN_DAILY_DATE + " Date not null , "
	      + COLUMN_AMOUNT + " double not null,"
	      + COLUMN_CURRENCY_ID + " text not null References " + CurrencyTable.TABLE_NAME +  "(" + CurrencyTable.COLUMN_ID + "), "
	      + COLUMN_CURRENCY_RATE + " double not null,"
	      + COLUMN_DEBIT_ID + " integer not null References Account(_id), "
	      + COLUMN_DEBIT_NAME + " text not null, "	  
	      + COLUMN_CREDIT_ID + " integer not null  References Account(_id), "
	      + COLUMN_CREDIT_NAME + " text not null , "	  
	      + COLUMN_LINK_TYPE + " integer ,"
	      + COLUMN_LINK_ID + " integer ,"
	      + COLUMN_LINK_INDEX + " integer ,"
	      + COLUMN_COMMENTS + " text,"
	      + COLUMN_SYNCED_WITH + " text "
	      + ");";

	  public static void onCreate(SQLiteDatabase database) {
	    database.execSQL(TABLE_CREATE_SQL);
	    // Non-unique, since many lines can share a date; queries that filter or sort by dailydate
	    // can use it.
	    database.execSQL("Create Index byDailyDate on " 
	            + TABLE_NAME + "(dailydate)");
	    
	  }

	  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		    Log.w(DailyTable.class.getName(), "Upgrading database from version " + oldVersion
		        + " to " + newVersion);
		    // Any exception, such as the one raised when synced_with already exists, is swallowed,
		    // so the upgrade continues.
		    try{
		    	database.execSQL("alter table " + TABLE_NAME + " add " + COLUMN_SYNCED_WITH + " text ");
		    }catch (Exception Ex){
		    	
		    }
	  }

}
