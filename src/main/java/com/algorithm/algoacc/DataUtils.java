package com.algorithm.algoacc;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * The current company's database. Each open() builds a new AlgoAccSQLiteHelper, so it uses the
 * file name last set by AlgoAccSQLiteHelper.setCompanyId.
 */
public class DataUtils {

	public SQLiteDatabase database;
	public Context cxt;
	private AlgoAccSQLiteHelper dbHelper;

	public DataUtils(Context context) {
		cxt = context;
	}

	public void open() throws SQLException {
		dbHelper = new AlgoAccSQLiteHelper(cxt);
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

}
