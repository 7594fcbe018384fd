/*
 * Manages the Prod_Unit table of product units through the database in DataUtils, mapping rows to
 * ProductUnit by column position. Create, modify and delete take a logevent flag; when it is set,
 * the change is recorded through DataChangeLogDAO after the table has been written. Lookups by
 * _id, prod_unit_id or case-insensitive name return null when nothing matches.
 * checkProductUnitName reports a localized duplicate-name message, and convertoArray turns a list
 * of units into display names.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.ProductUnit;
import com.algorithm.algoacc.bll.serializable.ArrayofProductUnit;

public class ProductUnitDAO {
	
	public DataUtils datautils;
	
	
	 /**
	  * cursorToProductUnit reads these columns by index, so the order here fixes the mapping.
	  */
	 private String[] allColumns = { "_id",
			 "prod_unit_id","prod_unit_name","unit_precision","remark","synced_with"};

	  public ProductUnitDAO(DataUtils dbUtils) {

	    datautils   = dbUtils;

	  }


	  /**
	   * The cursor must come from a query that used allColumns, because fields are taken by
	   * position.
	   */
	  public ProductUnit cursorToProductUnit(Cursor cursor) {
		  ProductUnit productUnit = new ProductUnit();
		  productUnit.setId(cursor.getLong(0));
		  productUnit.setProdunitid(cursor.getLong(1));
		  productUnit.setProdunitname(cursor.getString(2));
		  productUnit.setUnitprecision(cursor.getInt(3));
		  productUnit.setRemark(cursor.getString(4));
		  productUnit.setSyncedWith(cursor.getString(5));
		 return productUnit;

	  }

	  /**
	   * synced_with is not set on insert. The log entry is written only after the row is read
	   * back, so it uses the generated _id.
	   */
	  public ProductUnit createProductUnit(long prod_unit_id, String prod_unit_name, int prod_unit_precision, String prod_unit_remarks, boolean logevent) {
		  ContentValues values = new ContentValues();
		  values.put("prod_unit_id", prod_unit_id);
		  values.put("prod_unit_name", prod_unit_name);
		  values.put("unit_precision", prod_unit_precision);
		  values.put("remark", prod_unit_remarks);
		    long insertId =   datautils.database.insertOrThrow("Prod_Unit", null,
		        values);
		    Cursor cursor = datautils.database.query("Prod_Unit",
		        allColumns, "_id" + "=?", new String[]{String.valueOf(insertId)}, null, null, null);
		    cursor.moveToFirst();
		    ProductUnit newProductUnit = cursorToProductUnit(cursor);
		    cursor.close();
		    if(logevent) 
		    	DataChangeLogDAO.logInsertOperation(datautils, "Prod_Unit", newProductUnit.getId());
		    return newProductUnit;
	  }
	  
	  /**
	   * Unlike create, this also writes synced_with. The printed count is 0 when no row has
	   * pu.getId().
	   */
	  public void ModifyProductUnit(ProductUnit pu, boolean logevent){
		  
		  ContentValues values = new ContentValues();
		  values.put("prod_unit_id", pu.getProdunitid());
		  values.put("prod_unit_name", pu.getProdunitname());
		  values.put("unit_precision", pu.getUnitprecision());
		  values.put("remark", pu.getRemark());
		  values.put("synced_with", pu.getSyncedWith());
		  // updating row
		  int result = datautils.database.update("Prod_Unit", values, "_id" + " = ?",
		          new String[] { String.valueOf(pu.getId()) });
		  if(logevent) 
		    	DataChangeLogDAO.logUpdateOperation(datautils, "Prod_Unit", pu.getId());
		  System.out.println(String.valueOf(result)+" productunit updated");
	  }
	  
	  /**
	   * The delete is logged with 0L as the row id plus the unit's synced_with value, which is
	   * taken from pu since the row has already been deleted.
	   */
	  public void deleteProductUnit(ProductUnit pu, boolean logevent) {
		    long id = pu.getId();
		    datautils.database.delete("Prod_Unit", "_id"
		        + " = ?", new String[]{ String.valueOf(id)});
		    if(logevent) 
		    	DataChangeLogDAO.logDeleteOperation(datautils, "Prod_Unit", 0L, pu.getSyncedWith());
		  }
	  
	  
	  /**
	   * Clears the whole table and logs nothing.
	   */
	  public void deleteAllProductUnit() {
		    datautils.database.delete("Prod_Unit", null, null);
		  }
	  
	  
	  /**
	   * Results are sorted by prod_unit_name; an empty table gives an empty list.
	   */
	  public ArrayofProductUnit getAll() {
		    ArrayofProductUnit productUnits = new ArrayofProductUnit();

		    Cursor cursor = datautils.database.query("Prod_Unit",
		        allColumns, null, null, null, null, "prod_unit_name");

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	ProductUnit productUnit = cursorToProductUnit(cursor);
		    	productUnits.add(productUnit);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return productUnits;
		  }
	  
	  public ProductUnit getByID(long id) {
		  String[] args = new String[]{Long.toString(id)};
	    Cursor cursor = datautils.database.query("Prod_Unit",
		        allColumns, "_id" + "=?", args, null, null,null);
	    
	    try{
	    	cursor.moveToFirst();
	    	if(cursor.isAfterLast())return null;
	    	ProductUnit productUnit = cursorToProductUnit(cursor);
	    	return productUnit;
	    }finally{
	    	cursor.close();
	    }
	  }
	  
	  /**
	   * Looks up by the prod_unit_id column rather than the local _id; returns null when it is
	   * absent.
	   */
	  public ProductUnit getByProductUnitID(long id) {
		  String[] args = new String[]{Long.toString(id)};
	    Cursor cursor = datautils.database.query("Prod_Unit",
		        allColumns, "prod_unit_id" + "=?", args, null, null,null);
	    try{
	    cursor.moveToFirst();
	    if(cursor.isAfterLast())return null;
	    ProductUnit productUnit = cursorToProductUnit(cursor);
	    return productUnit;
	    }finally{
	    cursor.close();
	    }
	  }
	  /**
	   * Matches case-insensitively by applying upper() to both sides; when names differ only in
	   * case, the first matching row is returned.
	   */
	  public ProductUnit getByName(String name) {
		  String[] args = new String[]{name};
		    Cursor cursor = datautils.database.query("Prod_Unit",
			        allColumns, "Upper(" + "prod_unit_name" + ")=upper(?)", 
			        args, null, 
			        null,null);
		    try{
		    cursor.moveToFirst();
		    if(cursor.isAfterLast())return null;
		    ProductUnit productUnit = cursorToProductUnit(cursor);
		    return productUnit;
		    }finally{
		    cursor.close();
		    }
	  }
	  
	  /**
	   * Builds the names in list order and puts first, when it is not null, at index 0: units kg
	   * and box with first "All" give [All, kg, box], and with null first they give [kg, box].
	   */
	  public static String[] convertoArray(ArrayofProductUnit units, String first){
		  
		  int startindex = 0;
		  int icnt = units.size();
		  if(first != null) icnt++;
		  
		  String[] resultant = new String[icnt];
		  
		  if(first != null) {
			  resultant[0] = first;
			  startindex++;
		  }
		  
		  for (ProductUnit i :units){
			  resultant[startindex] = i.getProdunitname();
			  startindex++;
		  }
		  
		  return resultant;
	  }
	  
	  /**
	   * Returns an empty string when no other row (one with a different _id) has exactly this
	   * name; unlike getByName, the match here is case-sensitive. Otherwise returns the localized
	   * already-exists message followed by a newline, so several messages can be joined. Pass the
	   * unit's own _id to exclude it; an id that is in no row checks every unit.
	   */
	  public String checkProductUnitName(String prod_unit_name, long prod_unit_id){
		    Cursor cursor = datautils.database.query("Prod_Unit",
			        allColumns, 
			        "_id" + "<> ? and "+"prod_unit_name" + "=?", 
			        new String[] { Long.toString(prod_unit_id), prod_unit_name }, 
			        null, 
			        null,null);
		    try{
		    cursor.moveToFirst();
		    if(cursor.isAfterLast())
		    	return "";
		    else
		    	return datautils.cxt.getApplicationContext().getResources().getString(R.string.ERR_Product_Unit_ALREADY_EXIST) + "\n";
		    }finally{
		    cursor.close();
		    }
	  }
	  
	}
