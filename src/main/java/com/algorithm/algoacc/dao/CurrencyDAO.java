/*
 * Stores and reads currencies in the Currency table of the database held by the shared DataUtils,
 * turning each row into a Currency through cursorToCurrency. Currency ids are strings chosen by
 * the caller. sync_id holds a time in milliseconds, set on creation or on modify while it is still
 * 0, and the change log uses it as the record id. ModifyCurrency writes a DataChangeLogDAO entry
 * when updatelog is set and deleteCurrency always writes one, while creation writes none. Deleting
 * a currency also deletes the Account rows that use it.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.serializable.ArrayofCurrency;

import java.util.Calendar;

public class CurrencyDAO {

	private String[] allColumns = {
			"_id",
			"currency_name",
			"rate",
			"currency_format",
			"sync_id",
			"synced_with"
	};
	public DataUtils datautils;
	 

	public CurrencyDAO(DataUtils datautils)
	{
		this.datautils = datautils;
	}

	/**
	 * Reads columns 0 to 5 by position, so it only fits cursors queried with allColumns.
	 */
	public Currency cursorToCurrency(Cursor cursor) {
		Currency currency = new Currency();
		currency.setCurrency_id(cursor.getString(0));
		currency.setCurrency_name(cursor.getString(1));
		currency.setRate(cursor.getDouble(2));
		currency.setCurrency_format(cursor.getString(3));
		currency.setSync_id(cursor.getLong(4));
		currency.setSyncedWith(cursor.getString(5));

		return currency;
	}

	/**
	 * The caller supplies the _id as a string key rather than a generated row id, and sync_id is
	 * stamped with the current time in milliseconds.
	 */
	public Currency createCurrency(String basecurrencyid, String currencyname,
			double rate, String format) {
		ContentValues values = new ContentValues();
		values.put("_id", basecurrencyid);
		values.put("currency_name", currencyname);
		values.put("rate", rate);
		values.put("currency_format", format);
		values.put("sync_id", Calendar.getInstance().getTimeInMillis());
		Log.w("insert currency ", basecurrencyid);
		// insertOrThrow throws SQLException on failure, so the re-query below only runs once a row
		// with this id is stored.
		datautils.database.insertOrThrow("Currency", null, values);
		Cursor cursor = datautils.database.query("Currency", allColumns, "_id=?",
				new String[]{basecurrencyid}, null, null, null);
		cursor.moveToFirst();
		Currency newCurrency = cursorToCurrency(cursor);
		cursor.close();
		return newCurrency;
	}
	
	/**
	 * Writes every field except sync_id by _id; a non-zero sync_id keeps its stored value because
	 * the column is then left out of the update.
	 */
	public void ModifyCurrency(Currency currency, boolean updatelog) {
		ContentValues values = new ContentValues();
		values.put("_id", currency.getCurrency_id());
		values.put("currency_name", currency.getCurrency_name());
		values.put("rate", currency.getRate());
		values.put("currency_format", currency.getCurrency_format());
		values.put("synced_with", currency.getSyncedWith());
		
		// The object and the stored row both get the new time, and the log call below receives it.
		if (currency.getSync_id() == 0) {
			currency.setSync_id(Calendar.getInstance().getTimeInMillis());
			values.put("sync_id", currency.getSync_id());
		}
		// result is the count of changed rows, 0 when no row has this _id; it is only logged, and
		// the change-log entry below is still written.
		int result = datautils.database.update("Currency", values, "_id=?",
				new String[]{currency.getCurrency_id()});
		
		Log.w("currency", String.valueOf(currency.getRate()) + " " + String.valueOf(result) + " " + currency.getCurrency_id());
		if (updatelog)
			DataChangeLogDAO.logUpdateOperation(datautils, "Currency", currency.getSync_id());
		
	} 

	public void deleteCurrency(Currency currency) {
		// Accounts in this currency are removed first, so no Account row is left pointing at the
		// deleted currency.
		datautils.database.execSQL("Delete from Account where  currency_id=?", new String[]{currency.getCurrency_id()});
		datautils.database.delete("Currency", "_id=?",
				new String[]{currency.getCurrency_id()});
		// Record id 0 makes deleteAllSameOperations return early, so older log entries stay;
		// synced_with identifies the deleted row.
		DataChangeLogDAO.logDeleteOperation(datautils, "Currency", 0, currency.getSyncedWith());
	}

	public void deleteAllCurrency() {
		datautils.database.delete("Currency", null, null);
	}

	/**
	 * The base currency is the row with rate 1, and ordering by _id makes the pick stable: rows
	 * "USD" and "EUR" both at rate 1 give "EUR". With none, the empty string is returned.
	 */
	public String GetDefualtCurrency() {
		String result = ""; 

		Cursor cursor = datautils.database.query("Currency", allColumns, "rate=1", null,
                null, null, "_id");
		
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			result = cursorToCurrency(cursor).getCurrency_id();			
		}
		// make sure to close the cursor
		cursor.close();		
		return result;
	}
	
	/**
	 * Returns all currency ids sorted by _id, querying twice: once to count rows for the array
	 * size and once to fill it.
	 */
	public String[] getAll() {
		ArrayofCurrency currencys = new ArrayofCurrency();
		
		Cursor cursor = datautils.database.query("Currency", allColumns, null, null,
                null, null, "_id");
		
		// first pass counts the rows to size the result array
		cursor.moveToFirst();
		int i = 0;
		while (!cursor.isAfterLast()) {
			i++;
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		
		String[] result = new String[i];
		i = 0;
		cursor = datautils.database.query("Currency", allColumns, null, null,
                null, null, "_id");
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {			
			result[i] = cursorToCurrency(cursor).getCurrency_id();
			i++;
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		
		return result;
	}
	
	public ArrayofCurrency getAll(String filter) {
		ArrayofCurrency currencys = new ArrayofCurrency();
		
		Cursor cursor;
		if (filter == "")
			cursor = datautils.database.query("Currency", allColumns, null, null,
	                null, null, null);
		else 
		{			
			// Case-insensitive substring match on the id: filter "us" becomes "%us%" and matches
			// "USD".
			String whereClause = "Upper(_id) like Upper(?)";		
			cursor = datautils.database.query("Currency", allColumns, whereClause, new String[]{"%" + filter + "%"},
	                null, null, null);
		}
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			currencys.add(cursorToCurrency(cursor));			
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		
		return currencys;
	}

	/**
	 * Returns null when no row matches; the finally block closes the cursor on both return paths.
	 */
	public Currency getByCurrencyID(String currency_id) {
	   	Cursor cursor = datautils.database.query("Currency", allColumns, "_id=?", new String[]{String.valueOf(currency_id)}, null,
				null, null);	
		try {
			cursor.moveToFirst();
			
			if (cursor.isAfterLast()) return null; // not found!
			
			return cursorToCurrency(cursor);
		} finally {
			cursor.close();
		}
 
	}
	
	public Currency getBySyncID(long syncid) {
	   	Cursor cursor = datautils.database.query("Currency", allColumns, "sync_id=?", new String[]{Long.toString(syncid)}, null,
				null, null);	
		try {
			cursor.moveToFirst();
			
			if (cursor.isAfterLast()) return null; // not found!
			
			return cursorToCurrency(cursor);
		} finally {
			cursor.close();
		}
 
	}
	
	/**
	 * A non-null emptyValue takes slot 0 and shifts the ids right: "EUR", "USD" with "--" give
	 * ["--", "EUR", "USD"].
	 */
	public static  String[] convertoArray(ArrayofCurrency currencys, String emptyValue){
		
		int length_of_array = currencys.size();
		
		if (emptyValue != null) length_of_array++;
		
		String[] result = new String[length_of_array]; 		
		
		int i = 0;
		if (emptyValue != null) {
			result[0] = emptyValue;
			i = 1;
		} 
		
		for (Currency currency : currencys) {
			result[i] = currency.getCurrency_id();
			i++;
		}
				
		return result;
	}

}
