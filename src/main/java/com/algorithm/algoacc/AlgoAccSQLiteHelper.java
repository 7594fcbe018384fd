/*
 * SQLite helper for the per-company accounting database. setCompanyId changes the static
 * DATABASE_NAME to "AlgoAc<id>.db", so it must be called before a helper is built for that name to
 * apply. onCreate builds all the tables in one pass. onUpgrade first applies steps gated by old
 * version, some of them in their own try and some not, and then runs a fixed list of table
 * onUpgrade calls on every upgrade, whatever the old version.
 */
package com.algorithm.algoacc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.algorithm.algoacc.table.AccCategTable;
import com.algorithm.algoacc.table.AccountTable;
import com.algorithm.algoacc.table.BillItemTable;
import com.algorithm.algoacc.table.BillPaymentTable;
import com.algorithm.algoacc.table.BillServiceTable;
import com.algorithm.algoacc.table.BillTable;
import com.algorithm.algoacc.table.BillTypeEntryTable;
import com.algorithm.algoacc.table.BillTypeTable;
import com.algorithm.algoacc.table.ComplexEntryTable;
import com.algorithm.algoacc.table.CurrencyTable;
import com.algorithm.algoacc.table.DailyTable;
import com.algorithm.algoacc.table.DataChangeLogTable;
import com.algorithm.algoacc.table.LedgerTable;
import com.algorithm.algoacc.table.PriceTypeTable;
import com.algorithm.algoacc.table.ProductCategoryTable;
import com.algorithm.algoacc.table.ProductInStoreTable;
import com.algorithm.algoacc.table.ProductItemTable;
import com.algorithm.algoacc.table.ProductPriceTable;
import com.algorithm.algoacc.table.ProductTable;
import com.algorithm.algoacc.table.ProductUnitTable;
import com.algorithm.algoacc.table.SettingTable;
import com.algorithm.algoacc.table.StoreTable;
import com.algorithm.algoacc.table.TaxTable;

public class AlgoAccSQLiteHelper extends SQLiteOpenHelper {
	public Context cxt=null;

	public static final int DATABASE_VERSION = 36;
	/**
	 * Not final because setCompanyId rewrites it; it stays "AlgoAc0.db" until that is called.
	 */
	public static String DATABASE_NAME = "AlgoAc0.db";


	/**
	 * The name is read here, so later calls to setCompanyId do not affect an existing helper.
	 */
	public AlgoAccSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.cxt = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		AccCategTable.onCreate(database);

		CurrencyTable.onCreate(database);

		AccountTable.onCreate(database);

		DailyTable.onCreate(database);

		LedgerTable.onCreate(database);

		DataChangeLogTable.onCreate(database);

		StoreTable.onCreate(database);
		ProductUnitTable.onCreate(database);
		PriceTypeTable.onCreate(database);
		TaxTable.onCreate(database);
		ProductCategoryTable.onCreate(database);
		ProductTable.onCreate(database);
		ProductInStoreTable.onCreate(database);
		ProductItemTable.onCreate(database);
		ProductPriceTable.onCreate(database);
		BillTypeEntryTable.onCreate(database);
		BillTypeTable.onCreate(database);
		BillTable.onCreate(database);
		BillItemTable.onCreate(database);
		BillPaymentTable.onCreate(database);
		BillServiceTable.onCreate(database);

		SettingTable.onCreate(database);

        ComplexEntryTable.onCreate(database);

	}

	/**
	 * Returns true when the Store table has no rows: on an empty cursor moveToFirst leaves
	 * isAfterLast true. The cursor is closed in finally even if the read throws.
	 */
	public static boolean isStoreEmpty(SQLiteDatabase db)
	{
		boolean bEmpty = true;
		Cursor cr = db.query("Store", new String[]{"_id"}, null,null,null,null,null);
		try {
			cr.moveToFirst();
			bEmpty = cr.isAfterLast();
		}
		finally {
			cr.close();
		}
		return  bEmpty;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.w("database version",String.valueOf(AlgoAccSQLiteHelper.DATABASE_VERSION));
		// This step runs only when upgrading from a version older than 10.
		if( oldVersion < 10 ){

			// A single try: if one onCreate throws, the ones after it in this block are skipped.
			try{

				StoreTable.onCreate(db);
				ProductUnitTable.onCreate(db);
				PriceTypeTable.onCreate(db);
				TaxTable.onCreate(db);
				ProductCategoryTable.onCreate(db);
				ProductTable.onCreate(db);
				ProductInStoreTable.onCreate(db);
				ProductItemTable.onCreate(db);
				ProductPriceTable.onCreate(db);
				BillTypeTable.onCreate(db);
				BillTypeEntryTable.onCreate(db);
				BillTable.onCreate(db);
				BillItemTable.onCreate(db);
				BillPaymentTable.onCreate(db);
				BillServiceTable.onCreate(db);

			}catch (Exception ex){
				ex.printStackTrace();
			}

		}

		// Versions below 19 upgrade categories and currency, each guarded separately.
		if (oldVersion < 19) {


			try {
				AccCategTable.onUpgrade(db, oldVersion, newVersion);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				CurrencyTable.onUpgrade(db, oldVersion, newVersion);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

       // The setting table is created for databases older than 18.
       if (oldVersion < 18) {



        try {

            SettingTable.onCreate(db);


        } catch (Exception ex) {
            ex.printStackTrace();

        }

       }


		if (oldVersion <= 19) {


			try {

				ProductCategoryTable.onUpgrade(db, oldVersion, newVersion);
				ProductTable.onUpgrade(db, oldVersion, newVersion);


			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}


		// Short-circuit: isStoreEmpty is queried only for version 21 and below, and a database
		// with any store row skips these table upgrades.
		if (oldVersion <= 21 && isStoreEmpty(db)) {


				try {
					StoreTable.onUpgrade(db, oldVersion, newVersion);
					PriceTypeTable.onUpgrade(db, oldVersion, newVersion);
					BillTypeTable.onUpgrade(db, oldVersion, newVersion);


				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		if (oldVersion <= 24) {
			try {
				ProductTable.onUpgrade(db, oldVersion, newVersion);
				AccountTable.onUpgrade(db, oldVersion, newVersion);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		// From here on, steps have no try, so an exception leaves onUpgrade and the stored version
		// is not advanced.
		if (oldVersion <= 24) {
			DataChangeLogTable.onUpgrade(db, oldVersion, newVersion);
		}


		if (oldVersion <= 26) {

			AccCategTable.onUpgrade(db, oldVersion, newVersion);
			AccountTable.onUpgrade(db, oldVersion, newVersion);

		}

        // Databases at version 27 and below gain the complex entry table.
        if (oldVersion <= 27) {
			ComplexEntryTable.onCreate(db);
        }

		// These calls run on every upgrade, after the version-gated steps above.
		CurrencyTable.onUpgrade(db, oldVersion, newVersion);
		AccCategTable.onUpgrade(db, oldVersion, newVersion);
		AccountTable.onUpgrade(db, oldVersion, newVersion);
		BillTable.onUpgrade(db, oldVersion, newVersion);
        ComplexEntryTable.onUpgrade(db, oldVersion, newVersion);
		CurrencyTable.onUpgrade(db, oldVersion, newVersion);
		DailyTable.onUpgrade(db,oldVersion,newVersion);
		PriceTypeTable.onUpgrade(db, oldVersion, newVersion);
		ProductCategoryTable.onUpgrade(db, oldVersion, newVersion);
		ProductTable.onUpgrade(db, oldVersion, newVersion);
		ProductUnitTable.onUpgrade(db, oldVersion, newVersion);
		StoreTable.onUpgrade(db, oldVersion, newVersion);
		TaxTable.onUpgrade(db, oldVersion, newVersion);

	}





	/**
	 * For example, company id 12 gives "AlgoAc12.db"; only helpers built after this call use the
	 * new name.
	 */
	public static void setCompanyId(long company_id) {
		DATABASE_NAME = "AlgoAc" + String.valueOf(company_id) + ".db";
	}



}
