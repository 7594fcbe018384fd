package com.algorithm.algoacc;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * The shared database (company list and application settings) through
 * AlgoAccCompanySQLiteHelper.
 */
public class CompanyDataUtils {

	public SQLiteDatabase database;
	public Context cxt;
	private AlgoAccCompanySQLiteHelper dbHelper;

	public CompanyDataUtils(Context context) {
		cxt = context;
	}

	public void open() throws SQLException {
		dbHelper = new AlgoAccCompanySQLiteHelper(cxt);
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

}
