/*
 * Defines the Price_Type table and seeds it with three localized price type names. onCreate builds
 * the table, a unique index on the name and the seed rows. onUpgrade reseeds databases at version
 * 20 or older and then tries to add synced_with to tables that lack it. Names come from string
 * resources read through CompanyActivity.ma, so they follow the device language at the time of the
 * call.
 */
package com.algorithm.algoacc.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.algorithm.algoacc.CompanyActivity;
import com.algorithm.algoacc.R;

import java.util.ArrayList;

public class PriceTypeTable {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PRICE_TYPE_ID = "price_type_id";
    public static final String COLUMN_SYNCED_WITH = "synced_with";
    public static final String COLUMN_PRICE_TYPE_NAME = "price_type_name";
    public static final String COLUMN_REMARK = "remark";

    public static final String TABLE_NAME = "Price_Type";

    /**
     * Only price_type_name is required; _id is assigned by SQLite, and price_type_id and
     * synced_with may stay null.
     */
    private static final String TABLE_CREATE_SQL =
            "Create table " + TABLE_NAME
                    + "("
                    + COLUMN_ID + " "
                    + " integer  primary key autoincrement, "

                    + COLUMN_PRICE_TYPE_ID + " "
                    + " integer  "
                    + ", "

                    + COLUMN_PRICE_TYPE_NAME + " text not null, "
                    + COLUMN_REMARK + " text, "

                    + COLUMN_SYNCED_WITH + " text "

                    +");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE_SQL);
        // With this unique index, inserting a name that already exists fails;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        database.execSQL("Create Unique Index byPriceTypeName on "+TABLE_NAME+"("+
                COLUMN_PRICE_TYPE_NAME
                +")");

            // One ContentValues is reused: each put replaces the single name value, so each insert
            // writes one row holding only the new name.
            ContentValues contentValues=new ContentValues();
            contentValues.put(COLUMN_PRICE_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CUSTOMER_PRICE_TYPE_NAME));
            database.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PRICE_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SUPPLIER_PRICE_TYPE_NAME));
            database.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PRICE_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SEMI_SUPPLIER_PRICE_TYPE_NAME));
            database.insert(TABLE_NAME, null, contentValues);

    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(PriceTypeTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion);

        // Databases created at version 20 or older get the three defaults here. A name that is
        // already present is rejected by the unique index and its insert returns -1, so the other
        // names still go in.
        if (oldVersion <= 20) {

            ContentValues contentValues=new ContentValues();

            contentValues.put(COLUMN_PRICE_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CUSTOMER_PRICE_TYPE_NAME));
            db.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PRICE_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SUPPLIER_PRICE_TYPE_NAME));
            db.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PRICE_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SEMI_SUPPLIER_PRICE_TYPE_NAME));
            db.insert(TABLE_NAME, null, contentValues);

        }

        // columns and types are paired by index; to add another column, append its name and SQL
        // type to both lists.
        ArrayList<String> columns=new ArrayList<String>();
        ArrayList<String> types=new ArrayList<String>();

        String table_name= TABLE_NAME;

        columns.add(COLUMN_SYNCED_WITH);

        types.add("text");

        // the column may already exist; failures are ignored
        try {
            for (int i = 0; i < columns.size(); i++) {
                String col=columns.get(i);
                db.execSQL("alter table " + table_name + " add "+col+" "+types.get(i)+" ");
            }
        } catch (Exception e){

        }

    }

}
