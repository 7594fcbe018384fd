/*
 * Defines the Product_Item table, which holds the individual items of a product-in-store row.
 * Items are told apart by serial number, lot number and expiry date, and each has balances at the
 * base, less and more unit levels. Only creation does work; onUpgrade only logs.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ProductItemTable {

    public static final String TABLE_NAME = "Product_Item";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PRODUCT_ITEM_ID = "product_Item_id";
    public static final String COLUMN_PRODUCT_IN_STORE = "product_in_store_id";

    public static final String COLUMN_SERIAL_NO = "serial_no";
    public static final String COLUMN_LOT_NO = "lot_no";
    public static final String COLUMN_EXPIRE_DATE = "expire_date";
    public static final String COLUMN_BASE_BALANCE = "base_balance";
    public static final String COLUMN_MORE_BALANCE = "more_balance";
    public static final String COLUMN_LESS_BALANCE = "less_balance";

    /**
     * product_in_store_id points at Product_In_Store._id with a cascade. Deleting a
     * product-in-store row removes its items, and so does deleting the product itself, through
     * that table's own cascade. Columns are declared base, less, more, so positional reads see
     * that order.
     */
    private static final String TABLE_CREATE_SQL =
            "Create table " + TABLE_NAME
                    + "("
                    + COLUMN_ID + " "
                    + " integer  primary key autoincrement, "

                    + COLUMN_PRODUCT_ITEM_ID + " integer"
                    + ", "

                    + COLUMN_PRODUCT_IN_STORE + " integer references " + ProductInStoreTable.TABLE_NAME + "(" + ProductInStoreTable.COLUMN_ID + ")  on delete cascade, "

                    + COLUMN_SERIAL_NO + " text , "
                    + COLUMN_LOT_NO + " text, "
                    + COLUMN_EXPIRE_DATE + " Date, "
                    + COLUMN_BASE_BALANCE + " double, "
                    + COLUMN_LESS_BALANCE + " double, "
                    + COLUMN_MORE_BALANCE + " double "

                    +");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE_SQL);

    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ProductItemTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion);

    }

}
