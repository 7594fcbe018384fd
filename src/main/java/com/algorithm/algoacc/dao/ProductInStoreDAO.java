/*
 * Manages Product_In_Store rows, each tying a product to a store with opening balances and prices
 * at three levels named base, more and less. Rows are built from cursors by cursorToStore, whose
 * column positions follow allColumns. getStoresMissingProduct combines this table with StoreDAO to
 * list the stores that have no row for a given product. None of these methods writes a change-log
 * entry.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.ProductInStore;
import com.algorithm.algoacc.bll.Store;
import com.algorithm.algoacc.bll.serializable.ArrayofProductInStore;
import com.algorithm.algoacc.bll.serializable.ArrayofStore;

public class ProductInStoreDAO {

	/**
	 * This order fixes the indexes read by cursorToStore.
	 */
	private String[] allColumns = {
			"_id",
			"store_id",
			"product_id",
			"product_in_store_id",
			"base_begin_balance",
			"more_begin_balance",
			"less_begin_balance",
			"base_begin_price",
			"more_begin_price",
			"less_begin_price"	
				
	};
	
	public DataUtils datautils;
	
	
	public ProductInStoreDAO(DataUtils datautils)
	{		
		this.datautils = datautils;
	}
	
	/**
	 * Builds a ProductInStore, reading columns 0 to 9 by position in allColumns order.
	 */
	public ProductInStore cursorToStore(Cursor cursor) {
		ProductInStore store = new ProductInStore();
		store.setId(cursor.getLong(0));
		store.setStoreid(cursor.getLong(1));
		store.setProductid(cursor.getLong(2));
		store.setProductinstoreid(cursor.getLong(3));
		store.setBasebeginbalance(cursor.getDouble(4));
		store.setMorebeginbalance(cursor.getDouble(5));
		store.setLessbeginbalance(cursor.getDouble(6));
		store.setBasebeginprice(cursor.getDouble(7));
		store.setMorebeginprice(cursor.getDouble(8));
		store.setLessbeginprice(cursor.getDouble(9));
		return store;
	}

	/**
	 * _id is generated by the database, while product_in_store_id is a separate value from the
	 * caller; the stored row is read back by the new _id.
	 */
	public ProductInStore createProductInStore(long productinstoreid, long store_id, long product_id, double basebeginbalance,
			double morebeginbalance, double lessbeginbalance, double basebeginprice,
			double morebeginprice, double lessbeginprice) {
		ContentValues values = new ContentValues();
		
		values.put("store_id", store_id);
		values.put("product_in_store_id", productinstoreid);
		values.put("product_id", product_id);
		values.put("base_begin_balance", basebeginbalance);
		values.put("more_begin_balance", morebeginbalance);
		values.put("less_begin_balance", lessbeginbalance);
		values.put("base_begin_price", basebeginprice);
		values.put("more_begin_price", morebeginprice);
		values.put("less_begin_price", lessbeginprice);
		
		// insertOrThrow throws SQLException on failure, so the query below only runs for a stored
		// row.
		long id = datautils.database.insertOrThrow("Product_In_Store", null, values);
		Cursor cursor = datautils.database.query("Product_In_Store", allColumns, "_id=?",
				new String[]{String.valueOf(id)}, null, null, null);
		cursor.moveToFirst();
		ProductInStore newStore = cursorToStore(cursor);
		cursor.close();
		return newStore;
	}   
	
	/**
	 * Matches by _id and rewrites every other column, store_id and product_id included; the
	 * changed-row count is only printed.
	 */
	public void ModifyProductInStore(ProductInStore store) {
		ContentValues values = new ContentValues();
		values.put("store_id", store.getStoreid());
		values.put("product_in_store_id", store.getProductinstoreid());		
		values.put("product_id", store.getProductid());
		values.put("base_begin_balance", store.getBasebeginbalance());
		values.put("more_begin_balance", store.getMorebeginbalance());
		values.put("less_begin_balance", store.getLessbeginbalance());
		values.put("base_begin_price", store.getBasebeginprice());
		values.put("more_begin_price", store.getMorebeginprice());
		values.put("less_begin_price", store.getLessbeginprice());
		
		int result = datautils.database.update("Product_In_Store", values, "_id=?", new String[]{String.valueOf(store.getId())});
		System.out.println(String.valueOf(result) + " productinstore updated");
				
	}
	
	/**
	 * Deletes by _id only.
	 */
	public void deleteProductInStore(ProductInStore store) {
		datautils.database.delete("Product_In_Store", "_id=?",
				new String[]{String.valueOf(store.getId())});
	}

	/**
	 * Empties the whole Product_In_Store table.
	 */
	public void deleteAllStore() {
		datautils.database.delete("Product_In_Store", null, null);
	}		
	
	public ArrayofProductInStore getAll() {
		ArrayofProductInStore stores = new ArrayofProductInStore();
		
		Cursor cursor = datautils.database.query("Product_In_Store", allColumns, null, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProductInStore store = cursorToStore(cursor);
			stores.add(store);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return stores;		
	}	
	
	/**
	 * Long.toString unboxes productid, so a null id throws NullPointerException.
	 */
	public ArrayofProductInStore getForPrdouct(Long productid) {
	
		Cursor cursor = datautils.database.query("Product_In_Store", allColumns, "product_id=?",
				new String[]{Long.toString(productid)}, null,
				null, null);
		ArrayofProductInStore result = new ArrayofProductInStore();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProductInStore store = cursorToStore(cursor);
			result.add(store);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return result;
		
	}
	
	/**
	 * Starts from every store and removes each one that has a row for the product: stores 1, 2 and
	 * 3 with rows for stores 1 and 3 leave only store 2.
	 */
	public ArrayofStore getStoresMissingProduct(Long productid) {
		
		Cursor cursor = datautils.database.query("Product_In_Store", allColumns, "product_id=?",
				new String[]{Long.toString(productid)}, null,
				null, null);
		// StoreDAO gets the same DataUtils, so both read one database.
		StoreDAO storeDAO = new StoreDAO(datautils);
		ArrayofStore result = storeDAO.getAll();
		
		for (Store store : result) {
			Log.w("missingstore", store.getStorename());
		}
		

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProductInStore store = cursorToStore(cursor);			
			
			Log.w("missingstore", String.valueOf(store.getStoreid()));
			// The break removes at most one store per row; a second row for a store already
			// removed finds no match and changes nothing.
			for (int i = result.size() - 1; i >= 0;i--) 
				if (store.getStoreid() == result.get(i).getId()) {
					result.remove(i);
					break;
				}
			
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		
		for (Store store : result) {
			Log.w("missingstore", store.getStorename());
		}
		
		return result;
		
	}
		
	/**
	 * Returns null when no row has this _id; the finally block closes the cursor on both paths.
	 */
	public ProductInStore getByID(long id) {
	
		Cursor cursor = datautils.database.query("Product_In_Store", allColumns, "_id=?",
				new String[]{Long.toString(id)}, null, null, null);
		try {
			cursor.moveToFirst();
			if (cursor.isAfterLast()) return null; // not found!		
			ProductInStore store = cursorToStore(cursor);	
			return store;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Looks up by product_in_store_id rather than _id.
	 */
	public ProductInStore getByStoreInStoreID(long storeinstoreid) {
	
		Cursor cursor = datautils.database.query("Product_In_Store", allColumns, "product_in_store_id=?",
				new String[]{Long.toString(storeinstoreid)}, null,
				null, null);
		try {
			cursor.moveToFirst();
			if (cursor.isAfterLast()) return null; // not found!		
			ProductInStore store = cursorToStore(cursor);	
			return store;
		} finally {
			cursor.close();
		}

	}

	
}
