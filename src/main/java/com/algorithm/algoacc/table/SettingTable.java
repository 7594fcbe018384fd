/*
 * Defines the Setting table, a key-value store of text pairs; onCreate creates it empty and
 * onUpgrade only logs.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SettingTable {

    public static final String TABLE_NAME = "Setting";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SETTING_KEY = "setting_key";
    public static final String COLUMN_SETTING_VALUE = "setting_value";


    /**
     * setting_key must be non-null, but nothing makes it unique, so one key may appear on several
     * rows; setting_value may be null.
     */
    private static final String TABLE_CREATE_SQL =
            "Create table "+TABLE_NAME
                    +"("
                    +COLUMN_ID+" integer primary key autoincrement, "
                    +COLUMN_SETTING_KEY+" text not null, "
                    +COLUMN_SETTING_VALUE+" text "
                    +");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE_SQL);

    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(SettingTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion);


    }

}
