/*
 * Reads and writes rows of the Product_Item table through the SQLiteDatabase held by the shared
 * DataUtils, and every reader turns rows into ProductItem objects with cursorToProductItem. Each
 * item belongs to a product-in-store row and carries base, less and more balances, which
 * IncBalance, DecBalance and makeBalancesZero overwrite in place. An insert reads the new row back
 * so the caller gets its generated _id, and the single-row lookups return null when nothing
 * matches. getByProductBarcode joins products, stores and units to find an item by barcode, then
 * loads it again through getByID.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.bll.serializable.ArrayofProductItem;

import java.sql.Date;

public class ProductItemDAO{
	
	/**
	 * Every method reads datautils.database, so this has to hold an open database before any call.
	 */
	public DataUtils datautils;
	
	
	 /**
	  * Every query here passes this array, and cursorToProductItem reads columns by position, so
	  * this order fixes the mapping: for example, index 5 must stay expire_date.
	  */
	 private String[] allColumns = { "_id",
		 "product_Item_id", "product_in_store_id" , "serial_no","lot_no", "expire_date", "base_balance", "less_balance","more_balance"};

	  public ProductItemDAO(DataUtils dbUtils) {

	    datautils   = dbUtils;

	  }


	  /**
	   * Maps the current cursor row by position, not by name, so the cursor must come from a query
	   * that used allColumns. expire_date is stored as epoch milliseconds and rebuilt here as a
	   * java.sql.Date.
	   */
	  public ProductItem cursorToProductItem(Cursor cursor) {
		  ProductItem productItem = new ProductItem();
		  productItem.setId(cursor.getLong(0));
		  productItem.setProductitemid(cursor.getLong(1));
		  productItem.setProductinstoreid(cursor.getLong(2));
		  productItem.setSerialno(cursor.getString(3));
		  productItem.setLotno(cursor.getString(4));
		  productItem.setExpiredate(new Date(cursor.getLong(5)));
		  productItem.setBasebalance(cursor.getDouble(6));
		  productItem.setLessbalance(cursor.getDouble(7));
		  productItem.setMorebalance(cursor.getDouble(8));
		  
		 return productItem;

	  }

	  /**
	   * ExpireDate must not be null, because its getTime() value is stored. insertOrThrow raises
	   * an SQLException when the insert fails instead of returning -1. The new row is then queried
	   * back by its generated _id, so the returned object carries that id and the values exactly
	   * as stored.
	   */
	  public ProductItem createProductItem(long product_Item_id, long product_In_Store_ID,String serialNO,String lotNO,Date ExpireDate,double baseBalanace, double lessBalanace, double moreBalanace ) {
		  ContentValues values = new ContentValues();
		  Log.w("createdproductitemidstart", String.valueOf(product_Item_id));
		  values.put("product_Item_id", product_Item_id);
		  values.put("product_in_store_id", product_In_Store_ID);
		  values.put("serial_no", serialNO);
		  values.put("lot_no", lotNO);
		  values.put("expire_date", ExpireDate.getTime());
		  values.put("base_balance", baseBalanace);
		  values.put("less_balance", lessBalanace);
		  values.put("more_balance", moreBalanace);
		    long insertId =   datautils.database.insertOrThrow("Product_Item", null,
		        values);
		    Cursor cursor = datautils.database.query("Product_Item",
		        allColumns, "_id" + "=?", new String[]{String.valueOf(insertId)}, null, null, null);
		    cursor.moveToFirst();
		    ProductItem newProductItem = cursorToProductItem(cursor);
		    cursor.close();
		    return newProductItem;
	  }

	  /**
	   * Overwrites every mapped column of the row whose _id equals pi.getId(); an id that matches
	   * no row updates nothing and prints 0. getExpiredate() must not be null.
	   */
	  public void ModifyProductItem(ProductItem pi){
		  
		  ContentValues values = new ContentValues();
		  values.put("product_Item_id", pi.getProductitemid());
		  values.put("product_in_store_id", pi.getProductinstoreid());
		  values.put("serial_no", pi.getSerialno());
		  values.put("lot_no", pi.getLotno());
		  values.put("expire_date", pi.getExpiredate().getTime());
		  values.put("base_balance", pi.getBasebalance());
		  values.put("less_balance", pi.getLessbalance());
		  values.put("more_balance", pi.getMorebalance());
		  // updating row
		  int result = datautils.database.update("Product_Item", values, "_id" + " = ?",
		          new String[] { String.valueOf(pi.getId()) });
		  System.out.println(String.valueOf(result)+" productItem updated");
	  }
	  
	  /**
	   * Only the item's _id is used to pick the row; its other fields are ignored.
	   */
	  public void deleteProductItem(ProductItem productItem) {
		    long id = productItem.getId();
		    datautils.database.delete("Product_Item", "_id"
		        + " = ?", new String[]{ String.valueOf(id)});
		  }
	  
	  /**
	   * With a null where clause, every row of Product_Item is removed.
	   */
	  public void deleteAllProductItem() {
		    datautils.database.delete("Product_Item", null, null);
		  }
	  
	  /**
	   * An empty table gives an empty list, because isAfterLast is already true after moveToFirst
	   * on an empty cursor.
	   */
	  public ArrayofProductItem getAll() {
		    ArrayofProductItem productItems = new ArrayofProductItem();

		    Cursor cursor = datautils.database.query("Product_Item",
		        allColumns, null, null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	ProductItem productItem = cursorToProductItem(cursor);
		    	productItems.add(productItem);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return productItems;
		  }
	  
	  /**
	   * Collects, in table order, every item whose product_in_store_id equals the argument; no
	   * match gives an empty list.
	   */
	  public ArrayofProductItem getForeProductInStore(long productInStoreID) {
		    ArrayofProductItem productItems = new ArrayofProductItem();
		    String[] args = new String[]{Long.toString(productInStoreID)};
		    Cursor cursor = datautils.database.query("Product_Item",
		        allColumns, "product_in_store_id" + "=?", args, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	ProductItem productItem = cursorToProductItem(cursor);
		    	productItems.add(productItem);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return productItems;
		  }

	  /**
	   * Returns null when no row has this _id; the finally block closes the cursor on both return
	   * paths.
	   */
	  public ProductItem getByID(long id) {
		  String[] args = new String[]{Long.toString(id)};
	    Cursor cursor = datautils.database.query("Product_Item",
		        allColumns, "_id" + "=?", args, null, null,null);
	    try{
	    cursor.moveToFirst();
	    if(cursor.isAfterLast())return null;
	    ProductItem productItem = cursorToProductItem(cursor);
	    return productItem;
	    }finally{
	    cursor.close();
	    }
	    
	  }
	  
	  /**
	   * Looks up by the product_Item_id column rather than the local _id; if several rows share
	   * the value, the first row the query returns is used.
	   */
	  public ProductItem getByProductItemID(long id) {
		  String[] args = new String[]{Long.toString(id)};
	    Cursor cursor = datautils.database.query("Product_Item",
		        allColumns, "product_Item_id"+ "=?", args, null, null,null);
	    try{
	    cursor.moveToFirst();
	    if(cursor.isAfterLast())return null;
	    ProductItem productItem = cursorToProductItem(cursor);
	    return productItem;
	    }finally{
	    cursor.close();
	    }
	    
	  }
	  
	  /**
	   * The update has no where clause, so all three balances become 0 on every row.
	   */
	  public void makeBalancesZero(){
		  ContentValues values = new ContentValues();
		  values.put("base_balance", 0);
		  values.put("less_balance", 0);
		  values.put("more_balance", 0);
		   // updating row
		  @SuppressWarnings("unused")
		  int result = datautils.database.update("Product_Item", values,null,null );
	  }
	  
	  
	  /**
	   * Adds the absolute value of each delta to the balances held in productItem, not to values
	   * re-read from the table, so a negative argument still raises the balance: base_balance 10
	   * with base -3 becomes 13. productItem itself is not changed.
	   */
	  public void IncBalance(ProductItem productItem,double base, double less, double more){
		  ContentValues values = new ContentValues();
		  values.put("base_balance", productItem.getBasebalance()+Math.abs(base));
		  values.put("less_balance", productItem.getLessbalance()+Math.abs(less));
		  values.put("more_balance", productItem.getMorebalance()+Math.abs(more));
		   // updating row
		  @SuppressWarnings("unused")
		  int result = datautils.database.update("Product_Item", values, "_id" + " = ?",
				  new String[] { Long.toString(productItem.getId()) });
	  }
	  
	  /**
	   * Mirrors IncBalance but subtracts absolute values, so base_balance 10 with base 3 or -3
	   * becomes 7. Nothing stops a result from going below zero.
	   */
	  public void DecBalance(ProductItem productItem,double base, double less, double more){
		  ContentValues values = new ContentValues();
		  values.put("base_balance", productItem.getBasebalance()-Math.abs(base));
		  values.put("less_balance", productItem.getLessbalance()-Math.abs(less));
		  values.put("more_balance", productItem.getMorebalance()-Math.abs(more));
		   // updating row
		  @SuppressWarnings("unused")
		  int result = datautils.database.update("Product_Item", values, "_id" + " = ?",
				  new String[] { Long.toString(productItem.getId()) });
	  }
	  
	  /*
	   * Finds the first product item whose product has the given base, less or more barcode,
	   * limited to the given store unless Store_ID is 0.
	   */
	  public ProductItem getByProductBarcode(String Barcode,Long Store_ID) {
		  
		  // Extra condition appended to the where clause; when Barcode is blank it stays empty and
		  // there are no bind arguments, so every item matches.
		  String nsclacuse = ""; 
		  String[] barcodeArgs = null;
		  
		  // Barcode is compared case-insensitively against all three product barcodes, which is
		  // why it is bound three times.
		  if (!Barcode.trim().equals("")){
			  nsclacuse = " and (" 
							+"  upper(P.Base_Barcode) = Upper(?) " 
							+" Or upper(P.Less_Barcode) = upper(?) "
							+" Or upper(P.More_Barcode) = upper(?) "
						+") ";
			  barcodeArgs = new String[]{Barcode, Barcode, Barcode};
			}
		 		  
		  // A nonzero Store_ID limits the join to that store. Rows are sorted by product name,
		  // then store name, so when several items match, the first row decides which one is
		  // returned.
		  String sql = "Select "
					  +"BU.prod_unit_name Base_Unit_Name, LU.prod_unit_name LESS_Unit_Name, MU.prod_unit_name More_Unit_Name, "
					  +"PI._id Product_Item_Id , PI.base_balance , PI.less_balance , PI.more_balance , "
					  +"PIS._id Product_In_Store_ID, S.store_name , S._id Store_ID , P.product_name , P._id Product_ID, P.less_exp, P.more_exp "
					  +" from "
					  +"Product_In_Store PIS, Store S, Product_Item PI, Product P "
					  +" left outer join Prod_Unit BU on  BU._id = P.base_unit_id "
					  +" left outer join Prod_Unit LU on LU._id = P.less_unit_id "
					  +" left outer join Prod_Unit MU on MU._id = P.more_unit_id"
					  +" where P._id = PIS.product_id "
					  +"and PIS._id = PI.product_in_store_id "
					  +"and PIS.store_id = S._id"
					  + ((Store_ID.longValue() != 0)? nsclacuse + " and S._id =  "+Store_ID:nsclacuse)
					  +" order by P.product_name, S.store_name";

		  // barcodeArgs is null exactly when the SQL has no placeholders.
		  Cursor cursor = datautils.database.rawQuery(sql, barcodeArgs);
		  cursor.moveToFirst();
		      if(cursor.isAfterLast()){
		    	  cursor.close();
		    	  return null;
		      }
		    // Column 3 is PI._id, selected as Product_Item_Id; only this id is kept, and the full
		    // row is loaded again through getByID.
		    long foundId = cursor.getLong(3);
		    cursor.close();
		    ProductItem productItem = this.getByID(foundId);
		    return productItem;
		  
	  }

	}
