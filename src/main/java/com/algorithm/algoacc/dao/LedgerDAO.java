/*
 * Keeps the Ledger table in step with Daily entries by writing two rows per entry, one for the
 * debit account and one for the credit account. Each row carries the entry's id and its date in
 * milliseconds. UpdateLedgers replaces an entry's rows by deleting them and calling createLedgers
 * again.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.Daily;

public class LedgerDAO {
	
	private String[] allColumns = {"_id",
			"dailyid",
			"dailydate",
			"accountid"
			
	};
	public DataUtils datautils;

	public LedgerDAO(DataUtils datautils)
	{
		this.datautils = datautils;
	}
	
	
	public void createLedgers(Daily daily) {
		ContentValues values = new ContentValues();
		
		values.put("dailyid", daily.getId());
		values.put("accountid", daily.getDebitid());
		values.put("dailydate", daily.getDailydate().getTime());
		datautils.database.insertOrThrow("Ledger", null, values)	;		
	
		values = new ContentValues();
		values.put("dailyid", daily.getId());
		values.put("accountid", daily.getCreditid());
		values.put("dailydate", daily.getDailydate().getTime());
		datautils.database.insertOrThrow("Ledger", null, values);		
		
	}

	
	public void EmptyLedger() {
		datautils.database.delete("Ledger", null, null);
	}
	
	/**
	 * Deleting by dailyid first keeps the pair from being duplicated when an entry changes.
	 */
	public void UpdateLedgers(Daily daily) {
		datautils.database.delete("Ledger", "dailyid=?", new String[]{Long.toString(daily.getId())});
		createLedgers(daily);
	}

}
