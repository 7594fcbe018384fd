/*
 * Defines the Ledger table's name, columns and schema, and creates it with two lookup indexes;
 * each row links a Daily entry and its date to an Account. onCreate must run before anything reads
 * the table. onUpgrade only logs, so an older database keeps its existing Ledger schema.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class LedgerTable {

    public static final String TABLE_NAME = "Ledger";

    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_DAILY_ID = "dailyid";
    public static final String COLUMN_DAILY_DATE = "dailydate";
    public static final String COLUMN_ACCOUNT_ID = "accountid";

    /**
     * Deleting a Daily row removes its Ledger rows through the cascade, while the Account
     * reference has no cascade.
     */
    private static final String TABLE_CREATE_SQL =
            "Create table " + TABLE_NAME
                    + "("
                    + COLUMN_ID + " integer primary key autoincrement, "

                    + COLUMN_DAILY_ID + " integer not null References Daily(_id) on delete cascade, "
                    + COLUMN_DAILY_DATE+" Date not null , "
                    + COLUMN_ACCOUNT_ID + " integer not null References Account(_id) "

                    +");";



    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE_SQL);
        // Both indexes lead with accountid, so a query for one account, filtered by date range or
        // by daily id, can use them.
        database.execSQL("Create Index byLedAccDate on "+TABLE_NAME+"("+
                COLUMN_ACCOUNT_ID+", "+COLUMN_DAILY_DATE
                +")");
        database.execSQL("Create Index byLedAccDaily on "+TABLE_NAME+"("+
                COLUMN_ACCOUNT_ID+", "+COLUMN_DAILY_ID
                +")");
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(LedgerTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion);

    }



}
