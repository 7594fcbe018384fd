/*
 * Defines and creates the Bill table, which Bill_Item, Bill_Payment and Bill_Service reference
 * through its TABLE_NAME and COLUMN_ID constants with cascading deletes. Each bill row links to a
 * Bill_Type, a debit and a credit Account, and a Price_Type, and holds totals, a discount,
 * currency and link fields. onCreate builds the schema with synced_with already in it, and
 * onUpgrade adds that column to older databases.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BillTable {
	// table name
	public static final String TABLE_NAME = "Bill";
	// Table Columns Names
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_BILL_ID = "bill_id";
	public static final String COLUMN_BILL_TYPE_ID = "bill_type_id";
	/**
	 * debit_acc_id and credit_acc_id both reference Account(_id), so each holds an Account row id.
	 */
	public static final String COLUMN_DEBIT_ACC_ID = "debit_acc_id";
	public static final String COLUMN_CREDIT_ACC_ID = "credit_acc_id";
	public static final String COLUMN_PRICE_TYPE_ID = "price_type_id";
	public static final String COLUMN_BILL_NO = "bill_no";
	/**
	 * bill_date is declared as Date, which gives NUMERIC affinity in SQLite.
	 */
	public static final String COLUMN_BILL_DATE = "bill_date";
	public static final String COLUMN_TOTAL_VALUE = "total_value";
	public static final String COLUMN_TOTAL_TAX = "total_tax";
	public static final String COLUMN_DISCOUNT = "discount";
	public static final String COLUMN_CURRENCY_ID = "currency_id";
	public static final String COLUMN_CURRENCY_RATE = "currency_rate";
	public static final String COLUMN_LINK_SOURCE = "link_source";
	public static final String COLUMN_LINK_KEY = "link_key";
	public static final String COLUMN_COMMENT1 = "comment1";
	public static final String COLUMN_COMMENT2 = "comment2";
	public static final String COLUMN_OWNER_NAME = "owner_name";
	public static final String COLUMN_SERVICE_COST = "service_cost";
	public static final String COLUMN_SYNCED_WITH = "synced_with";

	
	// Database creation SQL statement
	private static final String TABLE_CREATE_SQL
	= "Create table " + TABLE_NAME + "(" + COLUMN_ID + " integer " + " primary key autoincrement, " 
	+ COLUMN_BILL_ID + " integer, " 
	+ COLUMN_BILL_TYPE_ID + " integer references Bill_Type(_id), "
	+ COLUMN_BILL_DATE + " Date , "
	+ COLUMN_DEBIT_ACC_ID + " integer references Account(_id), "
	+ COLUMN_CREDIT_ACC_ID + " integer references Account(_id), "
	+ COLUMN_PRICE_TYPE_ID + " integer references Price_Type(_id), "
	+ COLUMN_BILL_NO + " integer, "
	+ COLUMN_TOTAL_VALUE + " double, "
	+ COLUMN_TOTAL_TAX + " double, "
	+ COLUMN_DISCOUNT + " double, "
	+ COLUMN_CURRENCY_ID + " text, "
	+ COLUMN_CURRENCY_RATE + " double, "
	+ COLUMN_LINK_SOURCE + " integer, "
	+ COLUMN_LINK_KEY + " integer, "
	+ COLUMN_COMMENT1 + " text, "
	+ COLUMN_COMMENT2 + " text, "
	+ COLUMN_OWNER_NAME + " text, "
	+ COLUMN_SERVICE_COST + " double, "
	+ COLUMN_SYNCED_WITH + " text "
	+ ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE_SQL);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(BillTable.class.getName(), "Upgrading database from version " + oldVersion
				+ " to " + newVersion);
		// This runs on every upgrade. On a database that already has synced_with, such as one
		// built by onCreate above, SQLite rejects the duplicate column, and the catch prints the
		// stack trace and lets the upgrade go on.
		try{
			database.execSQL("alter table " + TABLE_NAME + " add " +COLUMN_SYNCED_WITH+" text ");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
