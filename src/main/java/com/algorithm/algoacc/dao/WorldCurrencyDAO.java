/*
 * Stores and reads rows of the World_Currency table through the database held by CompanyDataUtils
 * rather than DataUtils. Each row's text _id is chosen by the caller, not generated, and
 * cursorToWorldCurrency turns rows into WorldCurrency objects by column position. The table has no
 * sync logging; convertoArray turns a list into an array of currency ids for display, optionally
 * headed by one extra item.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.CompanyDataUtils;
import com.algorithm.algoacc.bll.WorldCurrency;
import com.algorithm.algoacc.bll.serializable.ArrayofWorldCurrency;

public class WorldCurrencyDAO {

	public CompanyDataUtils fcompanydatautils;

	/**
	 * Only three columns are read, and cursorToWorldCurrency expects them in this order.
	 */
	private String[] allColumns = { "_id", "currency_name", "currency_format" };

	public WorldCurrencyDAO(CompanyDataUtils companydatutilsdb) {
		fcompanydatautils = companydatutilsdb;
	}

	public WorldCurrency cursorToWorldCurrency(Cursor cursor) {

		WorldCurrency worldcurrency = new WorldCurrency();
		// _id is read as a string here, because currency rows are keyed by text.
		worldcurrency.setCurrency_id(cursor.getString(0));
		worldcurrency.setCurrency_name(cursor.getString(1));
		worldcurrency.setCurrency_format(cursor.getString(2));

		return worldcurrency;

	}

	public WorldCurrency createWorldCurrency(String fcurrencyid,
			String fcurrencyname, double currencystandardvalue,
			String currencyformat) {

		ContentValues values = new ContentValues();
		// The caller's string becomes the primary key, and the read-back below looks the row up by
		// that same string.
		values.put("_id", fcurrencyid);
		values.put("currency_name", fcurrencyname);
		values.put("currency_format", currencyformat);
		// Any rejected insert throws here, so the query that follows always runs against a row
		// that was written.
		fcompanydatautils.database.insertOrThrow("World_Currency", null, values);
		Cursor cursor = fcompanydatautils.database.query("World_Currency",
				allColumns, "_id=?", new String[] { fcurrencyid }, null, null,
				null);
		Log.w("id", fcurrencyid);
		cursor.moveToFirst();
		WorldCurrency newworldcurrency = cursorToWorldCurrency(cursor);
		cursor.close();

		return newworldcurrency;
	}

	public void ModifyWorldCurrency(WorldCurrency worldcurrency) {

		ContentValues values = new ContentValues();
		// _id is set to the value already used in the WHERE clause, so the key itself never
		// changes through this method.
		values.put("_id", worldcurrency.getCurrency_id());
		values.put("currency_name", worldcurrency.getCurrency_name());
		values.put("currency_format", worldcurrency.getCurrency_format());

		fcompanydatautils.database.update("World_Currency", values, "_id=?",
				new String[] { worldcurrency.getCurrency_id() });
	}

	public void deleteWorldCurrency(WorldCurrency worldcurrency) {

		String id = worldcurrency.getCurrency_id();
		fcompanydatautils.database.delete("World_Currency", "_id=?",
				new String[] { id });
	}

	public void deleteAllWorldCurrency() {
		fcompanydatautils.database.delete("World_Currency", null, null);
	}

	public ArrayofWorldCurrency getAll() {

		ArrayofWorldCurrency array = new ArrayofWorldCurrency();

		// Rows come back sorted by _id, so lists built from getAll are in id order.
		Cursor cursor = fcompanydatautils.database.query("World_Currency",
				allColumns, null, null, null, null, "_id");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WorldCurrency worldcurrency = cursorToWorldCurrency(cursor);
			array.add(worldcurrency);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return array;
	}

	public WorldCurrency getByWorldCurrencyID(String worldcurrencyid) {

		Cursor cursor = fcompanydatautils.database.query("World_Currency",
				allColumns, "_id=?",
				new String[] { String.valueOf(worldcurrencyid) }, null,
				null, null);
		try {

			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return null;
			}

			else {
				WorldCurrency worldcurrency = cursorToWorldCurrency(cursor);
				return worldcurrency;
			}

		} finally {
			cursor.close();
		}
	}

	public WorldCurrency getByID(long id) {

		Cursor cursor = fcompanydatautils.database.query("World_Currency",
				allColumns, "_id=?", new String[] { Long.toString(id) }, null,
				null, null);
		try {

			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return null;
			}

			else {
				WorldCurrency worldcurrency = cursorToWorldCurrency(cursor);
				return worldcurrency;
			}

		} finally {
			cursor.close();
		}
	}

	/**
	 * The array is filled from currency ids, not names: two currencies with topitem 'Select' give
	 * {'Select', id1, id2}, and a null topitem gives {id1, id2}.
	 */
	public static String[] convertoArray(ArrayofWorldCurrency worldcurrencyobj,
			String topitem) {
		Log.w("acc worldCurrency size", String.valueOf(worldcurrencyobj.size()));
		int arraySize = worldcurrencyobj.size();

		int appendcount = 0;

		// if top item is not null
		if (topitem != null) {
			// arraySize and appendcount are both raised by one, so the loop starts writing at
			// index 1 and leaves index 0 for topitem.
			arraySize++;
			appendcount++;
		}

		String[] data = new String[arraySize];

		if (topitem != null) {
			data[0] = topitem;
		}

		for (WorldCurrency worldcurrency : worldcurrencyobj) {
			data[appendcount] = worldcurrency.getCurrency_id();
			appendcount++;
		}

		return data;
	}
}
