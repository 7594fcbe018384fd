/*
 * Manages Complex_Entry rows and maps them to ComplexEntry objects through cursorToComplexEntry,
 * which reads allColumns by position. Create, modify and delete each report the change to
 * DataChangeLogDAO when logDataChange is true, so the change log follows writes to the local
 * table. Inserts return the row read back by its generated _id, and getAll lists entries by
 * entry_date. The single-row lookups return null when nothing matches.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.ComplexEntry;
import com.algorithm.algoacc.bll.serializable.ArrayofComplexEntry;

import java.sql.Date;

public class ComplexEntryDAO {

	public DataUtils datautils;
	/**
	 * synced_with is last, at index 7; it is read back on every query, but only ModifyComplexEntry
	 * writes it.
	 */
	private String[] allColumns = { "_id","complex_entry_id","entry_date","currency_id","complex_entry_no",
			"entry_status","comment","synced_with"};
	
	public ComplexEntryDAO(DataUtils utils) {
		this.datautils = utils;
	}
	
	public ComplexEntry cursorToComplexEntry(Cursor cursor) {
		ComplexEntry complexEntry = new ComplexEntry();
		complexEntry.setId(cursor.getLong(0));
		complexEntry.setComplexentryid(cursor.getLong(1));
		// entry_date is stored as epoch milliseconds, written with getTime on insert and update.
		complexEntry.setEntrydate(new Date(cursor.getLong(2)));
		complexEntry.setCurrencyid(cursor.getString(3));
		complexEntry.setEntryno(cursor.getLong(4));
		complexEntry.setEntrystatus(cursor.getLong(5));
		complexEntry.setComments(cursor.getString(6));
		complexEntry.setSyncedWith(cursor.getString(7));
		return complexEntry;
	}
	
	public ComplexEntry createComplexEntry(long complexentryid, Date entrydate, String currencyid,
									long complexentryNo, long entrystatus, String comment, boolean logDataChange) {
		ContentValues values = new ContentValues();
		values.put("complex_entry_id", complexentryid);
		// entrydate must be non-null, since getTime is called on it directly.
		values.put("entry_date", entrydate.getTime());
		values.put("currency_id", currencyid);
		values.put("complex_entry_no", complexentryNo);
		values.put("entry_status", entrystatus);
		values.put("comment", comment);
	
		long insertId = this.datautils.database.insertOrThrow("Complex_Entry" , null, values);
		// Read the inserted row back
		Cursor cursor = this.datautils.database.query("Complex_Entry", allColumns, "_id=?",
				new String[] { String.valueOf(insertId) }, null, null, null);
	
		cursor.moveToFirst();
		
		ComplexEntry newComplexEntry = cursorToComplexEntry(cursor);
		cursor.close();
		// Logged only after the read-back so the log gets the generated _id; synced_with is not
		// set at insert, so a new entry starts without it.
		if(logDataChange) DataChangeLogDAO.logInsertOperation(this.datautils, "Complex_Entry", newComplexEntry.getId());
		return newComplexEntry;
	}
	
	public void ModifyComplexEntry(ComplexEntry complexEntry, boolean logDataChange) {
		ContentValues values = new ContentValues();
		values.put("complex_entry_id", complexEntry.getComplexentryid());
		values.put("entry_date", complexEntry.getEntrydate().getTime());
		values.put("currency_id", complexEntry.getCurrencyid());
		values.put("complex_entry_no", complexEntry.getEntryno());
		values.put("entry_status", complexEntry.getEntrystatus());
		values.put("comment", complexEntry.getComments());
		values.put("synced_with", complexEntry.getSyncedWith());

		
		int modifyId = this.datautils.database.update("Complex_Entry", values, 
				"_id=?", new String[] {String.valueOf(complexEntry.getId())});
		System.out.println(String.valueOf(modifyId) + " complexentry updated");
		// Logging happens after the update and names the local _id as the changed row.
		if(logDataChange) DataChangeLogDAO.logUpdateOperation(this.datautils, "Complex_Entry", complexEntry.getId());
	}
	
	//when logDataChange is true, the delete is logged with the entry's synced_with value
	public void deleteComplexEntry(ComplexEntry complexEntry, boolean logDataChange) {
		this.datautils.database.delete("Complex_Entry", "_id=?", 
				new String[] {String.valueOf(complexEntry.getId())});
		// Because the row is deleted first, the synced_with value comes from the passed object
		// rather than the table; 0L is passed where the other log calls pass the row id.
		if(logDataChange) DataChangeLogDAO.logDeleteOperation(this.datautils, "Complex_Entry", 0L, complexEntry.getSyncedWith());
	}
	
	public void deleteAllComplexEntry() {
		this.datautils.database.delete("Complex_Entry", null, null);
	}
	
	public ArrayofComplexEntry getAll() {
		ArrayofComplexEntry listComplexEntry = new ArrayofComplexEntry();
		Cursor cursor = this.datautils.database.query("Complex_Entry", allColumns, null, null, null,
				null, "entry_date");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ComplexEntry complexentry = cursorToComplexEntry(cursor);
			listComplexEntry.add(complexentry);
			cursor.moveToNext();
		}
		cursor.close();
		return listComplexEntry;
	}
	
	public ComplexEntry getByID(long  id) {
		ComplexEntry findPComplexEntry;
		Cursor cursor = this.datautils.database.query("Complex_Entry", allColumns, "_id=?",
				new String[] {Long.toString(id)}, null, null, null);
		try {
			cursor.moveToFirst();
			if(cursor.isAfterLast()) findPComplexEntry = null;
			else findPComplexEntry = cursorToComplexEntry(cursor);		
		}
		finally {
				cursor.close();
		}
		return findPComplexEntry;
	}
	
	public ComplexEntry getByComplexEntryID(long  complexentry_id) {
		ComplexEntry findPComplexEntry;
		// Matches the complex_entry_id column, not the local _id that getByID uses; if the value
		// repeats, the first matching row is returned.
		Cursor cursor = this.datautils.database.query("Complex_Entry", allColumns, 
				"complex_entry_id=?",
				new String[] {Long.toString(complexentry_id)}, null, null, null);
		try {
			cursor.moveToFirst();
			if(cursor.isAfterLast()) findPComplexEntry = null;
			else findPComplexEntry = cursorToComplexEntry(cursor);		
		}
		finally {
			cursor.close();
		}
		return findPComplexEntry;
	}

}
