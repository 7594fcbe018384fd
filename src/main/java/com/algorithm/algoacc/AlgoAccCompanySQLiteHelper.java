/*
 * SQLite helper for "AlgoAc.db", which holds the company, setting and world currency tables at
 * schema version 36. onCreate builds those three tables. onUpgrade picks table upgrades by old
 * version, each in its own try so that one failing step does not stop the rest; the exceptions are
 * swallowed.
 */
package com.algorithm.algoacc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.algorithm.algoacc.table.CompanyTable;
import com.algorithm.algoacc.table.CurrencyTable;
import com.algorithm.algoacc.table.SettingTable;
import com.algorithm.algoacc.table.WorldCurrencyTable;

public class AlgoAccCompanySQLiteHelper extends SQLiteOpenHelper {
	public Context cxt = null;
    /**
     * Raising this makes the framework call onUpgrade, with the stored version as oldVersion.
     */
    public static final int DATABASE_VERSION = 36;
    public static final String DATABASE_NAME = "AlgoAc.db";


    public AlgoAccCompanySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        cxt = context;
    }

   @Override
    public void onCreate(SQLiteDatabase database) {

        CompanyTable.onCreate(database);
        SettingTable.onCreate(database);
        WorldCurrencyTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Version 16 and below upgrade all three tables created in onCreate.
        if (oldVersion <= 16) {

            try {
                CompanyTable.onUpgrade(db, oldVersion, newVersion);
            } catch (Exception ex) {

            }
            try {
                SettingTable.onUpgrade(db, oldVersion, newVersion);
            } catch (Exception ex) {

            }
            try {


                WorldCurrencyTable.onUpgrade(db, oldVersion, newVersion);

            } catch (Exception ex) {

            }
        }

        // This step runs when upgrading from versions 17 to 25; 16 and below got it above.
        if (oldVersion > 16 && oldVersion <= 25) {

            try {
                CompanyTable.onUpgrade(db, oldVersion, newVersion);
            } catch (Exception ex) {

            }

        }
	    // Version 28 and below also run CurrencyTable.onUpgrade, whatever the earlier steps did.
	    if (oldVersion <=28)
	    {
		    try {
				    CurrencyTable.onUpgrade(db, oldVersion, newVersion);
			    } catch (Exception ex) {

			    }

	    }

    }

}
