/*
 * Reads and writes rows of the Bill_Type table through the database held by a shared DataUtils,
 * mapping each row to a BillType. Every query asks for allColumns, and cursorToBillType reads that
 * projection by position, so the two must keep the same order. Creation inserts a row and then
 * reads it back by its generated _id. Lookups return null when nothing matches, and convertoArray
 * turns a fetched list into an array of names.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.serializable.ArrayofBillType;

public class BillTypeDAO {
	
	/**
	 * Holder of the open database; every method reaches the Bill_Type table through its database
	 * field.
	 */
	public DataUtils datautils;
	/**
	 * Projection used by every query; position i here is the index cursorToBillType reads, e.g.
	 * position 3 is bill_type_name.
	 */
	private String[] allColumns = { "_id","bill_type_id","bill_kind","bill_type_name","in_out","serviceside","refreshaccum","remark"
			};
	
	public BillTypeDAO(DataUtils utils) {
		this.datautils = utils;
	}
	
	/**
	 * Builds a BillType from the cursor's current row; the caller must have moved the cursor onto
	 * a row of an allColumns query, and this method neither moves nor closes it.
	 */
	public BillType cursorToBillType(Cursor cursor) {
		BillType billType = new BillType();
		billType.setId(cursor.getLong(0));
		billType.setBilltypeid(cursor.getLong(1));
		billType.setBillkind(cursor.getInt(2));
		billType.setBilltypename(cursor.getString(3));
		billType.setInout(cursor.getInt(4));
		billType.setServiceside(cursor.getString(5));
		billType.setRefreshaccom(cursor.getString(6));
		billType.setRemark(cursor.getString(7));
		return billType;
	}
	
	public BillType createBillType(long billTypeId, int billKind, String billTypeName, int inout,
										String serviceSide, String refreshAccum, String remark) {
		ContentValues values = new ContentValues();
		values.put("bill_type_id", billTypeId);
		values.put("bill_kind", billKind);
		values.put("bill_type_name", billTypeName);
		values.put("in_out", inout);
		values.put("serviceside", serviceSide);
		values.put("refreshaccum", refreshAccum);
		values.put("remark", remark);
		
		// insertOrThrow raises an exception on failure instead of returning -1, so insertId is a
		// real row id when the read-back runs.
		long insertId = this.datautils.database.insertOrThrow("Bill_Type" , null, values);
		// Read the inserted row back
		Cursor cursor = this.datautils.database.query("Bill_Type", allColumns, "_id=?",
				new String[] { String.valueOf(insertId) }, null, null, null);

		cursor.moveToFirst();
		
		BillType newBillType = cursorToBillType(cursor);
		cursor.close();
		return newBillType;
	}
	
	public void ModifyBillType(BillType billType) {
		ContentValues values = new ContentValues();
		values.put("bill_type_id", billType.getBilltypeid());
		values.put("bill_kind", billType.getBillkind());
		values.put("bill_type_name", billType.getBilltypename());
		values.put("in_out", billType.getInout());
		values.put("serviceside", billType.getServiceside());
		values.put("refreshaccum", billType.getRefreshaccom());
		values.put("remark", billType.getRemark());
		
		// Matches on the local _id, so the bill_type_id column itself can be rewritten; modifyId
		// is the number of rows changed, 0 when no row has that _id.
		int modifyId = this.datautils.database.update("Bill_Type", values, "_id=?", new String[] {String.valueOf(billType.getId())});
		System.out.println(String.valueOf(modifyId) + " billType updated");
	}
	
	public void deleteBillType(BillType billType) {
		this.datautils.database.delete("Bill_Type", "_id=?", new String[] {String.valueOf(billType.getId())});
	}
	
	public void deleteAllBillType() {
		this.datautils.database.delete("Bill_Type", null, null);
	}
	/**
	 * 
	 * @param Filter If true, retrieve Bill type whose kind is less and equal to 5,otherwise, no filter.
	 */
	public ArrayofBillType getAll(boolean Filter) {
		ArrayofBillType listBillType = new ArrayofBillType();
		// Rows come back sorted by bill_kind and the filter runs in Java after each row is mapped,
		// e.g. kinds 1, 3 and 7 with Filter true give the kinds 1 and 3.
		Cursor cursor = this.datautils.database.query("Bill_Type", allColumns, null, null, null,
				null, "bill_kind");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BillType billType = cursorToBillType(cursor);
			if(Filter==false) {
				listBillType.add(billType);
			}
			else {
				if(billType.getBillkind() <= 5) {
					listBillType.add(billType);
				}
			}
				cursor.moveToNext();
		}
		cursor.close();
		return listBillType;
	}
	
	public BillType getByID(long  id) {
		BillType findPBillType;
		Cursor cursor = this.datautils.database.query("Bill_Type", allColumns, "_id=?",
				new String[] {Long.toString(id)}, null, null, null);
		try {
			cursor.moveToFirst();
			if(cursor.isAfterLast()) findPBillType = null;
			else findPBillType = cursorToBillType(cursor);
		}
		finally {
				cursor.close();
		}
		return findPBillType;
	}
	
	public BillType getByBillTypeID(long  id) {
		BillType findPBillType;
		Cursor cursor = this.datautils.database.query("Bill_Type", allColumns, "bill_type_id=?",
				new String[] {Long.toString(id)}, null, null, null);
		try {
			cursor.moveToFirst();
			if(cursor.isAfterLast()) findPBillType = null;
			else findPBillType = cursorToBillType(cursor);
		}
		finally {
				cursor.close();
		}
		return findPBillType;
	}
	
	public BillType getByBillKind(long  kind) {
		BillType findPBillType;
		// No ordering is given, so when several rows share the kind, the one returned is whichever
		// SQLite yields first.
		Cursor cursor = this.datautils.database.query("Bill_Type", allColumns, "bill_kind=?",
				new String[] {Long.toString(kind)}, null, null, null);
		try {
			cursor.moveToFirst();
			if(cursor.isAfterLast()) findPBillType = null;
			else findPBillType = cursorToBillType(cursor);
		}
		finally {
				cursor.close();
		}
		return findPBillType;
	}
	
	/**
	 * Returns the names in list order, preceded by empty when it is non-null; e.g. two types with
	 * empty set to "All" give {"All", name1, name2}, and a null empty gives just the two names.
	 */
	public static String[] convertoArray(ArrayofBillType billTypeList, String empty){
		int listSize = billTypeList.size();
		if (empty != null) {
			listSize++;
		}
		String[] array = new String[listSize];
		int index = 0;
		if (empty != null) {
			array[index] = empty;
			index++;
		}
		for (BillType billType: billTypeList) {
			array[index] = billType.getBilltypename();
			index++;
		}
		return array;
	}

}
