/*
 * Defines the Prod_Unit table of measurement units, each with a name and a precision, and seeds it
 * with nine localized unit names. onCreate creates and seeds the table. onUpgrade seeds the same
 * names only for a database at exactly version 20, then tries to add synced_with. Names are read
 * from string resources through CompanyActivity.ma, so they follow the device language at the time
 * of the call and are stored as text, not as resource references.
 */
package com.algorithm.algoacc.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.algorithm.algoacc.CompanyActivity;
import com.algorithm.algoacc.R;

import java.util.ArrayList;

public class ProductUnitTable {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PROD_UNIT_ID="prod_unit_id";
    public static final String COLUMN_SYNCED_WITH = "synced_with";
    public static final String COLUMN_PROD_UNIT_NAME="prod_unit_name";
    public static final String COLUMN_UNIT_PRECISION="unit_precision";
    public static final String COLUMN_REMARK="remark";

    public static final String TABLE_NAME = "Prod_Unit";

    /**
     * Only prod_unit_name is required and there is no unique index, so seeding twice stores
     * repeated names. unit_precision is a double with no default and stays null on seeded rows.
     */
    private static final String TABLE_CREATE_SQL =
            "Create table "+TABLE_NAME
                    +"("
                    +COLUMN_ID+" "
                    +" integer  primary key autoincrement, "

                    +COLUMN_PROD_UNIT_ID+" integer, "
                    +COLUMN_PROD_UNIT_NAME+" text not null, "
                    +COLUMN_UNIT_PRECISION+" double , "
                    +COLUMN_REMARK+" text, "
                    +COLUMN_SYNCED_WITH+" text "

                    +");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE_SQL);

        // The one ContentValues is reused: each put overwrites prod_unit_name, so each of the nine
        // inserts adds a row holding only that name, with null precision, remark and synced_with.
        // _id comes from autoincrement in insert order.
        ContentValues contentValues=new ContentValues();
        contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.KILO_PROD_UNIT_NAME));
        database.insert(TABLE_NAME, null, contentValues);
        contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.GRAM_PROD_UNIT_NAME));
        database.insert(TABLE_NAME, null, contentValues);
        contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PEICE_PROD_UNIT_NAME));
        database.insert(TABLE_NAME, null, contentValues);
        contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SHWAL_PROD_UNIT_NAME));
        database.insert(TABLE_NAME, null, contentValues);
        contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PACK_PROD_UNIT_NAME));
        database.insert(TABLE_NAME, null, contentValues);
        contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SET_PROD_UNIT_NAME));
        database.insert(TABLE_NAME, null, contentValues);
        contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.BOX_PROD_UNIT_NAME));
        database.insert(TABLE_NAME, null, contentValues);
        contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.KARTONA_PROD_UNIT_NAME));
        database.insert(TABLE_NAME, null, contentValues);
        contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.TON_PROD_UNIT_NAME));
        database.insert(TABLE_NAME, null, contentValues);

    }

    /**
     * Logs the step, then applies the version-20 seed and the synced_with attempt, in that order.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ProductUnitTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion);

        // This is an equality test, not a range. A version-20 database gets the nine names even if
        // it already has units; a database at 19 or below, or 21 or above, gets no seed rows here.
        // Worked: upgrading from 20 to any later version inserts nine rows, and upgrading from 19
        // inserts none.
        if (oldVersion == 20)
        {
            // Uses the same nine resource names in the same order as onCreate, so the two lists
            // must change together.
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.KILO_PROD_UNIT_NAME));
            db.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.GRAM_PROD_UNIT_NAME));
            db.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PEICE_PROD_UNIT_NAME));
            db.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SHWAL_PROD_UNIT_NAME));
            db.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PACK_PROD_UNIT_NAME));
            db.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SET_PROD_UNIT_NAME));
            db.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.BOX_PROD_UNIT_NAME));
            db.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.KARTONA_PROD_UNIT_NAME));
            db.insert(TABLE_NAME, null, contentValues);
            contentValues.put(COLUMN_PROD_UNIT_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.TON_PROD_UNIT_NAME));
            db.insert(TABLE_NAME, null, contentValues);
        }

        // Column names and SQL types are matched by index; one failing alter, such as one for a
        // column that already exists, ends the loop for any later entries.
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
