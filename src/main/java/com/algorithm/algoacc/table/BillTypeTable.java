/*
 * Defines the Bill_Type table and seeds it with seven bill types, each linked to one
 * Bill_Type_Entry row that names the debit and credit account for that type. onCreate builds the
 * table and then seeds it, while onUpgrade repeats the same seeding for databases at version 20 or
 * below. Both resolve account ids through getAccoutByMainSymbol, which matches Account rows by
 * main_symbol within CurrentCompany.baseCurrency, so the Account rows and that field must be in
 * place before either runs. Type names come from string resources read through CompanyActivity.ma,
 * which therefore must already be set.
 */
package com.algorithm.algoacc.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.algorithm.algoacc.CompanyActivity;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.CurrentCompany;

public class BillTypeTable {

	// Database table
		public static final String TABLE_NAME = "Bill_Type";
		/**
		 * Autoincrement row id; the value insert returns for a new type is written as bill_type_id
		 * into its Bill_Type_Entry row.
		 */
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_BILL_TYPE_ID = "bill_type_id";
		public static final String COLUMN_BILL_TYPE_NAME = "bill_type_name";
		/**
		 * Seeding assigns the codes 0 to 6, one per type, in the order the types are inserted.
		 */
		public static final String COLUMN_BILL_KIND = "bill_kind";
		public static final String COLUMN_IN_OUT = "in_out";
		public static final String COLUMN_SERVICESIDE = "serviceside";
		public static final String COLUMN_REFRESHACCUM = "refreshaccum";
		public static final String COLUMN_REMARK = "remark";
		
	  // Database creation SQL statement
	  private static final String TABLE_CREATE_SQL
	      = "Create table " + TABLE_NAME + "("
	      + COLUMN_ID + "  integer  primary key autoincrement, "
          + COLUMN_BILL_TYPE_ID + " integer, "
	      + COLUMN_BILL_TYPE_NAME + " text not null, "
	      + COLUMN_BILL_KIND + " integer , "
	      + COLUMN_IN_OUT + " integer, "
	      + COLUMN_SERVICESIDE + " text, "
	      + COLUMN_REFRESHACCUM + " text, "
	      + COLUMN_REMARK + " text "
	      + ");";

	  /**
	   * The CREATE runs first because every insert below targets the new table. values and
	   * valuesEntry are each reused for all seven types: every put replaces the earlier value for
	   * that key, so each insert carries only the current name and kind, or the current three
	   * entry ids. The other Bill_Type columns stay null.
	   */
	  public static void onCreate(SQLiteDatabase database) {
	    database.execSQL(TABLE_CREATE_SQL);
        //Initial Bill Types
		ContentValues values = new ContentValues();
		// Row ids of the seeded bill types, each taken from insert and written into the matching
		// entry row.
		long sale_cash_bill_type_id;
		long sale_bill_type_id;
		long buy_cash_bill_type_id;
		long buy_bill_type_id;
		long return_sale_cash_bill_type_id;
		long return_buy_cash_bill_type_id;
		long opening_bill_type_id;
		
		// Account ids in the base currency; a symbol with no matching Account row yields 0.
		long cash_acccount_info_id;
		long buy_acccount_info_id;
		long sale_acccount_info_id;
		long buy_return_acccount_info_id;
		long sale_return_acccount_info_id;
		long stock_acccount_info_id;
		long capital_acccount_info_id;
		
		ContentValues valuesEntry = new ContentValues();
		//Get All accounts info
		cash_acccount_info_id = getAccoutByMainSymbol(database, "CASH");
		buy_acccount_info_id = getAccoutByMainSymbol(database, "BUY");
		sale_acccount_info_id = getAccoutByMainSymbol(database, "SALE");
		buy_return_acccount_info_id = getAccoutByMainSymbol(database, "BUY_RETURN");
		sale_return_acccount_info_id = getAccoutByMainSymbol(database, "SALE_RETURN");
		stock_acccount_info_id = getAccoutByMainSymbol(database, "STOCK");
		capital_acccount_info_id = getAccoutByMainSymbol(database, "CAPITAL");
		
		//cash sale bill type
		values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CASH_SALE_BILL_TYPE_NAME));
		values.put(BillTypeTable.COLUMN_BILL_KIND, 0);
		sale_cash_bill_type_id = database.insert(TABLE_NAME, null, values);

		// The new type's _id ties this entry row to the type just inserted.
		valuesEntry.put("bill_type_id", sale_cash_bill_type_id);
		valuesEntry.put("debit_acc_info_id", cash_acccount_info_id);
		valuesEntry.put("credit_acc_info_id", sale_acccount_info_id);
		database.insert("Bill_Type_Entry", null, valuesEntry);
		
		//cash buy bill type
		values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CASH_PURCHASE_BILL_TYPE_NAME));
		values.put(BillTypeTable.COLUMN_BILL_KIND, 1);
		buy_cash_bill_type_id = database.insert(TABLE_NAME, null, values);

		valuesEntry.put("bill_type_id", buy_cash_bill_type_id);
		valuesEntry.put("debit_acc_info_id", buy_acccount_info_id);
		valuesEntry.put("credit_acc_info_id", cash_acccount_info_id);
		database.insert("Bill_Type_Entry", null, valuesEntry);
		

		//deferred sale bill type
		values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SALE_BILL_TYPE_NAME));
		values.put(BillTypeTable.COLUMN_BILL_KIND, 2);
		sale_bill_type_id = database.insert(TABLE_NAME, null, values);

		valuesEntry.put("bill_type_id", sale_bill_type_id);
		// The debit side is set to 0, the same value a failed account lookup yields, so only the
		// credit side names an account for this type.
		valuesEntry.put("debit_acc_info_id", 0L);
		valuesEntry.put("credit_acc_info_id", sale_acccount_info_id);
		database.insert("Bill_Type_Entry", null, valuesEntry);
		
		//deferred buy bill type
		values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PURCHASE_BILL_TYPE_NAME));
		values.put(BillTypeTable.COLUMN_BILL_KIND, 3);
		buy_bill_type_id = database.insert(TABLE_NAME, null, values);

		valuesEntry.put("bill_type_id", buy_bill_type_id);
		valuesEntry.put("debit_acc_info_id", buy_acccount_info_id);
		// The mirror of the deferred sale: the credit side is 0 and only the debit side names an
		// account.
		valuesEntry.put("credit_acc_info_id", 0L);
		database.insert("Bill_Type_Entry", null, valuesEntry);
		
		//cash sale_return bill type
		values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SALE_RETURN_BILL_TYPE_NAME));
		values.put(BillTypeTable.COLUMN_BILL_KIND, 4);
		return_sale_cash_bill_type_id = database.insert(TABLE_NAME, null, values);

		valuesEntry.put("bill_type_id", return_sale_cash_bill_type_id);
		// Reverses the cash sale: cash moves to the credit side and SALE_RETURN takes the debit.
		valuesEntry.put("debit_acc_info_id", sale_return_acccount_info_id);
		valuesEntry.put("credit_acc_info_id", cash_acccount_info_id);
		database.insert("Bill_Type_Entry", null, valuesEntry);
		
		
		//cash buy_return bill type
		values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PURCHASE_RETURN_BILL_TYPE_NAME));
		values.put(BillTypeTable.COLUMN_BILL_KIND, 5);
		return_buy_cash_bill_type_id = database.insert(TABLE_NAME, null, values);

		valuesEntry.put("bill_type_id", return_buy_cash_bill_type_id);
		valuesEntry.put("debit_acc_info_id", cash_acccount_info_id);
		valuesEntry.put("credit_acc_info_id", buy_return_acccount_info_id);
		database.insert("Bill_Type_Entry", null, valuesEntry);
		
		//opening bill type
		values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.OPENING_BILL_BILL_TYPE_NAME));
		values.put(BillTypeTable.COLUMN_BILL_KIND, 6);
		opening_bill_type_id = database.insert(TABLE_NAME, null, values);

		valuesEntry.put("bill_type_id", opening_bill_type_id);
		// The last type pairs the STOCK and CAPITAL accounts, which no other seeded type uses.
		valuesEntry.put("debit_acc_info_id", stock_acccount_info_id);
		valuesEntry.put("credit_acc_info_id", capital_acccount_info_id);
		database.insert("Bill_Type_Entry", null, valuesEntry);
	  }

	  /**
	   * Returns the _id of the first Account row whose main_symbol equals mainSymbol and whose
	   * currency_id equals CurrentCompany.baseCurrency, or 0 when no row matches. For example,
	   * with one CASH account in the base currency, a call with "CASH" returns that row's _id.
	   * With no such row the cursor is empty and 0 comes back. The finally block closes the cursor
	   * on both return paths.
	   */
	  public static long getAccoutByMainSymbol(SQLiteDatabase database, String mainSymbol){
			Cursor acctCursor = database.query("Account", new String[] {"_id"}, "main_symbol=? and currency_id=?", new String[] {mainSymbol, CurrentCompany.baseCurrency}, null, null, null);
			try{
				acctCursor.moveToFirst();
				// For an empty cursor moveToFirst fails and isAfterLast reports true, so this test
				// is how "no match" is detected.
				if (acctCursor.isAfterLast()){
					// 0 is also the value written for the one-sided deferred entries, so in
					// Bill_Type_Entry a missing account and a deliberately empty side hold the
					// same value.
					return 0;
				}else{
					return acctCursor.getLong(0);
				}				
			}finally {
					acctCursor.close();
			}			
		}
	  
	  /**
	   * Only databases at version 20 or below are changed; they get the same seven types and
	   * entries as onCreate. The table is not created here, so Bill_Type and Bill_Type_Entry must
	   * already exist. A database at version 21 or later passes through with only the log line,
	   * and newVersion is used only in that message.
	   */
	  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		    Log.w(BillTypeTable.class.getName(), "Upgrading database from version " + oldVersion
		        + " to " + newVersion);
		    
		    if (oldVersion<=20){
			    //Initial Bill Types
				ContentValues values = new ContentValues();
				long sale_cash_bill_type_id;
				long sale_bill_type_id;
				long buy_cash_bill_type_id;
				long buy_bill_type_id;
				long return_sale_cash_bill_type_id;
				long return_buy_cash_bill_type_id;
				long opening_bill_type_id;
				
				long cash_acccount_info_id;
				long buy_acccount_info_id;
				long sale_acccount_info_id;
				long buy_return_acccount_info_id;
				long sale_return_acccount_info_id;
				long stock_acccount_info_id;
				long capital_acccount_info_id;
				
				ContentValues valuesEntry = new ContentValues();
				//Get All accounts info
				cash_acccount_info_id = getAccoutByMainSymbol(database, "CASH");
				buy_acccount_info_id = getAccoutByMainSymbol(database, "BUY");
				sale_acccount_info_id = getAccoutByMainSymbol(database, "SALE");
				buy_return_acccount_info_id = getAccoutByMainSymbol(database, "BUY_RETURN");
				sale_return_acccount_info_id = getAccoutByMainSymbol(database, "SALE_RETURN");
				stock_acccount_info_id = getAccoutByMainSymbol(database, "STOCK");
				capital_acccount_info_id = getAccoutByMainSymbol(database, "CAPITAL");
				
				//cash sale bill type
				values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CASH_SALE_BILL_TYPE_NAME));
				values.put(BillTypeTable.COLUMN_BILL_KIND, 0);
				sale_cash_bill_type_id = database.insert(TABLE_NAME, null, values);

				valuesEntry.put("bill_type_id", sale_cash_bill_type_id);
				valuesEntry.put("debit_acc_info_id", cash_acccount_info_id);
				valuesEntry.put("credit_acc_info_id", sale_acccount_info_id);
				database.insert("Bill_Type_Entry", null, valuesEntry);
				
				//cash buy bill type
				values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CASH_PURCHASE_BILL_TYPE_NAME));
				values.put(BillTypeTable.COLUMN_BILL_KIND, 1);
				buy_cash_bill_type_id = database.insert(TABLE_NAME, null, values);

				valuesEntry.put("bill_type_id", buy_cash_bill_type_id);
				valuesEntry.put("debit_acc_info_id", buy_acccount_info_id);
				valuesEntry.put("credit_acc_info_id", cash_acccount_info_id);
				database.insert("Bill_Type_Entry", null, valuesEntry);
				

				//deferred sale bill type
				values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SALE_BILL_TYPE_NAME));
				values.put(BillTypeTable.COLUMN_BILL_KIND, 2);
				sale_bill_type_id = database.insert(TABLE_NAME, null, values);

				valuesEntry.put("bill_type_id", sale_bill_type_id);
				valuesEntry.put("debit_acc_info_id", 0L);
				valuesEntry.put("credit_acc_info_id", sale_acccount_info_id);
				database.insert("Bill_Type_Entry", null, valuesEntry);
				
				//deferred buy bill type
				values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PURCHASE_BILL_TYPE_NAME));
				values.put(BillTypeTable.COLUMN_BILL_KIND, 3);
				buy_bill_type_id = database.insert(TABLE_NAME, null, values);

				valuesEntry.put("bill_type_id", buy_bill_type_id);
				valuesEntry.put("debit_acc_info_id", buy_acccount_info_id);
				valuesEntry.put("credit_acc_info_id", 0L);
				database.insert("Bill_Type_Entry", null, valuesEntry);
				
				//cash sale_return bill type
				values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SALE_RETURN_BILL_TYPE_NAME));
				values.put(BillTypeTable.COLUMN_BILL_KIND, 4);
				return_sale_cash_bill_type_id = database.insert(TABLE_NAME, null, values);

				valuesEntry.put("bill_type_id", return_sale_cash_bill_type_id);
				valuesEntry.put("debit_acc_info_id", sale_return_acccount_info_id);
				valuesEntry.put("credit_acc_info_id", cash_acccount_info_id);
				database.insert("Bill_Type_Entry", null, valuesEntry);
				
				
				//cash buy_return bill type
				values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PURCHASE_RETURN_BILL_TYPE_NAME));
				values.put(BillTypeTable.COLUMN_BILL_KIND, 5);
				return_buy_cash_bill_type_id = database.insert(TABLE_NAME, null, values);

				valuesEntry.put("bill_type_id", return_buy_cash_bill_type_id);
				valuesEntry.put("debit_acc_info_id", cash_acccount_info_id);
				valuesEntry.put("credit_acc_info_id", buy_return_acccount_info_id);
				database.insert("Bill_Type_Entry", null, valuesEntry);
				
				//opening bill type
				values.put(BillTypeTable.COLUMN_BILL_TYPE_NAME, CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.OPENING_BILL_BILL_TYPE_NAME));
				values.put(BillTypeTable.COLUMN_BILL_KIND, 6);
				opening_bill_type_id = database.insert(TABLE_NAME, null, values);

				valuesEntry.put("bill_type_id", opening_bill_type_id);
				valuesEntry.put("debit_acc_info_id", stock_acccount_info_id);
				valuesEntry.put("credit_acc_info_id", capital_acccount_info_id);
				database.insert("Bill_Type_Entry", null, valuesEntry);
		    }  
	  }
}
