/*
 * Defines the Product_Price table, which stores, for a product and a price type, a price and a win
 * value at the base, less and more unit levels. onCreate only creates the table and onUpgrade only
 * logs.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ProductPriceTable {

    public static final String TABLE_NAME = "Product_Price";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PRODUCT_PRICE_ID = "product_Price_id";
    public static final String COLUMN_PRICE_TYPE_ID = "price_type_id";

    public static final String COLUMN_PRODUCT_ID = "product_id";
    public static final String COLUMN_MORE_PRICE = "more_price";
    public static final String COLUMN_BASE_PRICE = "base_price";
    public static final String COLUMN_LESS_PRICE = "less_price";
    public static final String COLUMN_LESS_WIN = "less_win";
    public static final String COLUMN_BASE_WIN = "base_win";
    public static final String COLUMN_MORE_WIN = "more_win";

    /**
     * Rows go away with their Product through the cascade. price_type_id references Price_Type
     * with no cascade, so when foreign keys are enforced, deleting a price type that is still
     * referenced here is refused. No unique constraint covers product and price type, so one pair
     * may have several rows.
     */
    private static final String TABLE_CREATE_SQL =
            "Create table " + TABLE_NAME
                    + "("
                    + COLUMN_ID + " "
                    + " integer  primary key autoincrement, "

                    + COLUMN_PRODUCT_PRICE_ID + " integer"
                    + ", "

                    + COLUMN_PRICE_TYPE_ID + " integer references " + PriceTypeTable.TABLE_NAME + "(" + PriceTypeTable.COLUMN_ID + "), "

                    + COLUMN_PRODUCT_ID + " integer references " + ProductTable.TABLE_NAME + "(" + ProductTable.COLUMN_ID + ") on delete cascade, "
                    + COLUMN_MORE_PRICE + " double, "
                    + COLUMN_BASE_PRICE + " double, "
                    + COLUMN_LESS_PRICE + " double, "
                    + COLUMN_LESS_WIN + " double, "
                    + COLUMN_BASE_WIN + " double, "
                    + COLUMN_MORE_WIN + " double "

                    +");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE_SQL);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ProductPriceTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion);

    }
}
