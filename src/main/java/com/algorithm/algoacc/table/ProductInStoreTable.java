/*
 * Defines the Product_In_Store table, which holds the opening balances and opening prices for a
 * product in a store, at the base, more and less unit levels. onCreate only creates the table;
 * onUpgrade only logs, leaving the schema unchanged.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ProductInStoreTable {

    public static final String TABLE_NAME = "Product_In_Store";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PRODUCT_IN_STORE_ID = "product_in_store_id";

    public static final String COLUMN_PRODUCT_ID = "product_id";
    public static final String COLUMN_STORE_ID = "store_id";
    public static final String COLUMN_BASE_BEGIN_BALANCE = "base_begin_balance";
    public static final String COLUMN_MORE_BEGIN_BALANCE = "more_begin_balance";
    public static final String COLUMN_LESS_BEGIN_BALANCE = "less_begin_balance";
    public static final String COLUMN_BASE_BEGIN_PRICE = "base_begin_price";
    public static final String COLUMN_MORE_BEGIN_PRICE = "more_begin_price";
    public static final String COLUMN_LESS_BEGIN_PRICE = "less_begin_price";

    /**
     * Deleting a Product row cascades to its rows here, while store_id references Store without a
     * cascade. SQLite applies these references only when foreign key enforcement is on for the
     * connection. No column is required, so any balance or price may be null.
     */
    private static final String TABLE_CREATE_SQL =
            "Create table " + TABLE_NAME
                    + "("
                    + COLUMN_ID + " "
                    + " integer  primary key autoincrement, "

                    + COLUMN_PRODUCT_IN_STORE_ID + " "
                    + " integer  "
                    + ", "
                    + COLUMN_STORE_ID + " integer references Store(_id), "

                    + COLUMN_PRODUCT_ID + " integer references " + ProductTable.TABLE_NAME + "(" + ProductTable.COLUMN_ID + ") on delete cascade, "
                    + COLUMN_BASE_BEGIN_BALANCE + " double , "
                    + COLUMN_MORE_BEGIN_BALANCE + " double, "
                    + COLUMN_LESS_BEGIN_BALANCE + " double, "
                    + COLUMN_BASE_BEGIN_PRICE + " double, "
                    + COLUMN_MORE_BEGIN_PRICE + " double, "
                    + COLUMN_LESS_BEGIN_PRICE + " double "
                    +");";

    /**
     * Creates the table without indexes or seed rows; Product_Item references its _id.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE_SQL);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ProductInStoreTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion);


    }

}
