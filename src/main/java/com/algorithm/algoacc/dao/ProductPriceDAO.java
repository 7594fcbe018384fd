/*
 * Stores and fetches rows of the Product_Price table using the database held by DataUtils. Each
 * row links a price type and a product to base, less and more prices with matching win values.
 * cursorToProductPrice turns a row into an object by column position for every reader. Creation
 * reads the inserted row back to return its generated _id, single-row lookups return null when
 * nothing matches, and prices can be removed one at a time, per product or all at once.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.ProductPrice;
import com.algorithm.algoacc.bll.serializable.ArrayofProductPrice;

public class ProductPriceDAO{
	
	public DataUtils datautils;
	
	
	 /**
	  * cursorToProductPrice reads by index and depends on this order; note that more_price comes
	  * before base_price here.
	  */
	 private String[] allColumns = { "_id",
			 "product_Price_id", "price_type_id" , "product_id" ,
			 "more_price", "base_price",
			 "less_price","less_win", "base_win",
			 "more_win"};

	  public ProductPriceDAO(DataUtils dbUtils) {

	    datautils   = dbUtils;

	  }


	  /**
	   * Reads positions 0 to 9 in allColumns order, so a cursor built from any other column list
	   * would fill the wrong fields.
	   */
	  public ProductPrice cursorToProductPrice(Cursor cursor) {
		  ProductPrice productPrice = new ProductPrice();
		  productPrice.setId(cursor.getLong(0));
		  productPrice.setProductpriceid(cursor.getLong(1));
		  productPrice.setPricetypeid(cursor.getLong(2));
		  productPrice.setProductid(cursor.getLong(3));
		  productPrice.setMoreprice(cursor.getDouble(4));
		  productPrice.setBaseprice(cursor.getDouble(5));
		  productPrice.setLessprice(cursor.getDouble(6));
		  productPrice.setLesswin(cursor.getDouble(7));
		  productPrice.setBasewin(cursor.getDouble(8));
		  productPrice.setMorewin(cursor.getDouble(9));
		  
		 return productPrice;

	  }

	  /**
	   * insertOrThrow raises an SQLException on failure. On success the row is queried by its
	   * generated _id, so the result reflects what was stored.
	   */
	  public ProductPrice createProductPrice(long Product_Price_ID, long  Price_Type_ID,
			  long  Product_ID, double  More_Price, double  Base_Price, double  Less_Price
			  ,double  Less_Win, double  Base_Win, double  More_Win ) {
		  ContentValues values = new ContentValues();
		  values.put("product_Price_id", Product_Price_ID);
		  values.put("price_type_id", Price_Type_ID);
		  values.put("product_id", Product_ID);
		  values.put("more_price", More_Price);
		  values.put("base_price", Base_Price);
		  values.put("less_price", Less_Price);
		  values.put("less_win", Less_Win);
		  values.put("base_win", Base_Win);
		  values.put("more_win", More_Win);
		
		    long insertId =   datautils.database.insertOrThrow("Product_Price", null,
		        values);
		    Cursor cursor = datautils.database.query("Product_Price",
		        allColumns, "_id" + "=?", new String[]{String.valueOf(insertId)}, null, null, null);
		    cursor.moveToFirst();
		    ProductPrice newProductPrice = cursorToProductPrice(cursor);
		    cursor.close();
		    return newProductPrice;
	  }

	  /**
	   * Writes all mapped columns to the row whose _id is productPrice.getId(); the printed count
	   * is 0 when no row has that id.
	   */
	  public void ModifyProductPrice(ProductPrice productPrice){
		  
		  ContentValues values = new ContentValues();
		  values.put("product_Price_id", productPrice.getProductpriceid());
		  values.put("price_type_id", productPrice.getPricetypeid());
		  values.put("product_id", productPrice.getProductid());
		  values.put("more_price", productPrice.getMoreprice());
		  values.put("base_price", productPrice.getBaseprice());
		  values.put("less_price", productPrice.getLessprice());
		  values.put("less_win", productPrice.getLesswin());
		  values.put("base_win", productPrice.getBasewin());
		  values.put("more_win", productPrice.getMorewin());
		  
		  // updating row
		  int result = datautils.database.update("Product_Price", values, "_id" + " = ?",
		          new String[] { String.valueOf(productPrice.getId()) });
		  System.out.println(String.valueOf(result)+" productPrice updated");
	  }
	  
	  /**
	   * Only the _id of the given price is used to pick the row.
	   */
	  public void deleteProductPrice(ProductPrice productPrice) {
		    long id = productPrice.getId();
		    datautils.database.delete("Product_Price", "_id"
		        + " = ?", new String[]{ String.valueOf(id)});
		  }
	
	  /**
	   * Removes every price row of the product, across all price types.
	   */
	  public void deleteByProductID(Long Productid) {
		    datautils.database.delete("Product_Price", "product_id"
				        + " = ?", new String[]{ String.valueOf(Productid)});
		  }
	  
	  public void deleteAllProductPrice() {
		    datautils.database.delete("Product_Price", null, null);
		  }
	  
	  /**
	   * An empty table gives an empty list, because isAfterLast is true right after moveToFirst on
	   * an empty cursor.
	   */
	  public ArrayofProductPrice getAll() {
		    ArrayofProductPrice productPrices = new ArrayofProductPrice();

		    Cursor cursor = datautils.database.query("Product_Price",
		        allColumns, null, null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	ProductPrice productPrice = cursorToProductPrice(cursor);
		    	productPrices.add(productPrice);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return productPrices;
		  }
	  
	  /**
	   * Returns null when no row has this _id; the cursor is closed in finally on both paths.
	   */
	  public ProductPrice getByID(long id) {
		  String[] args = new String[]{Long.toString(id)};
	    Cursor cursor = datautils.database.query("Product_Price",
		        allColumns, "_id" + "=?", args, null, null,null);

	    try{
	    cursor.moveToFirst();
	    if(cursor.isAfterLast())return null;
	    ProductPrice productPrice = cursorToProductPrice(cursor);
	    return productPrice;
	    
	    }finally{
	    cursor.close();
	    }
	  }
	  
	  /**
	   * Matches on both product_id and price_type_id. Returns null when the product has no price
	   * of that type, and the first row when more than one exists.
	   */
	  public ProductPrice getByProductID(long productID,long pricetypeID) {
		  String[] args = new String[]{Long.toString(productID),Long.toString(pricetypeID)};
		  Log.w("price", Long.toString(productID)+", "+Long.toString(pricetypeID));
	    Cursor cursor = datautils.database.query("Product_Price",
		        allColumns, "product_id" + "=? and "+ "price_type_id"+ " = ? ", args, null, null,null);
	    
	    try{
	    cursor.moveToFirst();
	    if(cursor.isAfterLast())return null;
	    ProductPrice productPrice = cursorToProductPrice(cursor);
	    return productPrice;
	    
	    }finally{
	    cursor.close();
	    }
	  }
	  
	  /**
	   * Searches the product_Price_id column, not the local _id, and returns null when it is
	   * absent.
	   */
	  public ProductPrice getByProductPriceID(long id) {
		  String[] args = new String[]{Long.toString(id)};
	    Cursor cursor = datautils.database.query("Product_Price",
		        allColumns, "product_Price_id" + "=?", args, null, null,null);
	    
	    try{
	    cursor.moveToFirst();
	    if(cursor.isAfterLast())return null;
	    ProductPrice productPrice = cursorToProductPrice(cursor);
	    return productPrice;
	    
	    }finally{
	    cursor.close();
	    }
	  }

	}
