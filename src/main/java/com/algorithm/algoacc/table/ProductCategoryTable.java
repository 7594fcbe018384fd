/*
 * Defines the Prod_Categ table of product categories, whose integer flag columns record
 * per-category options such as serial numbers, lots, extra units and tax. onCreate only creates
 * the table, with no seed rows. onUpgrade adds the visible and synced_with columns when they are
 * missing. For old databases with no categories, it also inserts one default category whose name
 * depends on the device language.
 */
package com.algorithm.algoacc.table;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.algorithm.algoacc.CompanyActivity;

import java.util.ArrayList;

public class ProductCategoryTable {



    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PROD_CATEG_ID = "prod_categ_id";
    public static final String COLUMN_SYNCED_WITH = "synced_with";
    public static final String COLUMN_PROD_CATEG_NAME = "prod_categ_name";
    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_HAS_SERIAL_NO = "has_serial_no";
    public static final String COLUMN_HAS_EXPIRE_DATE = "has_expire_date";
    public static final String COLUMN_HAS_LOT = "has_lot";
    public static final String COLUMN_HAS_LESS_UNIT = "has_less_unit";
    public static final String COLUMN_HAS_MORE_UNIT = "has_more_unit";
    public static final String COLUMN_HAS_DIMENTINS = "has_dimentions";
    public static final String COLUMN_HAS_TAX = "has_tax";
    public static final String COLUMN_VISIBLE = "visible";

    public static final String COLUMN_REMARK = "remark";

    public static final String TABLE_NAME = "Prod_Categ";

    /**
     * parent_id is required, and the upgrade seed stores 0 there. The has_* and visible columns
     * are plain integers with no default, so rows inserted without them hold null.
     */
    private static final String TABLE_CREATE_SQL =
            "Create table " + TABLE_NAME
                    + "("
                    + COLUMN_ID + " integer"
                    + " primary key autoincrement, "

                    + COLUMN_PROD_CATEG_ID + " integer "
                    + ", "
                    + COLUMN_PROD_CATEG_NAME + " text not null, "
                    + COLUMN_PARENT_ID + " integer not null, "
                    + COLUMN_HAS_SERIAL_NO + " integer , "
                    + COLUMN_HAS_EXPIRE_DATE + " integer , "
                    + COLUMN_HAS_LOT + " integer , "
                    + COLUMN_HAS_LESS_UNIT + " integer , "
                    + COLUMN_HAS_MORE_UNIT + " integer , "
                    + COLUMN_HAS_DIMENTINS + " integer , "
                    + COLUMN_HAS_TAX + " integer , "
                    + COLUMN_VISIBLE + " integer , "
                    + COLUMN_REMARK + " text, "
                    + COLUMN_SYNCED_WITH + " text "


                    +");";


    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE_SQL);

        ContentValues contentValues=new ContentValues();
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ProductCategoryTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion);

        // the column may already exist; failures are ignored
        try {
            // The update sits in the same try as the alter, so when the column already exists the
            // alter throws and the update is skipped, keeping each row's visible value. Only a
            // newly added column is filled with 1 for every row.
            db.execSQL("alter table " + TABLE_NAME + " add " + COLUMN_VISIBLE + " integer ");
            db.execSQL("update " + TABLE_NAME + " set " + COLUMN_VISIBLE + " = 1 ");
        } catch (Exception e)
        {

        }

        // The seed row stores parent_id 0 and visible 1; only the name is set below, and whichever
        // branch runs adds it to this same values object.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_PARENT_ID, 0);
        contentValues.put(COLUMN_VISIBLE, 1);
        // Applies to databases at version 20 or older whose table is still empty, since a step
        // from version 19 or older runs twice. The name depends on the device language at
        // upgrade time.
        if (oldVersion <= 20 && DatabaseUtils.queryNumEntries(db, TABLE_NAME) == 0) {

                    // This is a substring test on the language code, so any code containing "ar"
                    // picks the escaped literal; every other language gets "Item-Category".
                    if (CompanyActivity.ma.getApplicationContext().getResources().getConfiguration().locale.getLanguage().contains("ar"))
                    {
                        contentValues.put(COLUMN_PROD_CATEG_NAME, "\u0635\u0646\u064a\u0641");
                        db.insert(TABLE_NAME, null, contentValues);

                    }else
                    {
                        contentValues.put(COLUMN_PROD_CATEG_NAME, "Item-Category");
                        db.insert(TABLE_NAME, null, contentValues);
                    }

        }

        // Each column name is paired with the type at the same index. The whole loop sits in one
        // try, so a failing alter skips any later entries.
        ArrayList<String> columns=new ArrayList<String>();
        ArrayList<String> types=new ArrayList<String>();

        String table_name= TABLE_NAME;

        columns.add(COLUMN_SYNCED_WITH);

        types.add("text");


        // the column may already exist; failures are ignored
        try {
            for (int i = 0; i < columns.size(); i++) {
                String col = columns.get(i);
                db.execSQL("alter table " + table_name + " add " + col + " " + types.get(i) + " ");

            }
        }catch (Exception ex)
        {

        }

    }



}
