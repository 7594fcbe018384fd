/*
 * Builds the Acc_Categ table of account categories, fills it with a default category tree, and
 * adds later columns when an older database is upgraded. onCreate runs the CREATE statement.
 * Unless CurrentCompany.syncCompany is set, it then inserts 29 category rows whose names come from
 * Android string resources. Each row points to its parent through parent_id, and that value
 * matches the _id SQLite gives rows in insertion order on the new table, so the order of the
 * inserts is what builds the tree. onUpgrade only alters the schema and never adds or changes
 * rows.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.algorithm.algoacc.CompanyActivity;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.CurrentCompany;

public class AccCategTable{

	// table name
	public static final String TABLE_NAME = "Acc_Categ";
	// Table Columns Names
	public static final String COLUMN_ID = "_id";
	/**
	 * acc_categ_id is a value separate from the autoincrement _id. The seed gives the first four
	 * rows 1 to 4 (the same as their _id), the next fifteen rows 33 and 40 to 53, and the last ten
	 * rows 0.
	 */
	public static final String COLUMN_ACC_CATEG_ID = "acc_categ_id";
	public static final String COLUMN_CATEG_NAME = "categ_name";
	/**
	 * parent_id is NOT NULL. In the seed data, 0 marks a top-level row, and any other value equals
	 * the _id of the parent row.
	 */
	public static final String COLUMN_PARENT_ID = "parent_id";
	/**
	 * has_contact_info and base_category are NOT NULL with no default, so every insert must supply
	 * them. The seed sets has_contact_info to 0 on all rows, and base_category to 1 on all but the
	 * eight personal-expense rows, which get 0.
	 */
	public static final String COLUMN_HAS_CONTACT_INFO = "has_contact_info";
	/**
	 * is_service is never set by the seed, so it is NULL on every seeded row.
	 */
	public static final String COLUMN_IS_SERVICE = "is_service";
	public static final String COLUMN_BASE_CATEGORY = "base_category";
	/**
	 * main_symbol holds a fixed literal code per seeded row, such as 'ASSET' or 'STOCK'. Unlike
	 * categ_name, it does not come from the string resources.
	 */
	public static final String COLUMN_MAIN_SYMBOL = "main_symbol";
	public static final String COLUMN_CATEG_SYMBOL = "categ_symbol";
	/**
	 * categ_order is set on every seeded row: 0 to 4 on the five top-level rows, and 0 or negative
	 * values on the rows below them.
	 */
	public static final String COLUMN_CATEG_ORDER = "categ_order";
	/**
	 * categ_symbol and synced_with are never set by the seed, so they stay NULL on every seeded
	 * row.
	 */
	public static final String COLUMN_SYNCED_WITH = "synced_with";

	// Database creation SQL statement
	private static final String TABLE_CREATE_SQL
	= "Create table " + TABLE_NAME + "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_ACC_CATEG_ID + " integer , " + COLUMN_CATEG_NAME + " text not null, "
			+ COLUMN_PARENT_ID + " integer not null, " + COLUMN_HAS_CONTACT_INFO + " integer not null, "
			+ COLUMN_IS_SERVICE + " integer , " + COLUMN_BASE_CATEGORY + " integer not null, "
			+ COLUMN_MAIN_SYMBOL + " text , " + COLUMN_CATEG_SYMBOL + " text, "
			+ COLUMN_CATEG_ORDER + " integer, " + COLUMN_SYNCED_WITH + " text );";

	/**
	 * Every seed insert builds its name through
	 * CompanyActivity.ma.getApplicationContext().getResources(), so that field must be set before
	 * this runs unless syncCompany is true.
	 */
	public static void onCreate(SQLiteDatabase database)
	{
		database.execSQL(TABLE_CREATE_SQL);

		// When CurrentCompany.syncCompany is true, the method returns right after the CREATE. The
		// table is left empty, and none of the seed rows or their _id numbering exist.
		if(CurrentCompany.syncCompany)
			return;

		//The simple Items of  categories table

		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				") values (1,0 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.ASSETS_ACC_CATEG) + "', 0, 1, 'ASSET', 0)");//assets
		// Insertion order fixes _id: the assets row above gets 1, this liabilities row 2, then
		// expenses 3 and revenues 4. Child rows that give parent 1 to 4 therefore sit under these
		// rows.
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID+
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (2,0 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.LIABLITIES_ACC_CATEG) + "', 0, 1, 'LIABILITY', 1)");//liabilities
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (3,0 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPENSES_ACC_CATEG) + "', 0, 1, 'EXPENSE', 3)");//expenses
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (4,0 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.REVENUES_ACC_CATEG) + "', 0, 1, 'INCOME', 2)");//revenue
		// This is the fifth insert, so it gets _id 5 on the new table. It is top level (parent 0,
		// categ_order 4), and the final accounts row that follows names parent 5.
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (33,0 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.FINAL_BALANCE_SHEET_ACCOUNTS_ACC_CATEG) + "', 0, 1, 'FINALSACCOUNT', 4)");//final balance sheet accounts
		// The parent value 5 here is the _id of the row above, not an acc_categ_id, since no row
		// has acc_categ_id 5.
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (51,5 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.FINAL_ACCOUNTS_ACC_CATEG) + "', 0, 1, 'FINAL', 0)");//final accounts
		// From here up to the personal expenses row, each row sits under one of the first four.
		// Parent 1 is used for the asset groups, 2 for depreciation, equity and the liability
		// groups, 3 for the expense groups and 4 for the revenue groups.
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (52,2 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.DEPRECIATION_ACC_CATEG) + "', 0, 1, 'D_FIXED_ASSEST', -8)");//Accumulated depreciation
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (40,1 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.FIXED_ASSET_ACC_CATEG) + "', 0, 1, 'FIXED_ASSEST', -6)");//fixed assets
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (41,1 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.ACCOUNTS_RECIEVABLE_ACC_CATEG) + "', 0, 1, 'DEBITS', -9)");//accounts recievable
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (42,1 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CURRENT_ASSETS_ACC_CATEG) + "', 0, 1, 'GENERAL_FOUND', -8)");//current assets
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (43,1 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.FUNDS_ACC_CATEG) + "', 0, 1, 'READY_MONEY', -10)");//funds
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (44,2 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.OWNERS_EQUITY_ACC_CATEG) + "', 0, 1, 'PARTNER', -7)");//owners equity (owners capital)
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (45,2 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CURRENT_LIABILITIES_ACC_CATEG) + "', 0, 1, 'GENERAL_ORDER', -9)");//current liablities
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (46,2 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.ACCOUNTS_PAYABLE_ACC_CATEG) + "', 0, 1, 'CREDITS', -10)");//Accounts Payable
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (47,3 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.MANAGEMENT_EXPENSES_ACC_CATEG) + "', 0, 1, 'GENERAL_EXPENSE', -9)");//administrative expenses
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (48,4 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.GENERAL_REVENUES_ACC_CATEG) + "', 0, 1, 'GENERAL_INCOME', -9)");//general revenues
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (49,1 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.INVENTORY_ACC_CATEG) + "', 0, 1, 'STOCK', -7)");//inventory
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (50,3 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.OPERATING_EXPENSES_ACC_CATEG) + "', 0, 1, 'FINAL_WORKING', 0)");//final working accounts (operating expenses)
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (53,3 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.BURDEN_OF_DEPRECIATION_ACC_CATEG) + "', 0, 1, 'E_FIXED_ASSEST', 0)");//burden of depreciation
		// From this row on, acc_categ_id is 0 on all ten remaining rows. They differ only in _id,
		// parent, categ_name, base_category and main_symbol.
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (0 ,3 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.COMMERCIAL_EXPENSES_ACC_CATEG) + "', 0, 1, 'COMMERCIAL_EXPENSE', -10)");//commercial expenses
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (0 ,4 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.COMMERCIAL_REVENUES_ACC_CATEG) + "', 0, 1, 'COMMERCIAL_INCOME', -10)");//commercial incomes
		// Personal expenses is the 22nd insert, so its _id is 22 on the new table. It sits under
		// expenses (parent 3), and, like the seven rows after it, it has base_category 0 instead
		// of 1.
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (0 ,3 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES) + "', 0, 0, 'PERSONAL_EXPENSE', -10)");//personal expenses
		// The seven rows from here give the literal parent 22, which is the personal expenses row
		// above. Adding, removing or reordering any earlier insert would shift that _id and leave
		// these rows under another parent.
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (0 ,22 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_TRANSPORT_CATEG) + "', 0, 0, 'TRANSPORT', -10)");
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (0 ,22 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_MAINTENANCE_CATEG) + "', 0, 0, 'MAINTENANCE', -10)");
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (0 ,22 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_INSTALLMENT_RENT_CATEG) + "', 0, 0, 'INSTALLMENT', -10)");
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (0 ,22 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_ENTERTAINMENT_CATEG) + "', 0, 0, 'ENTERTAINMENT', -10)");
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (0 ,22 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_GROCERY_CATEG) + "', 0, 0, 'GROCERY', -10)");
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (0 ,22 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_MEDICAL_CATEG) + "', 0, 0, 'MEDICAL', -10)");
		database.execSQL("insert into " + TABLE_NAME +
				"("+ COLUMN_ACC_CATEG_ID +
				", "+ COLUMN_PARENT_ID +
				", "+ COLUMN_CATEG_NAME +
				", "+ COLUMN_HAS_CONTACT_INFO +
				", "+ COLUMN_BASE_CATEGORY +
				", "+ COLUMN_MAIN_SYMBOL +
				", "+ COLUMN_CATEG_ORDER +
				"  ) values (0 ,22 ,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_CLOTHES_CATEG) + "', 0, 0, 'CLOTHES', -10)");
	}

	/**
	 * Applies schema changes based on oldVersion; newVersion only appears in the log line. For
	 * example, upgrading from 26 skips is_service (which needs oldVersion below 19), adds
	 * categ_order (which needs 26 or lower), and then tries synced_with.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) 
	{
		Log.w(AccCategTable.class.getName(), "Upgrading database from version " + oldVersion
				+ " to " + newVersion);
		// These two ALTERs run without a try block. They depend on a database below each limit not
		// already having the column, because SQLite rejects ADD COLUMN for a name that exists.
		if(oldVersion<19)
			database.execSQL("alter table " + TABLE_NAME + " add " +COLUMN_IS_SERVICE+" integer ");
		if(oldVersion<=26)
			database.execSQL("alter table " + TABLE_NAME + " add " +COLUMN_CATEG_ORDER+" integer ");
		// This runs on every upgrade. When synced_with already exists, SQLite raises a
		// duplicate-column error, and the empty catch swallows it so the upgrade goes on.
		try{
			database.execSQL("alter table " + TABLE_NAME + " add " +COLUMN_SYNCED_WITH+" text ");
		}catch(Exception e){}

	}
}
