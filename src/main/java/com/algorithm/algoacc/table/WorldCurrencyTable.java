/*
 * Creates the World_Currency lookup table, keyed by a text currency code, and seeds it with 31
 * currencies that all share one number format. onCreate must run on a fresh database: it makes the
 * table, then executes one insert per currency, taking most display names from string resources
 * through CompanyActivity.ma. onUpgrade only adds the NIS row for databases coming from version 28
 * or earlier, repeating the statement onCreate ends with.
 */
package com.algorithm.algoacc.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.algorithm.algoacc.CompanyActivity;
import com.algorithm.algoacc.R;

/**
 * Has only static members; callers use the constants and the two hooks without creating an
 * instance.
 */
public class WorldCurrencyTable {
	
	public static final String TABLE_NAME = "World_Currency";
	/**
	 * Unlike the integer ids of the other tables, _id here is a text primary key holding a
	 * three-letter code such as 'USD', so each value must be unique.
	 */
	public static final String COLUMN_ID = "_id";
	/**
	 * Nullable in the schema, yet every seeded row stores '###,##0.##'; read as a
	 * java.text.DecimalFormat pattern it groups by thousands and shows up to two decimals, turning
	 * 1234.5 into 1,234.5 and 7 into 7.
	 */
	public static final String COLUMN_CURRENCY_FORMAT = "currency_format";
	/**
	 * Declared not null, so every insert must supply a name.
	 */
	public static final String COLUMN_CURRENCY_NAME = "currency_name";
		
	// Database creation SQL statement
	private static final String TABLE_CREATE_SQL =  "Create table " + TABLE_NAME +"(_id  text  primary key , " +
											 COLUMN_CURRENCY_NAME + " text not null, " +
											 COLUMN_CURRENCY_FORMAT + " text " +
											");";
	
	  /**
	   * Must be called once, on a database that lacks the table; a second call fails at create
	   * table because the statement has no if not exists.
	   */
	  public static void onCreate(SQLiteDatabase database) {
		  database.execSQL(TABLE_CREATE_SQL);
		  
		  /* Fill the table with default world currencies */
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('SYP', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SYP_CURRENCY_NAME) + "')");
		  // The column list spells Currency_Format and Currency_Name with capitals; SQLite matches
		  // column names without regard to case, so they fill currency_format and currency_name.
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('AED', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.AED_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('AMD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.AMD_CURRENCY_NAME) + "')");
		  // Each getString call reads the resource for the device language at creation time, so
		  // names are stored in that language and this class never refreshes them later.
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('AUD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.AUD_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('BHD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.BHD_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('CAD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CAD_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('CNY', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.CNY_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('DJF', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.DJF_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('DZD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.DZD_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('EGP', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EGP_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('EUR', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.EUR_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('GBP', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.GBP_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('IQD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.IQD_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('IRR', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.IRR_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('JOD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.JOD_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('KWD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.KWD_CURRENCY_NAME) + "')");
		  // Rows from AED down to YER are in alphabetical order; SYP comes first, and MYR and NIS
		  // follow at the end.
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('LBP', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.LBP_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('LYD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.LYD_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('MAD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.MAD_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('OMR', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.OMR_CURRENCY_NAME) + "')");
		  // With a text primary key the table still has rowids, assigned in insert order, so SYP
		  // gets rowid 1 and NIS rowid 31.
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('QAR', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.QAR_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('RUB', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.RUB_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('SAR', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SAR_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('SDG', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SDG_CURRENCY_NAME) + "')");
		  // Adding a code that is already listed makes execSQL throw on the primary key and stops
		  // onCreate partway, so check the list before adding one.
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('SOS', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.SOS_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('TND', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.TND_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('TRY', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.TRY_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('USD', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.USD_CURRENCY_NAME) + "')");
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('YER', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.YER_CURRENCY_NAME) + "')");
		  // Its name comes from a resource like the rows above, unlike NIS below.
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('MYR', '###,##0.##', '" + CompanyActivity.ma.getApplicationContext().getResources().getString(R.string.MYR_CURRENCY_NAME) + "')");
		  // NIS stores the literal code as its name in every language; onUpgrade runs the same
		  // statement, so a change to this row belongs in both places.
		  database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('NIS', '###,##0.##', 'NIS')");

		  
	  }
	  	  
	  /**
	   * Only the old version matters here: going from 25 to 30 adds the NIS row, while going from
	   * 29 to 30 just writes the log line.
	   */
	  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		    Log.w(WorldCurrencyTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion);

		    if (oldVersion <= 28) {
		    	 // execSQL throws on failure rather than returning a code, so this needs the NIS
		    	 // row to be absent when it runs.
		    	 database.execSQL("insert into " + TABLE_NAME +  "(_id, Currency_Format, Currency_Name) values ('NIS', '###,##0.##', 'NIS')");
		    }
	 }
}
