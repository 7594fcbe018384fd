/*
 * Defines and creates the Bill_Type_Entry table, whose rows pair a bill_type_id with debit and
 * credit account-info ids, a cost center and a comment. onUpgrade only logs the version change.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BillTypeEntryTable {
	// table name
	public static final String TABLE_NAME = "Bill_Type_Entry";
	// Table Columns Names
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_BILL_TYPE_ENTRY_ID = "bill_type_entry_id";
	/**
	 * Unlike Bill, these id columns have no REFERENCES clauses, so SQLite enforces no link to
	 * Bill_Type or to the tables the other ids name. Deleting a bill type leaves its entries in
	 * place.
	 */
	public static final String COLUMN_BILL_TYPE_ID = "bill_type_id";
	public static final String COLUMN_DEBIT_ACC_INFO_ID = "debit_acc_info_id";
	public static final String COLUMN_CREDIT_ACC_INFO_ID = "credit_acc_info_id";
	public static final String COLUMN_COST_CENTER = "cost_center";
	public static final String COLUMN_COMMENT = "comment";

	// Database creation SQL statement
	private static final String TABLE_CREATE_SQL
	= "Create table " + TABLE_NAME + "(" + COLUMN_ID + " integer " + " primary key autoincrement, " 
	+ COLUMN_BILL_TYPE_ENTRY_ID + " integer, " 
	+ COLUMN_BILL_TYPE_ID + " integer , "
	+ COLUMN_DEBIT_ACC_INFO_ID + " integer, "
	+ COLUMN_CREDIT_ACC_INFO_ID + " integer, "
	+ COLUMN_COST_CENTER + " integer, "
	+ COLUMN_COMMENT + " text " 
	+ ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE_SQL);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(BillTypeEntryTable.class.getName(), "Upgrading database from version " + oldVersion
				+ " to " + newVersion);
	}
}
