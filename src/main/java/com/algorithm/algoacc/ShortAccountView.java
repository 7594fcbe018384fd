/*
 * On every resume, rebuilds the list from the database: it opens DataUtils, reads the month's
 * statement cursor through DailyDAO, keeps a running balance per row, and hands the row strings
 * and the account to ShortAccountViewAdapter. onCreate must set accountid, month and year before
 * onResume calls refreshReport. The connection is closed in finally, even when a query throws.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.algorithm.algoacc.adapters.ShortAccountViewAdapter;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.dao.AccountDAO;
import com.algorithm.algoacc.dao.DailyDAO;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists one account's entries for one month. Reads "accountid" (long), "month" (0-based, as in
 * Calendar) and "year"; month and year default to the current ones.
 */
public class ShortAccountView extends AppCompatActivity {
	private long accountid;
	private int month, year;
	private ListView myList;
	public ShortAccountViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_short_account_view);
		myList = (ListView) findViewById(R.id.lvShortAccountView);
		Intent intent = getIntent();
		Calendar mycal = Calendar.getInstance();
		accountid = intent.getLongExtra("accountid", 0);
		month = intent.getIntExtra("month", mycal.get(Calendar.MONTH));
		year = intent.getIntExtra("year", mycal.get(Calendar.YEAR));
	}

	@Override
	protected void onResume() {
		// Running the refresh here, not in onCreate, rebuilds the list each time the screen comes
		// back into view.
		refreshReport();
		super.onResume();
	}

	public void refreshReport() {
		// first and last day of the month
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time fields, so set() yields midnight on day 1 of the target
		// month, and getActualMaximum reads that month.
		cal.clear();
		cal.set(year, month, 1);
		// Date.valueOf needs a 1-based month, hence month + 1; for February (month 1) of a leap
		// year this gives "-2-1" to "-2-29".
		Date fromdate = Date.valueOf(Integer.toString(year) + "-" + Integer.toString(month + 1) + "-1");
		Date todate = Date.valueOf(Integer.toString(year) + "-" + Integer.toString(month + 1) + "-"
				+ Integer.toString(cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// Four or more M letters give the full month name in the default locale.
		String monthname = new SimpleDateFormat("MMMMMMMMM").format(cal.getTime());
		if (year != Calendar.getInstance().get(Calendar.YEAR))
			monthname = monthname + " " + String.valueOf(year);
		DataUtils datautils = new DataUtils(this);
		try {
			datautils.open();
			DailyDAO dailydao = new DailyDAO(datautils);
			Account account = new AccountDAO(datautils).getByID(accountid);
			ArrayList<String> dailys = new ArrayList<String>();
			double balance = 0;
			Cursor cursor = dailydao.getAccountStatementCursor(accountid, fromdate, todate);
			// On an empty cursor, isAfterLast is already true, so the loop is skipped and the list
			// stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The balance starts at 0, so it sums only this month's entries, in cursor order;
				// entries that debit this account subtract and all others add.
				if (dailydao.GetDebitId(cursor) == accountid)
					balance = balance - dailydao.GetAmount(cursor);
				else
					balance = balance + dailydao.GetAmount(cursor);
				dailys.add(dailydao.cursorToString(cursor, balance, 2, 0));
				cursor.moveToNext();
			}
			cursor.close();
			adapter = new ShortAccountViewAdapter(this, R.layout.short_account_view_row, dailys);
			adapter.currentAccount = account;
			myList.setAdapter(adapter);
			MibeVo_2.SetCustomizedTitleBar(this, getResources().getString(R.string.ACCOUNT_VIEW_TITLE)
					+ " - " + account.getAccount_name(), monthname);
		} finally {
			// Runs even if the title or adapter setup throws.
			datautils.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) button behaves like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
