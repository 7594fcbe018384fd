/*
 * Defines the Account table and fills a new one with a starting chart of accounts in the company's
 * base currency. onCreate runs the CREATE statement and then, unless CurrentCompany.syncCompany is
 * set, calls CreateBasicAccount. That method looks up category ids through AccCategDAO and inserts
 * fixed system accounts, general and commercial expense accounts, seven groups of personal-expense
 * accounts, and a set picked by CurrentCompany.BusinessType. onUpgrade adds columns that older
 * schemas lack. Each seeded row starts at balance 0 and takes its name from string resources read
 * through CompanyActivity.ma, so that field and CurrentCompany must be set before seeding.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.algorithm.algoacc.CompanyActivity;
import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.Main;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.dao.AccCategDAO;

/**
 * Has only static members: public column-name constants that any class can use to build queries on
 * this table, and static methods that act on whatever SQLiteDatabase they are given. Nothing here
 * keeps state between calls; the changing inputs are the static fields read from CurrentCompany.
 */
public class AccountTable {
    public static final String TABLE_NAME = "Account";
    /**
     * Integer primary key with autoincrement, so SQLite assigns it on each insert; none of the
     * inserts in this class supplies it.
     */
    public static final String COLUMN_ID = "_id";
    /**
     * Nullable integer that no insert in this class fills, so every seeded row holds NULL here.
     */
    public static final String COLUMN_ACCOUNT_ID = "account_id";
    /**
     * Each seeded row sets this, either from an AccCategDAO lookup by main symbol or from the
     * category id passed to a CreatePersonalExpenses method. The schema declares it not null and
     * referencing Acc_Categ(_id).
     */
    public static final String COLUMN_ACC_CATEG_ID = "acc_categ_id";
    /**
     * Stored as text, not an integer: seeded rows hold the baseCurrency string exactly as passed
     * in, and the schema declares a reference to Currency(_id).
     */
    public static final String COLUMN_CURRENCY_ID = "currency_id";
    /**
     * Declared double not null; every insert in this class writes 0.
     */
    public static final String COLUMN_BALANCE = "balance";
    /**
     * Seeded names come from Android string resources, so the stored text depends on the resource
     * configuration in effect when the rows are written, while main_symbol stays the same.
     */
    public static final String COLUMN_ACCOUNT_NAME = "account_name";
    /**
     * Seeded system accounts get a fixed upper-case tag here, such as CASH, VAT or CAPITAL;
     * ordinary expense accounts get an empty string rather than NULL.
     */
    public static final String COLUMN_MAIN_SYMBOL = "main_symbol";
    /**
     * No insert in this class sets it, so seeded rows hold NULL.
     */
    public static final String COLUMN_ACC_SYMBOL = "acc_symbol";
    /**
     * The contact columns from here through email_address are optional text, and every insert in
     * this class leaves them NULL.
     */
    public static final String COLUMN_TEL_NUMBER = "tel_number";
    public static final String COLUMN_MOBIL_NUMBER = "mobil_number";
    public static final String COLUMN_FAX_NUMBER = "fax_number";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_WEB_ADDRESS = "web_address";
    public static final String COLUMN_EMAIL_ADDRESS = "email_address";
    /**
     * onUpgrade adds this for schemas at version 23 or older. The seeding inserts leave it NULL,
     * not 0.
     */
    public static final String COLUMN_SHOW_IN_SUMMARY = "show_in_summary";
    /**
     * Each seeded row sets this explicitly. Values here run from -15 to 10, and every
     * personal-expense row gets -2. onUpgrade adds the column for schemas at version 26 or older.
     */
    public static final String COLUMN_ACCOUNT_ORDER = "account_order";
    /**
     * onUpgrade tries to add this on every upgrade, whatever the old version. Seeded rows leave it
     * NULL.
     */
    public static final String COLUMN_SYNCED_WITH = "synced_with";


	/**
	 * Already lists show_in_summary, account_order and synced_with, so a table created here needs
	 * none of the ALTER steps in onUpgrade; a new column must go in both places. email_address is
	 * declared after show_in_summary, so the physical column order differs from the order of the
	 * constants above, which matters to any code that reads columns by index.
	 */
	private static final String TABLE_CREATE_SQL = 
        "Create table " + TABLE_NAME + "(" 
        + COLUMN_ID + " integer primary key autoincrement, "
        + COLUMN_ACCOUNT_ID + " integer , "
        + COLUMN_ACC_CATEG_ID + " integer not null references Acc_Categ(_id), "
        + COLUMN_CURRENCY_ID + " text not null references Currency(_id), "
        + COLUMN_BALANCE + " double not null,"
        + COLUMN_ACCOUNT_NAME + " text not null,"
        + COLUMN_MAIN_SYMBOL + " text , "
        + COLUMN_ACC_SYMBOL + " text , "
        + COLUMN_TEL_NUMBER + " text , "
        + COLUMN_MOBIL_NUMBER + " text , "
        + COLUMN_FAX_NUMBER + " text , "
        + COLUMN_ADDRESS + " text , "
        + COLUMN_WEB_ADDRESS + " text , "
        + COLUMN_SHOW_IN_SUMMARY + " integer , "
		+ COLUMN_EMAIL_ADDRESS + " text, "
		+ COLUMN_ACCOUNT_ORDER + " integer, "
		+ COLUMN_SYNCED_WITH + " text "
        + ");";

	
	/**
	 * The table must exist before CreateBasicAccount inserts into it. Neither step is wrapped in a
	 * try, so a failure in the CREATE or in any fixed seeding insert propagates out of this
	 * method.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE_SQL);
		// When syncCompany is true the method returns right after creating the table, so the table
		// stays empty with no system accounts.
		if(CurrentCompany.syncCompany==true)
			return;
		// Seeds with the static base currency itself, so the equality gate in each
		// CreatePersonalExpenses method passes on this path and all 33 personal rows are inserted,
		// as long as that field is not null.
		CreateBasicAccount(database,CurrentCompany.baseCurrency);
	}

	/**
	 * Adds columns by comparing oldVersion with fixed thresholds; newVersion is only logged. The
	 * checks are separate ifs, so an old enough schema gets every step in sequence. From version
	 * 20, show_in_summary and then account_order are added, then synced_with is tried. From 25,
	 * only account_order is added before the synced_with attempt. From 27 or later, only the
	 * synced_with attempt runs.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		 // Logged at warning level, tagged with this class's fully qualified name.
		 Log.w(AccountTable.class.getName(), "Upgrading database from version "
				 + oldVersion + " to " + newVersion);
		// The bound is inclusive: a database at version 23 gets the column, and at 24 this step is
		// skipped. SQLite's ADD COLUMN appends the column with NULL in existing rows.
		if(oldVersion<=23){
			database.execSQL("Alter Table "+ AccountTable.TABLE_NAME + " add "+AccountTable.COLUMN_SHOW_IN_SUMMARY+" integer " );
		}
		// Also inclusive, and independent of the step above. For example, oldVersion 25 skips
		// show_in_summary but still adds account_order here.
		if(oldVersion<=26){
			database.execSQL("alter table "+AccountTable.TABLE_NAME+" add "+AccountTable.COLUMN_ACCOUNT_ORDER+" integer ");
		}
		// the column may already exist
		try{
			// Runs on every upgrade with no version check. The empty catch absorbs the SQLite
			// error for a duplicate column and also any other error from this statement, so
			// onUpgrade always continues past this point.
			database.execSQL("alter table "+AccountTable.TABLE_NAME+" add "+AccountTable.COLUMN_SYNCED_WITH+" text ");
		}catch(Exception e){}
	}
	
	/**
	 * Inserts four clothing accounts under the given category, each with balance 0, an empty main
	 * symbol and order -2. It writes them only when baseCurrency equals
	 * CurrentCompany.baseCurrency and writes nothing otherwise. Any exception is printed and
	 * swallowed, including the NullPointerException raised when the static currency is null, so
	 * the caller cannot tell whether rows were added.
	 */
	public static void CreatePersonalExpensesClothes(SQLiteDatabase database,String baseCurrency, long clothesCategoryId) {

		try{
			// Writes both currency strings separated by a space under the tag "base", so a
			// mismatch that skips the inserts can be seen in the log.
			Log.w("base",baseCurrency+" "+CurrentCompany.baseCurrency);
			// equals is called on the static field. A null argument simply fails the test and
			// nothing is inserted, while a null static field throws and is caught below.
			if(CurrentCompany.baseCurrency.equals(baseCurrency)){
				// The account name is concatenated into the SQL before String.format runs. The
				// single %s then receives baseCurrency inside quotes, and the long category id is
				// appended as its decimal digits.
				database.execSQL(String.format("insert into "
								 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
								 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_KIDS_CLOTHES) + "', ''," + clothesCategoryId + ", -2)" ,baseCurrency));
				
				// The statements run one at a time and this method opens no transaction, so if
				// this insert throws, the row already inserted stays and the later two are
				// skipped.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_WIFE_CLOTHES) + "', ''," + clothesCategoryId + ", -2)" ,baseCurrency));

				// Same column list and values as the rows above; only the resource name differs.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_PERSONAL_CLOTHES) + "', ''," + clothesCategoryId + ", -2)" ,baseCurrency));

				// Last of the four. All four share order -2, so account_order does not separate
				// them from each other or from the other personal rows.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_SHOES) + "', ''," + clothesCategoryId + ", -2)" ,baseCurrency));

				}
		}catch(Exception ex){
			// The exception is only printed as a stack trace and not rethrown, so
			// CreateBasicAccount goes on to its next step.
			ex.printStackTrace();
		}
		
	}

	
	/**
	 * Inserts two medical accounts with the same currency gate, column values and swallowed
	 * exceptions as the clothes method. CreateBasicAccount passes the id of the MEDICAL category.
	 */
	public static void CreatePersonalExpensesMedical(SQLiteDatabase database,String baseCurrency, long medicalCategoryId) {

		try{
			// Logged before the gate, so this line appears whether or not any rows follow.
			Log.w("base",baseCurrency+" "+CurrentCompany.baseCurrency);
			// When the currencies differ, the method returns without inserting and without logging
			// anything beyond the line above.
			if(CurrentCompany.baseCurrency.equals(baseCurrency)){
				// Balance 0, empty main symbol and order -2, like every personal-expense row.
				database.execSQL(String.format("insert into "
								 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
								 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_MEDICINE) + "', ''," + medicalCategoryId + ", -2)" ,baseCurrency));
				
				// If the first insert succeeded and this one fails, the medical group is left with
				// one row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_DOCTOR) + "', ''," + medicalCategoryId + ", -2)" ,baseCurrency));


				}
		}catch(Exception ex){
			// Swallowed like the other personal methods, so a failure here does not stop the
			// grocery or clothes groups that CreateBasicAccount seeds later.
			ex.printStackTrace();
		}
		
	}

	/**
	 * Inserts five grocery accounts under the category passed in, which CreateBasicAccount looks
	 * up by the GROCERY symbol. It uses the same gate and error handling as the other personal
	 * methods.
	 */
	public static void CreatePersonalExpensesGrocery(SQLiteDatabase database,String baseCurrency, long groceryCategoryId) {

		try{
			Log.w("base",baseCurrency+" "+CurrentCompany.baseCurrency);
			if(CurrentCompany.baseCurrency.equals(baseCurrency)){
				// Uses the EXPESES_PERSONAL_EXPENSES_FRUITS resource. The category id is
				// concatenated into the string, so a negative id would appear with its minus sign
				// in the SQL.
				database.execSQL(String.format("insert into "
								 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
								 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_FRUITS) + "', ''," + groceryCategoryId + ", -2)" ,baseCurrency));
				
				// Second grocery row, identical to the first except for the resource name.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_VEGETABLES) + "', ''," + groceryCategoryId + ", -2)" ,baseCurrency));

				// Third of five; the inserts run in sequence, so a failure here leaves two grocery
				// rows.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_MEAT) + "', ''," + groceryCategoryId + ", -2)" ,baseCurrency));

				// Fourth grocery row; the table has no unique constraint on name, so calling this
				// method twice inserts a second set.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_CHEESE) + "', ''," + groceryCategoryId + ", -2)" ,baseCurrency));

				// Fifth and last grocery row; the method writes nothing after it.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_PASTRIES) + "', ''," + groceryCategoryId + ", -2)" ,baseCurrency));

				}
		}catch(Exception ex){
			// The exception ends the method, so any grocery rows not yet inserted are skipped.
			ex.printStackTrace();
		}
		
	}

	/**
	 * Inserts four entertainment accounts under the category id passed as entertinmentCategoryId,
	 * which CreateBasicAccount looks up by the ENTERTAINMENT symbol. It uses the same currency
	 * gate and catch-all as the other personal methods.
	 */
	public static void CreatePersonalExpensesEntertainment(SQLiteDatabase database,String baseCurrency, long entertinmentCategoryId) {

		try{
			Log.w("base",baseCurrency+" "+CurrentCompany.baseCurrency);
			if(CurrentCompany.baseCurrency.equals(baseCurrency)){
				// First entertainment row, from the EXPESES_PERSONAL_EXPENSES_RESTAURANT resource.
				database.execSQL(String.format("insert into "
								 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
								 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_RESTAURANT) + "', ''," + entertinmentCategoryId + ", -2)" ,baseCurrency));
				
				// Same column list as above; only the resource key changes.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_THEATER) + "', ''," + entertinmentCategoryId + ", -2)" ,baseCurrency));

				// Third entertainment row; its order is still -2.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_TRIPS) + "', ''," + entertinmentCategoryId + ", -2)" ,baseCurrency));

				// Last entertainment row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_PARTIES) + "', ''," + entertinmentCategoryId + ", -2)" ,baseCurrency));

				}
		}catch(Exception ex){
			// Printed and swallowed; earlier rows in this group stay in the table.
			ex.printStackTrace();
		}
		
	}

	/**
	 * Inserts ten accounts, more than any other personal group, all under one category.
	 * CreateBasicAccount passes the id of the INSTALLMENT category, and the parameter is named for
	 * it. The rows run from the HOUSE_RENT resource through MOBILE. It uses the same gate and
	 * catch-all as the other personal methods.
	 */
	public static void CreatePersonalExpensesRent(SQLiteDatabase database,String baseCurrency, long installmentCategoryId) {

		try{
			Log.w("base",baseCurrency+" "+CurrentCompany.baseCurrency);
			if(CurrentCompany.baseCurrency.equals(baseCurrency)){
				// First of ten rows, from the EXPESES_PERSONAL_EXPENSES_HOUSE_RENT resource.
				database.execSQL(String.format("insert into "
								 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
								 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_HOUSE_RENT) + "', ''," + installmentCategoryId + ", -2)" ,baseCurrency));
				
				// Second rent row; it shares category and order with the others in this method.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_CAR_RENT) + "', ''," + installmentCategoryId + ", -2)" ,baseCurrency));

				// Third row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_OFFICE_RENT) + "', ''," + installmentCategoryId + ", -2)" ,baseCurrency));

				// From here on the resource keys name installments and bills, but the category
				// stays the one passed in.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_SCHOOL_INSTALL) + "', ''," + installmentCategoryId + ", -2)" ,baseCurrency));

				// Fifth row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_CAR_INSTALL) + "', ''," + installmentCategoryId + ", -2)" ,baseCurrency));

				// Sixth row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_CALLS) + "', ''," + installmentCategoryId + ", -2)" ,baseCurrency));

				// Seventh row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_ELECTRICITY_BILLS) + "', ''," + installmentCategoryId + ", -2)" ,baseCurrency));

				// Eighth row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_WATER_BILLS) + "', ''," + installmentCategoryId + ", -2)" ,baseCurrency));

				// Ninth row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_INTERNET) + "', ''," + installmentCategoryId + ", -2)" ,baseCurrency));

				// Tenth and last row. If an earlier insert threw, this line is never reached.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_MOBILE) + "', ''," + installmentCategoryId + ", -2)" ,baseCurrency));

				}
		}catch(Exception ex){
			// Printed and swallowed like the others.
			ex.printStackTrace();
		}
		
	}

	/**
	 * Inserts two maintenance accounts under the category passed as maintananceCategegId, which
	 * CreateBasicAccount looks up by the MAINTENANCE symbol. It uses the same gate and catch-all.
	 */
	public static void CreatePersonalExpensesMaintanance(SQLiteDatabase database,String baseCurrency, long maintananceCategegId) {

		try{
			Log.w("base",baseCurrency+" "+CurrentCompany.baseCurrency);
			if(CurrentCompany.baseCurrency.equals(baseCurrency)){
				// House maintenance row with balance 0, empty main symbol and order -2.
				database.execSQL(String.format("insert into "
								 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
								 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_HOUSE_MAINTENANCE) + "', ''," + maintananceCategegId + ", -2)" ,baseCurrency));
				
				// Car maintenance row; if the first insert failed, this one is skipped.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_CAR_MAINTENANCE) + "', ''," + maintananceCategegId + ", -2)" ,baseCurrency));

				}
		}catch(Exception ex){
			// The exception is printed, not rethrown.
			ex.printStackTrace();
		}
		
	}

	/**
	 * Inserts six transport accounts under the category passed as transportCategegId, which
	 * CreateBasicAccount looks up by the TRANSPORT symbol and seeds first among the personal
	 * groups.
	 */
	public static void CreatePersonalExpensesTransport(SQLiteDatabase database,String baseCurrency, long transportCategegId) {
		try{
			// Same log line as the other personal methods, under the tag "base".
			Log.w("base",baseCurrency+" "+CurrentCompany.baseCurrency);
			// If the static base currency is null, the NullPointerException from this call skips
			// all six rows.
			if(CurrentCompany.baseCurrency.equals(baseCurrency)){
				// First transport row, from the EXPESES_PERSONAL_EXPENSES_FUEL resource.
				database.execSQL(String.format("insert into "
								 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
								 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_FUEL) + "', ''," + transportCategegId + ", -2)" ,baseCurrency));
				
				// Second transport row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_TRAVEL) + "', ''," + transportCategegId + ", -2)" ,baseCurrency));

				// Third transport row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_AIRLINE_TICKET) + "', ''," + transportCategegId + ", -2)" ,baseCurrency));

				// Fourth transport row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_BUS_TICKET) + "', ''," + transportCategegId + ", -2)" ,baseCurrency));

				// Fifth transport row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_METRO_TICKET) + "', ''," + transportCategegId + ", -2)" ,baseCurrency));

				// Sixth and last transport row.
				database.execSQL(String.format("insert into "
						 + TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
						 "('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PERSONAL_EXPENSES_TAXIS) + "', ''," + transportCategegId + ", -2)" ,baseCurrency));

				}
		}catch(Exception ex){
			// The exception is printed and swallowed, so CreateBasicAccount goes on to seed the
			// maintenance group.
			ex.printStackTrace();
		}
	}

	/**
	 * Seeds every starting account: 39 fixed rows, then 33 personal rows through the helper
	 * methods, then 3 rows for BusinessType 0 or 12 for types 1 and 2. That gives 75 rows for type
	 * 0, 84 for types 1 or 2, and 72 for any other value. Unlike the personal helpers it has no
	 * try, so a failed insert or category lookup here propagates to the caller.
	 */
	public static void CreateBasicAccount(SQLiteDatabase database,String baseCurrency) {
		AccCategDAO accCategDAO;
		// The DataUtils object is built from Main.ma, but its database field is then replaced with
		// the handle passed in. That way the AccCategDAO lookups read through the same
		// SQLiteDatabase these inserts write to.
		DataUtils d = new DataUtils(Main.ma);
		d.database = database;
		// One DAO serves every lookup, but getByMainSymbol is called again for each row, even when
		// consecutive rows use the same symbol.
		accCategDAO = new AccCategDAO(d);
		// The first %s is baseCurrency and the second is the FINAL category id. The resource name
		// is concatenated in before formatting, so it ends up inside the single quotes of the
		// VALUES list.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.BALANCE_SHEET_ACCOUNT_NAME) + "', 'BALANCE_SHEET', %s, 0)" ,baseCurrency,accCategDAO.getByMainSymbol("FINAL").getId()));
		// Second of three rows under FINAL, with symbol WIN_LOSS and order 0.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PROFIT_AND_LOSS_ACCOUNT_ACCOUNT_NAME) + "', 'WIN_LOSS', %s, 0)" ,baseCurrency,accCategDAO.getByMainSymbol("FINAL").getId()));
		// Third FINAL row, symbol CURRENCY_WINLOSS. There is no space between the comma and %s
		// here, which SQLite accepts.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CURRENCY_CONVERSION_PROFIT_ACCOUNT_NAME) + "', 'CURRENCY_WINLOSS',%s, 0)" ,baseCurrency,accCategDAO.getByMainSymbol("FINAL").getId()));
		// CASH is the first row under the READY_MONEY category, with order -10.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CASH_ACCOUNT_NAME) + "', 'CASH', %s, -10)" ,baseCurrency,accCategDAO.getByMainSymbol("READY_MONEY").getId()));
		// ATTACHED_WIN uses the PARTNER category, the same one the CAPITAL row uses further down.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.RETAINED_EARNINGS_ACCOUNT_NAME) + "', 'ATTACHED_WIN', %s, -9)" ,baseCurrency,accCategDAO.getByMainSymbol("PARTNER").getId()));

		// GOTTEN_DISCOUNT is the first of three rows under GENERAL_INCOME, with order 0.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.DISCOUNT_EARNED_ACCOUNT_NAME) + "', 'GOTTEN_DISCOUNT', %s, 0)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_INCOME").getId()));
		
		// BEGIN_STOCK, also under GENERAL_INCOME, with order -10.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.BEGINNING_INVENTORY_ACCOUNT_NAME) + "', 'BEGIN_STOCK',%s, -10)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_INCOME").getId()));
		// END_STOCK, the third GENERAL_INCOME row, with order -9.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.ENDING_INVENTORY_ACCOUNT_NAME) + "', 'END_STOCK',%s, -9)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_INCOME").getId())); 

		// GIVTED_DISCOUNT is inserted under GENERAL_EXPENSE with order 0, ahead of the thirteen
		// general expense rows that use the same category with empty symbols.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.DISCOUNT_GRANTED_ACCOUNT_NAME) + "', 'GIVTED_DISCOUNT',%s, 0)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		
		// general expenses values
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PAYROLL_ACCOUNT) + "', '',%s, -15)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// The general expense rows take orders from -15 upward; this one gets -14, after the
		// payroll row's -15.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_SOCIAL_SECURITY) + "', '',%s, -14)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Third general expense row, order -13.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_TRASPORTATOIN) + "', '',%s, -13)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Order -11, inserted before the -12 row below, so insertion order and account_order
		// differ here.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_OFFICE_RENT) + "', '',%s, -11)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Order -12, placed after the -11 row in the code.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_MUNICIPAL_TAX) + "', '',%s, -12)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Order -10; from here the values rise by one per row.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_CARS_FUEL) + "', '',%s, -10)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Order -9.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_STATIONERY) + "', '',%s, -9)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Order -8.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_ENTERTAINMENT) + "', '',%s, -8)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Order -7.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_ELECTRICITY) + "', '',%s, -7)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Order -6.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_WATER) + "', '',%s, -6)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Order -5.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_CLEANING) + "', '',%s, -5)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Order -4.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_COMMUNICATION) + "', '',%s, -4)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));
		// Last general expense row, order -3.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_MISC_MANGAGEMENT) + "', '',%s, -3)" ,baseCurrency,accCategDAO.getByMainSymbol("GENERAL_EXPENSE").getId()));

		
		// EXCHANGE goes under FINALSACCOUNT, a different symbol from FINAL, which the first three
		// rows used.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CURRENCY_CONVERSION_ACCOUNT_NAME) + "', 'EXCHANGE',%s, 0)" ,baseCurrency,accCategDAO.getByMainSymbol("FINALSACCOUNT").getId()));
		// MENTIONED is the second row under FINALSACCOUNT, with order 0.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SUNDRIES_ACCOUNT_ACCOUNT_NAME) + "', 'MENTIONED',%s, 0)" ,baseCurrency,accCategDAO.getByMainSymbol("FINALSACCOUNT").getId()));
		// COMMERCIAL_EXPENSE values
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PURCHASES_ACCOUNT_NAME) + "', 'BUY',%s, -15)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
		// SALE_RETURN under COMMERCIAL_EXPENSE with order -14, after BUY at -15.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SALE_RETURN_ACCOUNT_NAME) + "','SALE_RETURN',%s, -14)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
		// DAMAGED_PRODUCT gets order 10, the only positive account_order written in this class.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.DAMAGED_GOODS_ACCOUNT_NAME) + "', 'DAMAGED_PRODUCT',%s, 10)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
		// VAT under COMMERCIAL_EXPENSE with order 0.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SALES_TAX_ACCOUNT_NAME) + "', 'VAT',%s, 0)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
		// NATHREAT is the fifth COMMERCIAL_EXPENSE row, with order 0.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PETTY_CASH_ACCOUNT_ACCOUNT_NAME) + "', 'NATHREAT',%s, 0)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));

		
		
		
		// COMMERCIAL_INCOME values
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.PURCHASES_RETURN_ACCOUNT_NAME) + "', 'BUY_RETURN',%s, -9)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_INCOME").getId()));
		// SALE gets order -10 under COMMERCIAL_INCOME, one below BUY_RETURN's -9.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SALES_ACCOUNT_NAME) + "', 'SALE',%s, -10)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_INCOME").getId()));
		
		
		
		
		// PARTNERS values
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CAPITAL_ACCOUNT_NAME) + "', 'CAPITAL',%s, -10)" ,baseCurrency,accCategDAO.getByMainSymbol("PARTNER").getId()));


		
		
		// STOCK is the only row under the STOCK category. The format arguments are wrapped onto
		// the next line but bind to the same two %s slots.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.INVENTORY_ACCOUNT_NAME) + "', 'STOCK',%s, 0)" ,
				baseCurrency,accCategDAO.getByMainSymbol("STOCK").getId()));
		
		// PAY_BOND is the first of two rows under GENERAL_ORDER.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.NOTES_PAYABLE_ACCOUNT_NAME) + "', 'PAY_BOND',%s, 0)" ,
				baseCurrency,accCategDAO.getByMainSymbol("GENERAL_ORDER").getId()));
		// CHECK_OUT is the second GENERAL_ORDER row; both have order 0.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.ISSUED_CHECKS_ACCOUNT_NAME) + "', 'CHECK_OUT',%s, 0)" ,
				baseCurrency,accCategDAO.getByMainSymbol("GENERAL_ORDER").getId()));
		
		// GET_BOND opens the GENERAL_FOUND group with order -10.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.NOTES_RECEIVABLE_ACCOUNT_NAME) + "', 'GET_BOND',%s, -10)" ,
				baseCurrency,accCategDAO.getByMainSymbol("GENERAL_FOUND").getId()));
		// CHECK_IN, order -9, under GENERAL_FOUND.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CHECKS_CONTAINED_ACCOUNT_NAME) + "', 'CHECK_IN',%s, -9)" ,
				baseCurrency,accCategDAO.getByMainSymbol("GENERAL_FOUND").getId()));
		// CHECK_TO_BANK, order -8, is the last GENERAL_FOUND row.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CHECKS_SENT_TO_THE_BANK_ACCOUNT_NAME) + "', 'CHECK_TO_BANK',%s, -8)" ,
				baseCurrency,accCategDAO.getByMainSymbol("GENERAL_FOUND").getId()));
		
		
		
		
		
		// MAKING_ACCOUNT is the only row under FINAL_WORKING and the last of the 39 fixed rows.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.MANUFACTURING_ACCOUNT_ACCOUNT_NAME) + "', 'MAKING_ACCOUNT',%s, 0)" ,baseCurrency,accCategDAO.getByMainSymbol("FINAL_WORKING").getId()));
		
		
		
		
		// Each category id is looked up here, before the helper is called and so outside its try.
		// A failed lookup therefore propagates from this method, while a failed insert inside the
		// helper is only printed.
		CreatePersonalExpensesTransport(database,baseCurrency,accCategDAO.getByMainSymbol("TRANSPORT").getId());
		// Maintenance rows come after transport; the personal groups do not depend on each other's
		// results.
		CreatePersonalExpensesMaintanance(database,baseCurrency,accCategDAO.getByMainSymbol("MAINTENANCE").getId());
		// Passes the INSTALLMENT category id to the rent helper, which puts all ten of its rows
		// under that one category.
		CreatePersonalExpensesRent(database,baseCurrency,accCategDAO.getByMainSymbol("INSTALLMENT").getId());
		// Entertainment group, four rows.
		CreatePersonalExpensesEntertainment(database,baseCurrency,accCategDAO.getByMainSymbol("ENTERTAINMENT").getId());
		// Grocery group, five rows.
		CreatePersonalExpensesGrocery(database,baseCurrency,accCategDAO.getByMainSymbol("GROCERY").getId());
		// Medical group, two rows.
		CreatePersonalExpensesMedical(database,baseCurrency,accCategDAO.getByMainSymbol("MEDICAL").getId());
		// Clothes group, four rows; this is the last personal group before the business-type rows.
		CreatePersonalExpensesClothes(database,baseCurrency,accCategDAO.getByMainSymbol("CLOTHES").getId());
		
		
		// Create Accounts By Business Types
		if(CurrentCompany.BusinessType==0){
		// BusinessType 0 adds three COMMERCIAL_EXPENSE rows, for shop rent, store rent and
		// internal transport, with orders -12, -11 and -10.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_SHOP_RENT) + "', '',%s, -12)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
		// EXPESES_STORE_RENT gets order -11 here but -12 in the type 1 and type 2 branches.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_STORE_RENT) + "', '',%s, -11)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
		// Last of the three type 0 rows, order -10.
		database.execSQL(String.format("insert into "
				+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
				"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_INTERNAL_TRANSPORT) + "', '',%s, -10)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
		
		}
		// The branches are separate ifs on the same field, so one of them at most matches for a
		// given value. Type 1 adds twelve COMMERCIAL_EXPENSE rows with orders running from -12 up
		// to -1.
		if(CurrentCompany.BusinessType==1){
			// First type 1 row, store rent, order -12.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_STORE_RENT) + "', '',%s, -12)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -11.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_VEHICLE_FUEL) + "', '',%s, -11)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -10.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_DRIVERS_PAYROLL) + "', '',%s, -10)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -9.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PORTER_FEES) + "', '',%s, -9)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -8.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_VEHICLE_MAINTENANCE) + "', '',%s, -8)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -7.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_PACKING_EXPENSE) + "', '',%s, -7)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -6.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_ADVERTISEMENT) + "', '',%s, -6)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -5.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_STORES_KEEPERS_PAYROLL) + "', '',%s, -5)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -4.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_COMMERCIAL_TAX) + "', '',%s, -4)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -3.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_VEHICLES_FEES) + "', '',%s, -3)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -2.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_VEHICLES_INSURANCE) + "', '',%s, -2)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Last type 1 row, order -1.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_TRANSPORTATION_INSURANCE) + "', '',%s, -1)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			
			}

		// Type 2 also adds twelve COMMERCIAL_EXPENSE rows with orders from -12 to -1. Any
		// BusinessType other than 0, 1 or 2 adds none, and the method ends after the personal
		// groups.
		if(CurrentCompany.BusinessType==2){
			// Store rent again heads the list, with order -12 as in type 1.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_STORE_RENT) + "', '',%s, -12)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Internal transport gets -11 here and -10 under type 0.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_INTERNAL_TRANSPORT) + "', '',%s, -11)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -10.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_L_AND_C) + "', '',%s, -10)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -9.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_L_AND_C_PROV) + "', '',%s, -9)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -8.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_SHIPMENT) + "', '',%s, -8)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -7.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_CARGO) + "', '',%s, -7)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -6.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_TRUCK) + "', '',%s, -6)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -5.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_STORE_INSURANCE) + "', '',%s, -5)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_CUSTOMS_LAND_FEES) + "', '',%s, -4)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Order -3.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_CUSTOMS_EXPENSES) + "', '',%s, -3)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_CUSTOMS_LAND_FEES) + "', '',%s, -2)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			// Last type 2 row, order -1, and the last insert this method performs.
			database.execSQL(String.format("insert into "
					+ TABLE_NAME + "("+COLUMN_CURRENCY_ID+", "+COLUMN_BALANCE+", "+COLUMN_ACCOUNT_NAME+", "+COLUMN_MAIN_SYMBOL+", "+COLUMN_ACC_CATEG_ID+", "+COLUMN_ACCOUNT_ORDER+") values " +
					"('%s',0,'" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EXPESES_ADDITIONAL_FEES) + "', '',%s, -1)" ,baseCurrency,accCategDAO.getByMainSymbol("COMMERCIAL_EXPENSE").getId()));
			

			}
	}
}
