/*
 * Manages the Price_Type table, whose rows have a database-generated _id and a separate
 * price_type_id supplied by the caller. Create, modify and delete each write a DataChangeLogDAO
 * entry when their updatelog flag is set, keyed by _id. Lookups by _id, price_type_id or name
 * return null when nothing matches. convertoArray builds a name list, and checkPriceTypeName
 * builds a duplicate-name message from the app's string resources.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.PriceType;
import com.algorithm.algoacc.bll.serializable.ArrayofPriceType;

public class PriceTypeDAO {

	private String[] allColumns = {
			"_id",
			"price_type_id",
			"price_type_name",
			"remark",
			"synced_with"
	};
	
	
	public DataUtils datautils;

	public PriceTypeDAO(DataUtils datautils)
	{
		this.datautils = datautils;
	}
	
	
	/**
	 * Reads columns 0 to 4 by position, matching allColumns.
	 */
	public PriceType cursorToPriceType(Cursor cursor) {
		PriceType pricetype = new PriceType();
		pricetype.setId(cursor.getLong(0));
		pricetype.setPricetypeid(cursor.getLong(1));
		pricetype.setPricetypename(cursor.getString(2));
		pricetype.setRemark(cursor.getString(3));
		pricetype.setSyncedWith(cursor.getString(4));
		return pricetype;
	}

	/**
	 * _id comes from the database and price_type_id from the caller; synced_with is not set here.
	 */
	public PriceType createPriceType(long price_type_id, String price_type_name, String remark, boolean updatelog) {
		ContentValues values = new ContentValues();
		values.put("price_type_id", price_type_id);  
		values.put("price_type_name", price_type_name);
		values.put("remark", remark);
	
		// insertOrThrow returns the new row id, which is used to read the stored row back; it
		// throws on failure instead of returning -1.
		long id = datautils.database.insertOrThrow("Price_Type", null, values);
		
		Cursor cursor = datautils.database.query("Price_Type", allColumns, "_id=?",
				new String[]{String.valueOf(id)}, null, null, null);
		cursor.moveToFirst();
		PriceType newPrice_Type = cursorToPriceType(cursor);
		cursor.close();
		// The log entry is keyed by the generated _id.
		if (updatelog) DataChangeLogDAO.logInsertOperation(datautils, "Price_Type", newPrice_Type.getId());
				
		return newPrice_Type;
	}
	
	/**
	 * Matches the row by _id and overwrites all other columns, synced_with included.
	 */
	public void ModifyPriceType(PriceType price_type, boolean updatelog) {
		ContentValues values = new ContentValues();
		values.put("price_type_id", price_type.getPricetypeid());
		values.put("price_type_name", price_type.getPricetypename());
		values.put("remark", price_type.getRemark());		
		values.put("synced_with", price_type.getSyncedWith());

		int result = datautils.database.update("Price_Type", values, "_id=?",	
				new String[]{String.valueOf(price_type.getId())});
		
		// The log is written whether or not the update changed a row.
		if (updatelog) DataChangeLogDAO.logUpdateOperation(datautils, "Price_Type", price_type.getId());
		
		System.out.println(String.valueOf(result) + " pricetype updated");

	}
	
	
	public void deletePriceType(PriceType price_type, boolean updatelog) {
		datautils.database.delete("Price_Type", "_id=?",
				new String[]{String.valueOf(price_type.getId())});
		// Record id 0 skips the cleanup in deleteAllSameOperations; synced_with identifies the
		// deleted row.
		if (updatelog) DataChangeLogDAO.logDeleteOperation(datautils, "Price_Type", 0, 
				price_type.getSyncedWith());
	}

	public void deleteAllPriceType() {
		datautils.database.delete("Price_Type", null, null);
	}		
	
	/**
	 * Sorted by price_type_name, so the list comes out in name order.
	 */
	public ArrayofPriceType getAll() {
		ArrayofPriceType pricetypes = new ArrayofPriceType();
		
		Cursor cursor = datautils.database.query("Price_Type", allColumns, null, null, null,
				null, "price_type_name");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			pricetypes.add(cursorToPriceType(cursor));
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return pricetypes;
		
	}

	public PriceType getByID(long id) {
	
		Cursor cursor = datautils.database.query("Price_Type", allColumns, "_id=?",
				new String[]{Long.toString(id)}, null,
				null, null);
		try{
			cursor.moveToFirst();		
			if (cursor.isAfterLast()) return null; // not found!		
			PriceType pricetype = cursorToPriceType(cursor);	
			return pricetype;
		}finally{
			cursor.close();
		}
	}

	/**
	 * When several rows share the name, only the first one returned is used.
	 */
	public PriceType getByPriceTypeName(String price_type_name) { 
		Cursor cursor = datautils.database.query("Price_Type", allColumns, "price_type_name=?",
				new String[]{price_type_name}, null,
				null, null);
		try{
			cursor.moveToFirst();		
			if (cursor.isAfterLast()) return null; // not found!		
			PriceType pricetype = cursorToPriceType(cursor);	
			return pricetype;
		}finally{
			cursor.close();
		}
	}
	
	public PriceType getByPriceTypeID(long price_type_id) {
	
		Cursor cursor = datautils.database.query("Price_Type", allColumns, "price_type_id=?",
				new String[]{Long.toString(price_type_id)}, null,
				null, null);
		try{
			cursor.moveToFirst();		
			if (cursor.isAfterLast()) return null; // not found!		
			PriceType pricetype = cursorToPriceType(cursor);	
			return pricetype;
		}finally{
			cursor.close();
		}
	}	

	/**
	 * A non-null first_pricetypename heads the list: types "Retail", "Wholesale" with "All" give
	 * ["All", "Retail", "Wholesale"].
	 */
	public static  String[] convertoArray(ArrayofPriceType pricetypes, String first_pricetypename){
		
		int length_of_array = pricetypes.size();
		
		if (first_pricetypename != null) length_of_array++;
		
		String[] result = new String[length_of_array]; 		
		
		int i = 0;
		if (first_pricetypename != null) {
			result[i] = first_pricetypename;
			i++;
		} 
		
		for (PriceType pricetype : pricetypes) {
			result[i] = pricetype.getPricetypename();
			i++;
		}
				
		return result;
	}
	

	/**
	 * Looks for another row with the same name, excluding the row whose _id is id, so keeping a
	 * type's own name passes. Returns "" when the name is unique, otherwise the resource message
	 * plus a newline so that callers can append several errors.
	 */
	public String checkPriceTypeName(String newname, long id) {
		Cursor cursor = datautils.database.query("Price_Type", allColumns, "_id<> ? and price_type_name=?",
				new String[]{Long.toString(id), newname}, null,
				null, null);
		String result = "";
		cursor.moveToFirst();		
		if (!cursor.isAfterLast()) {
			result = datautils.cxt.getApplicationContext().getResources().getString(R.string.ERR_Price_Type_ALREADY_EXIST) + "\n";						 						
		} 
		cursor.close();
		
		return result;
	}

}
