/*
 * Defines the Product table, the main item record. It points to a category, up to three units and
 * a tax, and carries cost prices, barcodes and descriptions per unit level, plus stock limits,
 * shelf placement and display flags. onCreate creates the full current schema. onUpgrade adds the
 * columns that later versions introduced, chosen by the old version number, and then tries to add
 * synced_with. Product_In_Store and Product_Price both cascade from this table's _id.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class ProductTable {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PRODUCT_ID ="product_id";
    public static final String COLUMN_SYNCED_WITH = "synced_with";
    public static final String COLUMN_PROD_CATEG_ID="prod_categ_id";
    public static final String COLUMN_PRODUCT_NAME = "product_name";
    public static final String COLUMN_SHORTCUT = "shortcut";
    public static final String COLUMN_BASE_UNIT_ID = "base_unit_id";
    public static final String COLUMN_LESS_UNIT_ID = "less_unit_id";
    public static final String COLUMN_MORE_UNIT_ID = "more_unit_id";
    public static final String COLUMN_LESS_EXP = "less_exp";
    public static final String COLUMN_MORE_EXP = "more_exp";
    public static final String COLUMN_TAX_ID = "tax_id";
    public static final String COLUMN_LESS_COST_PRICE = "less_cost_price";
    public static final String COLUMN_BASE_COST_PRICE = "base_cost_price";
    public static final String COLUMN_MORE_COST_PRICE = "more_cost_price";
    public static final String COLUMN_WIDTH = "width";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_DEPTH = "depth";
    public static final String COLUMN_REMARK = "remark";
    public static final String COLUMN_INFO = "info";

    public static final String COLUMN_BASE_BARCODE = "base_barcode";
    public static final String COLUMN_LESS_BARCODE = "less_barcode";
    public static final String COLUMN_MORE_BARCODE = "more_barcode";
    public static final String COLUMN_DESCRIPTION1 = "description1";
    public static final String COLUMN_DESCRIPTION2 = "description2";
    public static final String COLUMN_DESCRIPTION3 = "description3";

    public static final String COLUMN_ARRAY_POSITION = "array_position";


    public static final String COLUMN_MAX_LIMIT = "max_limit";
    public static final String COLUMN_MIN_LIMIT = "min_limit";
    public static final String COLUMN_REORDER_LEVEL = "reorder_level";
    public static final String COLUMN_REORDER_QUANTITY = "reorder_quantity";
    public static final String COLUMN_SHELF = "shelf";
    public static final String COLUMN_ROW = "row";
    public static final String COLUMN_DIAMETER = "diameter";
    public static final String COLUMN_VISIBLE = "visible";
    public static final String COLUMN_SHOW_IN_SUMMARY = "show_in_summary";

    public static final String TABLE_NAME = "Product";

    /**
     * Only product_name is required. SQLite matches table and column names regardless of case, so
     * prod_categ and prod_Unit(_ID) refer to the Prod_Categ and Prod_Unit tables and their _id
     * keys. width, height, depth and diameter are stored as text, while the stock limits are
     * doubles.
     */
    private static final String TABLE_CREATE_SQL =
            "Create table "+TABLE_NAME
                    +"("
                    +COLUMN_ID+"   "
                    +" integer  primary key autoincrement,  "

                    +COLUMN_PRODUCT_ID+" integer, "
                    +COLUMN_PROD_CATEG_ID+" integer references prod_categ("+ProductCategoryTable.COLUMN_ID+"), "
                    +COLUMN_PRODUCT_NAME+" text not null, "

                    +COLUMN_SHORTCUT+" text , "

                    +COLUMN_BASE_UNIT_ID+" integer references prod_Unit(_ID), "
                    +COLUMN_LESS_UNIT_ID+" integer references prod_Unit(_ID), "
                    +COLUMN_MORE_UNIT_ID+" integer references prod_Unit(_ID), "

                    +COLUMN_LESS_EXP+" double , "
                    +COLUMN_MORE_EXP+" double , "

                    +COLUMN_TAX_ID+" integer references Tax(_id), "

                    +COLUMN_LESS_COST_PRICE+" double, "
                    +COLUMN_BASE_COST_PRICE+" double, "
                    +COLUMN_MORE_COST_PRICE+" double, "


                    +COLUMN_WIDTH+" text, "
                    +COLUMN_HEIGHT+" text, "
                    +COLUMN_DEPTH+" text, "

                    +COLUMN_REMARK+" text, "

                    +COLUMN_INFO+" text, "

                    +COLUMN_DIAMETER+" text, "

                    +COLUMN_MAX_LIMIT+" double, "
                    +COLUMN_MIN_LIMIT+" double, "
                    +COLUMN_REORDER_LEVEL+" double, "
                    +COLUMN_REORDER_QUANTITY+" double, "

                    +COLUMN_BASE_BARCODE+" text, "
                    +COLUMN_LESS_BARCODE+" text, "
                    +COLUMN_MORE_BARCODE+" text, "

                    +COLUMN_DESCRIPTION1+" text, "
                    +COLUMN_DESCRIPTION2+" text, "
                    +COLUMN_DESCRIPTION3+" text, "

                    +COLUMN_SHELF+" integer, "
                    +COLUMN_ROW+" integer, "

                    +COLUMN_VISIBLE+" integer , "
                    +COLUMN_SHOW_IN_SUMMARY+" integer , "
                    +COLUMN_ARRAY_POSITION+" integer, "
                    +COLUMN_SYNCED_WITH+" text "


                    +");";

    /**
     * The create statement already includes visible, show_in_summary and synced_with, the columns
     * that onUpgrade adds to older tables.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE_SQL);

    }

    /**
     * Runs its steps in order: the versioned alters first, then the synced_with attempt.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ProductTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion);

        // Version checks are cumulative: from version 19 or below both blocks run, from 20 to 23
        // only show_in_summary is added, and from 24 on neither runs. These alters are outside any
        // try, so if one fails the exception leaves onUpgrade.
        if (oldVersion <= 19) {
            db.execSQL("alter table " + TABLE_NAME + " add " + COLUMN_VISIBLE + " integer ");
            // Marks every existing product visible; without this, the new column would be null on
            // old rows.
            db.execSQL("update " + TABLE_NAME + " set " + COLUMN_VISIBLE + " = 1 ");
        }
        if (oldVersion <= 23) {
            // No value is written, so existing rows hold null in show_in_summary after this.
            db.execSQL("Alter Table "+TABLE_NAME+" add "+COLUMN_SHOW_IN_SUMMARY+" integer ");
        }

        // Column names and SQL types are paired by index; to add a column, append to both lists,
        // keeping in mind that one failed alter ends the loop.
        ArrayList<String> columns=new ArrayList<String>();
        ArrayList<String> types=new ArrayList<String>();

        columns.add(COLUMN_SYNCED_WITH);
        types.add("text");

        // the column may already exist; failures are ignored
        try {
            for (int i = 0; i < columns.size(); i++) {
                String col=columns.get(i);
                db.execSQL("alter table " + TABLE_NAME + " add "+col+" "+types.get(i)+" ");
            }
        } catch (Exception ex)
        {

        }
    }


}
