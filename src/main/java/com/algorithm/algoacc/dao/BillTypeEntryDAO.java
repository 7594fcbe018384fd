/*
 * Stores and fetches rows of the Bill_Type_Entry table, each tying a bill type id to debit and
 * credit account info ids, a cost center and a comment. All queries project allColumns, and
 * cursorToBillTypeEntry reads it by position, so the array order and the getter indexes must
 * match. Inserts read the new row back by the generated _id, and single-row lookups return null
 * when nothing matches. Only updates can be reported to DataChangeLogDAO; create and delete never
 * log.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.algorithm.algoacc.BillTypeEntry;
import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.serializable.ArrayofBillTypeEntry;

public class BillTypeEntryDAO {


	public DataUtils datautils;
	
	/**
	 * Column order matters: index 5 is cost_center, read with getLong, and index 6 is comment,
	 * read with getString.
	 */
	private String[] allColumns = { "_id","bill_type_entry_id","bill_type_id","debit_acc_info_id","credit_acc_info_id","cost_center","comment"
			};
	
	public BillTypeEntryDAO(DataUtils utils) {
		this.datautils = utils;
	}
	
	/**
	 * Expects a cursor already moved onto a row of an allColumns query; it reads that row but does
	 * not move or close the cursor.
	 */
	public BillTypeEntry cursorToBillTypeEntry(Cursor cursor) {
		BillTypeEntry billTypeEntry = new BillTypeEntry();
		billTypeEntry.setId(cursor.getLong(0));
		billTypeEntry.setBilltypeentryid(cursor.getLong(1));
		billTypeEntry.setBilltypeid(cursor.getLong(2));
		billTypeEntry.setDebitaccinfoid(cursor.getLong(3));
		billTypeEntry.setCreditaccinfoid(cursor.getLong(4));
		billTypeEntry.setCostcenter(cursor.getLong(5));
		billTypeEntry.setComment(cursor.getString(6));
		return billTypeEntry;
	}
	
	public BillTypeEntry createBillTypeEntry(long billTypeEntryId, long billTypeId, long debitAccInfoId,
															long creditAccInfoId, long costCenter, String comment) {
		ContentValues values = new ContentValues();
		values.put("bill_type_entry_id", billTypeEntryId);
		values.put("bill_type_id", billTypeId);
		values.put("debit_acc_info_id", debitAccInfoId);
		values.put("credit_acc_info_id", creditAccInfoId);
		values.put("cost_center", costCenter);
		values.put("comment", comment);
	
		// The returned row id, not billTypeEntryId, is what the read-back below matches on.
		long insertId = this.datautils.database.insertOrThrow("Bill_Type_Entry" , null, values);
		// Read the inserted row back
		Cursor cursor = this.datautils.database.query("Bill_Type_Entry", allColumns, "_id=?",
				new String[] { String.valueOf(insertId) }, null, null, null);
	
		cursor.moveToFirst();
		
		BillTypeEntry newBillTypeEntry = cursorToBillTypeEntry(cursor);
		cursor.close();
		return newBillTypeEntry;
	}
	
	public void ModifyBillTypeEntry(BillTypeEntry billTypeEntry, boolean logDataChange) {
		ContentValues values = new ContentValues();
		values.put("bill_type_entry_id", billTypeEntry.getBilltypeentryid());
		values.put("bill_type_id", billTypeEntry.getBilltypeid());
		values.put("debit_acc_info_id", billTypeEntry.getDebitaccinfoid());
		values.put("credit_acc_info_id", billTypeEntry.getCreditaccinfoid());
		values.put("cost_center", billTypeEntry.getCostcenter());
		values.put("comment", billTypeEntry.getComment());
		
		int modifyId = this.datautils.database.update("Bill_Type_Entry", values, "_id=?", new String[] {String.valueOf(billTypeEntry.getId())});
		// The log call runs after the update whatever its row count, so an entry id that matched
		// no row is still logged when logDataChange is true.
		if(logDataChange) DataChangeLogDAO.logUpdateOperation(this.datautils, "Bill_Type_Entry", billTypeEntry.getId());
		System.out.println(String.valueOf(modifyId) + " billTypeentry updated");
	}
	
	public void deleteBillTypeEntry(BillTypeEntry billTypeEntry) {
		this.datautils.database.delete("Bill_Type_Entry", "_id=?", new String[] {String.valueOf(billTypeEntry.getId())});
	}
	
	public void deleteAllBillTypeEntry() {
		this.datautils.database.delete("Bill_Type_Entry", null, null);
	}
	
	public ArrayofBillTypeEntry getAll() {
		ArrayofBillTypeEntry listBillTypeEntry = new ArrayofBillTypeEntry();
		// No ordering is requested, so the list follows whatever order SQLite returns the rows in.
		Cursor cursor = this.datautils.database.query("Bill_Type_Entry", allColumns, null, null, null,
				null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BillTypeEntry billTypeentry = cursorToBillTypeEntry(cursor);
			listBillTypeEntry.add(billTypeentry);
			cursor.moveToNext();
		}
		cursor.close();
		return listBillTypeEntry;
	}
	
	public BillTypeEntry getByID(long  id) {
		BillTypeEntry findPBillTypeEntry;
		Cursor cursor = this.datautils.database.query("Bill_Type_Entry", allColumns, "_id=?",
				new String[] {Long.toString(id)}, null, null, null);
		try {
			cursor.moveToFirst();
			if(cursor.isAfterLast()) findPBillTypeEntry = null;
			else findPBillTypeEntry = cursorToBillTypeEntry(cursor);
		}
		finally {
				cursor.close();
		}
		return findPBillTypeEntry;
	}
	
	public BillTypeEntry getByBillTypeEntryID(long  id) {
		BillTypeEntry findPBillTypeEntry;
		// Looks up by the bill_type_entry_id column rather than the local _id; if that value
		// repeats, only the first row found is returned.
		Cursor cursor = this.datautils.database.query("Bill_Type_Entry", allColumns, "bill_type_entry_id=?",
				new String[] {Long.toString(id)}, null, null, null);
		try {
			cursor.moveToFirst();
			if(cursor.isAfterLast()) findPBillTypeEntry = null;
			else findPBillTypeEntry = cursorToBillTypeEntry(cursor);
		}
		finally {
				cursor.close();
		}
		return findPBillTypeEntry;
	}
	
	public BillTypeEntry getByBillTypeID(long  id) {
		BillTypeEntry findPBillTypeEntry;
		// When several entries carry the same bill_type_id, only the first row the query yields is
		// mapped and the rest are ignored.
		Cursor cursor = this.datautils.database.query("Bill_Type_Entry", allColumns, "bill_type_id=?",
				new String[] {Long.toString(id)}, null, null, null);
		try {
			cursor.moveToFirst();
			if(cursor.isAfterLast()) findPBillTypeEntry = null;
			else findPBillTypeEntry = cursorToBillTypeEntry(cursor);
		}
		finally {
				cursor.close();
		}
		return findPBillTypeEntry;
	}

}
