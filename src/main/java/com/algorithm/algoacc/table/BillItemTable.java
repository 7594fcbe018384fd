/*
 * Defines and creates the Bill_Item table, whose rows point to a bill through bill_id and to
 * Product_Item through product_item_id. They hold amounts, prices, a discount, tax and a remark.
 * onCreate only runs the CREATE statement, while onUpgrade adds an index on product_item_id.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BillItemTable {
	// table name
	public static final String TABLE_NAME = "Bill_Item";
	// Table Columns Names
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_BILL_ITEM_ID = "bill_item_id";
	/**
	 * bill_id references Bill(_id) with ON DELETE CASCADE, so deleting a bill also deletes its
	 * Bill_Item rows when SQLite foreign-key enforcement is on.
	 */
	public static final String COLUMN_BILL_ID = "bill_id";
	public static final String COLUMN_PRODUCT_ITEM_ID = "product_item_id";
	public static final String COLUMN_BASE_AMOUNT = "base_amount";
	public static final String COLUMN_LESS_AMOUNT = "less_amount";
	public static final String COLUMN_MORE_AMOUNT = "more_amount";
	public static final String COLUMN_WHICH_AMOUNT_PRICE = "which_amount_price";
	public static final String COLUMN_PRICE = "price";
	public static final String COLUMN_COST_PRICE = "cost_price";
	public static final String COLUMN_DISCOUNT = "discount";
	public static final String COLUMN_ITEM_TAX = "item_tax";
	public static final String COLUMN_REMARK = "remark";
	public static final String COLUMN_CUSTOMERPRICE = "customerprice";
	
	// Database creation SQL statement
	private static final String TABLE_CREATE_SQL
	= "Create table " + TABLE_NAME + "(" + COLUMN_ID + " integer " + " primary key autoincrement, " 
	+ COLUMN_BILL_ITEM_ID + " integer, " 
	+ COLUMN_BILL_ID + " integer references " + BillTable.TABLE_NAME +"(" + BillTable.COLUMN_ID + ") on delete cascade, " 
	+ COLUMN_PRODUCT_ITEM_ID + " integer references Product_Item(_id), "
	+ COLUMN_BASE_AMOUNT + " double , "
	+ COLUMN_LESS_AMOUNT + " double, "
	+ COLUMN_MORE_AMOUNT + " double, "
	+ COLUMN_WHICH_AMOUNT_PRICE + " integer , "
	+ COLUMN_PRICE + " double, "
	+ COLUMN_COST_PRICE + " double, "
	+ COLUMN_DISCOUNT + " double, "
	+ COLUMN_ITEM_TAX + " double, "
	+ COLUMN_REMARK + " Text, "
	+ COLUMN_CUSTOMERPRICE + " double);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE_SQL);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(BillItemTable.class.getName(), "Upgrading database from version " + oldVersion
				+ " to " + newVersion);
		// CREATE INDEX IF NOT EXISTS lets this run on every upgrade, whatever oldVersion is,
		// without failing once the index exists. onCreate does not build this index, so a newly
		// created table lacks byProdItemID until an upgrade runs.
		database.execSQL("create index if not exists "  +  "byProdItemID" + " on " + TABLE_NAME + "(" + COLUMN_PRODUCT_ITEM_ID + ")");
	}
}
