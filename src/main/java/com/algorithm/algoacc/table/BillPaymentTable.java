/*
 * Defines and creates the Bill_Payment table, whose rows point to a bill through bill_id and hold
 * a payment amount, currency_id, currency rate, date and comment. onUpgrade only logs the version
 * change.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BillPaymentTable {
	// table name
	public static final String TABLE_NAME = "Bill_Payment";
	// Table Columns Names
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_BILL_PAYMENT_ID = "bill_payment_id";
	/**
	 * bill_id is declared before bill_payment_id in the CREATE statement, so the table's column
	 * order differs from the order of these constants. Rows are removed with their bill through ON
	 * DELETE CASCADE when foreign keys are enforced.
	 */
	public static final String COLUMN_BILL_ID = "bill_id";
	public static final String COLUMN_PAYMENT = "payment";
	public static final String COLUMN_CURRENCY_ID = "currency_id";
	public static final String COLUMN_CURRENCY_RATE = "currency_rate";
	/**
	 * payment_date is declared as Date, which gives NUMERIC affinity in SQLite, so the stored form
	 * depends on what the caller writes.
	 */
	public static final String COLUMN_PAYMENT_DATE = "payment_date";
	public static final String COLUMN_COMMENT = "comment";
	
	// Database creation SQL statement
	private static final String TABLE_CREATE_SQL
	= "Create table " + TABLE_NAME + "(" + COLUMN_ID + " integer  primary key autoincrement, " 
	+ COLUMN_BILL_ID + " integer references " + BillTable.TABLE_NAME +"(" + BillTable.COLUMN_ID + ") on delete cascade, " 
	+ COLUMN_BILL_PAYMENT_ID + " integer, " 
	+ COLUMN_PAYMENT + " double , "
	+ COLUMN_CURRENCY_ID + " Text, "
	+ COLUMN_CURRENCY_RATE + " double, "
	+ COLUMN_PAYMENT_DATE + " Date , "
	+ COLUMN_COMMENT + " Text " 
	+ ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE_SQL);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(BillPaymentTable.class.getName(), "Upgrading database from version " + oldVersion
				+ " to " + newVersion);
	}
}
