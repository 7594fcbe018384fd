/*
 * Defines and creates the Bill_Service table, whose rows tie a bill to an Account with a service
 * price and a remark. onUpgrade only logs the version change.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BillServiceTable {
	// table name
	public static final String TABLE_NAME = "Bill_Service";
	// Table Columns Names
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_BILL_SERVICE_ID = "bill_service_id";
	/**
	 * bill_id references Bill(_id) with ON DELETE CASCADE, while account_id references
	 * Account(_id) with no delete action. With foreign keys enforced, an Account row used here
	 * cannot be deleted while this row exists.
	 */
	public static final String COLUMN_BILL_ID = "bill_id";
	public static final String COLUMN_SERVICE_PRICE = "service_price";
	public static final String COLUMN_ACCOUNT_ID = "account_id";
	public static final String COLUMN_REMARK = "remark";
	
	// Database creation SQL statement
	private static final String TABLE_CREATE_SQL
	= "Create table " + TABLE_NAME + "(" + COLUMN_ID + " integer " + " primary key autoincrement, " 
	+ COLUMN_BILL_ID + " integer references " + BillTable.TABLE_NAME +"(" + BillTable.COLUMN_ID + ") on delete cascade, " 
	+ COLUMN_BILL_SERVICE_ID + " integer, " 
	+ COLUMN_SERVICE_PRICE + " double , "
	+ COLUMN_ACCOUNT_ID + " integer references Account(_id), "
	+ COLUMN_REMARK + " Text " + ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE_SQL);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(BillServiceTable.class.getName(), "Upgrading database from version " + oldVersion
				+ " to " + newVersion);
	}
}
