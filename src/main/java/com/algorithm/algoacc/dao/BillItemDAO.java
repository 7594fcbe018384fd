/*
 * Reads and writes Bill_Item rows through the database handle held in DataUtils, and turns each
 * row into a BillItem with cursorToBillItem. Lookups of a single row query the fourteen columns in
 * allColumns. getAll joins the bill, store, product and unit tables so that each item also carries
 * display fields. oppositeBillItemBalances and removeBillItems go through every item of one bill
 * and call ProductItemDAO to change stock balances: the first negates the three amounts in place
 * and applies them again, and the second reverses each item's effect and then deletes its row.
 * Every method dereferences datautils.database directly, so it must be set before any call.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.BillItem;
import com.algorithm.algoacc.bll.ProductItem;
import com.algorithm.algoacc.bll.serializable.ArrayofBillItem;

public class BillItemDAO {

	/**
	 * The shared handle for every query, insert, update and delete in this class; ProductItemDAO
	 * instances are built from the same object.
	 */
	public DataUtils datautils;
	
	public BillItemDAO(DataUtils datautils) {  
		this.datautils = datautils;
	}
	

	/**
	 * The order here must match the positional reads in cursorToBillItem for indices 0 to 12, so
	 * adding or reordering a column means changing both places.
	 */
	private String[] allColumns = { "_id" , "bill_id" , "product_item_id" , "base_amount" , "less_amount" , "more_amount" , "which_amount_price" , "price" , "cost_price" , "discount" , "item_tax" , "remark" , "customerprice" , "bill_item_id" }; 
	/**
	 * Maps the current row by position, except bill_item_id, which is read by name. Columns 13-20
	 * are read only when the cursor has more than 14 columns, which is the joined query in getAll. Single-table queries leave
	 * the product, store and unit fields unset.
	 */
	public BillItem cursorToBillItem(Cursor cursor) { 
		BillItem billitem = new BillItem(); 
		billitem.setId(cursor.getLong(0)); 
		billitem.setBillid(cursor.getLong(1)); 
		billitem.setProductitemid(cursor.getLong(2)); 
		billitem.setBaseamount(cursor.getDouble(3)); 
		billitem.setLessamount(cursor.getDouble(4)); 
		billitem.setMoreamount(cursor.getDouble(5)); 
		billitem.setWhichamountprice(cursor.getInt(6)); 
		billitem.setPrice(cursor.getDouble(7)); 
		billitem.setCostprice(cursor.getDouble(8)); 
		billitem.setDiscount(cursor.getDouble(9)); 
		billitem.setItemtax(cursor.getDouble(10)); 
		billitem.setRemark(cursor.getString(11)); 
		billitem.setCustomerprice(cursor.getDouble(12)); 
		// Position alone cannot be used here: this column is index 13 in allColumns, but index 21
		// in the getAll join, where index 13 holds the product name.
		int billitemidIndex = cursor.getColumnIndex("bill_item_id");
		if (billitemidIndex >= 0) billitem.setBillitemid(cursor.getLong(billitemidIndex));
		// extra product and unit columns are only present in the joined query of getAll
		if(cursor.getColumnCount()>14){
			try{
		billitem.setProductname(cursor.getString(13)); 
		billitem.setStorename(cursor.getString(14)); 
		billitem.setBaseunit(cursor.getString(15)); 
		billitem.setLessunit(cursor.getString(16)); 
		billitem.setMoreunit(cursor.getString(17)); 
		billitem.setLessexp(cursor.getDouble(18)); 
		billitem.setMoreexp(cursor.getDouble(19)); 
		billitem.setShortcut(cursor.getString(20)); 
			}catch(Exception ex){}
		}
		return billitem; 
	}

	/**
	 * Inserts one row and then reads it back by the new _id, so the returned item carries the id
	 * the database assigned. insertOrThrow raises SQLException when the insert fails instead of
	 * returning -1. billitemid is stored in bill_item_id, a key separate from _id, and
	 * getByBillItemID searches on it.
	 */
	public BillItem createBillItem(long billitemid , long billid , long productitemid , double baseamount , double lessamount , double moreamount , int whichamountprice , double price , double costprice , double discount , double itemtax , String remark , double customerprice) {
		ContentValues values = new ContentValues(); 
		values.put("bill_item_id" , billitemid);
		values.put("bill_id" , billid);
		values.put("product_item_id" , productitemid);
		values.put("base_amount" , baseamount);
		values.put("less_amount" , lessamount);
		values.put("more_amount" , moreamount);
		values.put("which_amount_price" , whichamountprice);
		values.put("price" , price);
		values.put("cost_price" , costprice);
		values.put("discount" , discount);
		values.put("item_tax" , itemtax);
		values.put("remark" , remark);
		values.put("customerprice" , customerprice);
		long insertId = datautils.database.insertOrThrow("Bill_Item", null,
				values); 

		// This query returns only the fourteen allColumns, so the returned item has no product,
		// store or unit fields set.
		Cursor cursor = datautils.database.query("Bill_Item", allColumns,
				"_id=?", new String[] { String.valueOf(insertId) }, null,
				null, null); 
		cursor.moveToFirst(); 
		BillItem newBillitem = cursorToBillItem(cursor); 
		cursor.close(); 
		return newBillitem; 
	} 


	/**
	 * Writes all thirteen non-key columns from the object to the row whose _id equals
	 * billitem.getId(). The printed count is the number of rows changed, which is 0 when no row
	 * has that id. Stock balances are not touched.
	 */
	public void ModifyBillItem(BillItem billitem) {
		ContentValues values = new ContentValues(); 
		values.put("bill_item_id" , billitem.getBillitemid());
		values.put("bill_id" , billitem.getBillid());
		values.put("product_item_id" , billitem.getProductitemid());
		values.put("base_amount" , billitem.getBaseamount());
		values.put("less_amount" , billitem.getLessamount());
		values.put("more_amount" , billitem.getMoreamount());
		values.put("which_amount_price" , billitem.getWhichamountprice());
		values.put("price" , billitem.getPrice());
		values.put("cost_price" , billitem.getCostprice());
		values.put("discount" , billitem.getDiscount());
		values.put("item_tax" , billitem.getItemtax());
		values.put("remark" , billitem.getRemark());
		values.put("customerprice" , billitem.getCustomerprice());
		long id = billitem.getId(); 
		int count = datautils.database.update("Bill_Item", values, "_id=?", new String[] { String.valueOf(id) } ); 
		System.out.println(String.valueOf(count)+" billitem updated");
	} 

	/**
	 * Deletes by _id only and leaves stock balances unchanged, unlike removeBillItems.
	 */
	public void deleteBillItem(BillItem billitem) {
		long id = billitem.getId(); 
		datautils.database.delete("Bill_Item", "_id=?", new String[] { String.valueOf(id) } ); 
	} 

	/**
	 * A null where clause removes every row in Bill_Item, across all bills.
	 */
	public void deleteAllBillItem() { 
		datautils.database.delete("Bill_Item",null, null); 
	} 
	
	/**
	 * Inner joins drop any item whose bill, bill type, product item, store link, store or product
	 * row is missing. The three unit tables use outer joins, so a missing unit gives a null unit
	 * name but keeps the item. The rows come back in _id order.
	 */
	public ArrayofBillItem getAll(long billid) {
		Cursor cursor = datautils.database
				.rawQuery(
						"Select BI._id ,BI.bill_id ,BI.product_item_id ,BI.base_amount ,BI.less_amount ,BI.more_amount ,BI.which_amount_price ,BI.price ,BI.cost_price ,BI.discount ,BI.item_tax ,BI.remark ,BI.customerprice ,P.product_name , S.store_name,  BU.prod_unit_name BaseUnit, LU.prod_unit_name LessUnit, MU.prod_unit_name MoreUnit, P.less_exp , P.more_exp,  P.shortcut, BI.bill_item_id bill_item_id " +
						"  from Bill B, Bill_Item BI, Store S, Product_In_Store PIS, Product_Item PI, Bill_Type BT, Product P " +
						"Left outer join Prod_Unit bu on bu._id = base_unit_id " +
						"Left outer join Prod_Unit lu on lu._id = less_unit_id " +
						"Left outer join Prod_Unit mu on mu._id = more_unit_id " +
						" where B.bill_type_id = BT._id and B._id = BI.bill_id and BI.product_item_id = PI._id and PI.product_in_store_id = PIS._id and S._id = PIS.store_id and P._id = PIS.product_id and B._id=? " +
						"  order by BI._id",
						new String[] { String.valueOf(billid) });

		ArrayofBillItem billitemlist = new ArrayofBillItem();
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BillItem billitem = cursorToBillItem(cursor);
			billitemlist.add(billitem);
			cursor.moveToNext();
		} 
		cursor.close(); 
		return billitemlist; 
	} 
	/**
	 * Deletes every item of bill id and returns how many rows were removed; stock balances are not
	 * adjusted.
	 */
	public int DeleteAllfor(long id){
		return datautils.database.delete("Bill_Item", "bill_id=?", new String[] { String.valueOf(id) } ); 
	}
	

	/**
	 * Returns null when no row has this _id. The finally block closes the cursor on both the null
	 * path and the found path.
	 */
	public BillItem getByID(long billitemid) {
		 String[] selectionArgs = new String[]{Long.toString(billitemid)};   
		 Cursor cursor = datautils.database.query("Bill_Item", allColumns, "_id=?", selectionArgs, null,
				null, null); 
		 try{
			cursor.moveToFirst(); 
			if (cursor.isAfterLast()) return null; 
			return cursorToBillItem(cursor); 
		} finally{ 
			cursor.close(); 
		} 
	 } 
	
	/**
	 * Matches on bill_item_id instead of _id; when several rows share the value, the first row the
	 * query returns is used.
	 */
	public BillItem getByBillItemID(long billitemid) {
		 String[] selectionArgs = new String[]{Long.toString(billitemid)};   
		 Cursor cursor = datautils.database.query("Bill_Item", allColumns, "bill_item_id=?", selectionArgs, null,
				null, null); 
		 try{
			cursor.moveToFirst(); 
			if (cursor.isAfterLast()) return null; 
			return cursorToBillItem(cursor); 
		} finally{ 
			cursor.close(); 
		} 
	 } 


	/**
	 * Finds an item on the same bill and product item with equal price and discount. The amount
	 * column that must be non-zero is chosen by the first of LessAmount and MoreAmount that is
	 * non-zero, with base as the fallback. Example: LessAmount 0 and MoreAmount 3 search rows
	 * where more_amount <> 0. The value of BaseAmount is never compared, and the exact amounts are
	 * not matched, only whether they are zero.
	 */
	public BillItem getSameBillItem(long BillID, long ProdItemID, double BaseAmount, double LessAmount,double MoreAmount, double Price, double Discount) {
		Cursor cursor = null;
		 String[] selectionArgs = new String[]{Long.toString(BillID),Long.toString(ProdItemID), String.valueOf(Price), String.valueOf(Discount)};  
		 if(LessAmount != 0)
			 cursor = datautils.database.query("Bill_Item", allColumns, "bill_id=? and product_item_id=? and less_amount<> 0 and price=? and discount=?", selectionArgs, null,null, null);
		 else if (MoreAmount != 0)
			 cursor = datautils.database.query("Bill_Item", allColumns, "bill_id=? and product_item_id=? and more_amount<> 0 and price=? and discount=?", selectionArgs, null,null, null);
		 else
			 cursor = datautils.database.query("Bill_Item", allColumns, "bill_id=? and product_item_id=? and base_amount<> 0 and price=? and discount=?", selectionArgs, null,null, null);
		 try{
			cursor.moveToFirst(); 
			if (cursor.isAfterLast()) return null; 
			return cursorToBillItem(cursor); 
		} finally{ 
			cursor.close(); 
		} 
	 } 


	/**
	 * Returns the first item of the bill for this product item whose base_amount is non-zero, or
	 * null; the less and more variants below differ only in the column they test.
	 */
	public BillItem getOpeningBaseBillItem(long BillID, long ProdItemID) {
		 String[] selectionArgs = new String[]{Long.toString(BillID),Long.toString(ProdItemID)};  
		 Cursor cursor = datautils.database.query("Bill_Item", allColumns, "bill_id=? and product_item_id=? and base_amount<> 0 ", selectionArgs, null,null, null);
		 try{
			cursor.moveToFirst(); 
			if (cursor.isAfterLast()) return null; 
			return cursorToBillItem(cursor); 
		} finally{ 
			cursor.close(); 
		} 
	 } 

/**
 * Same lookup as getOpeningBaseBillItem, but requires less_amount to be non-zero.
 */
public BillItem getOpeningLessBillItem(long BillID, long ProdItemID) {
		 String[] selectionArgs = new String[]{Long.toString(BillID),Long.toString(ProdItemID)};  
		 Cursor cursor = datautils.database.query("Bill_Item", allColumns, "bill_id=? and product_item_id=? and less_amount<> 0 ", selectionArgs, null,null, null);
		 try{
			cursor.moveToFirst(); 
			if (cursor.isAfterLast()) return null; 
			return cursorToBillItem(cursor); 
		} finally{ 
			cursor.close(); 
		} 
	 } 

/**
 * Same lookup as getOpeningBaseBillItem, but requires more_amount to be non-zero.
 */
public BillItem getOpeningMoreBillItem(long BillID, long ProdItemID) {
		 String[] selectionArgs = new String[]{Long.toString(BillID),Long.toString(ProdItemID)};  
		 Cursor cursor = datautils.database.query("Bill_Item", allColumns, "bill_id=? and product_item_id=? and more_amount<> 0 ", selectionArgs, null,null, null);
		 try{
			cursor.moveToFirst(); 
			if (cursor.isAfterLast()) return null; 
			return cursorToBillItem(cursor); 
		} finally{ 
			cursor.close(); 
		} 
	 } 


	/**
	 * For each item of the bill, this first undoes the item's current effect on its product item's
	 * balance, then negates all three amounts, saves the row, and applies the negated amounts. An
	 * item counts as an increase when all three amounts are >= 0, so its undo uses DecBalance;
	 * otherwise it uses IncBalance. Example: base 5, less 0, more 0 is first passed to DecBalance
	 * as 5, 0, 0. It is then stored as -5, -0, -0, and because -5 < 0 the second step calls
	 * DecBalance with those values.
	 */
	public void oppositeBillItemBalances(long BillID) {
		 String[] selectionArgs = new String[]{Long.toString(BillID)};  
		 Cursor cursor = datautils.database.query("Bill_Item", allColumns, "bill_id=?", selectionArgs, null,null, null);
		ProductItemDAO productitemdb = new ProductItemDAO(datautils);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BillItem billitem = cursorToBillItem(cursor);
			ProductItem pi = productitemdb.getByID(billitem.getProductitemid());
			if( billitem.getBaseamount() >= 0 & billitem.getLessamount() >= 0 & billitem.getMoreamount() >= 0 )
				productitemdb.DecBalance(pi, billitem.getBaseamount(), billitem.getLessamount(), billitem.getMoreamount());
			else
				productitemdb.IncBalance(pi, billitem.getBaseamount(), billitem.getLessamount(), billitem.getMoreamount());
			// The negated amounts are written to the row by ModifyBillItem before the second
			// balance call uses them.
			billitem.setBaseamount(billitem.getBaseamount() * -1);
			billitem.setLessamount(billitem.getLessamount() * -1);
			billitem.setMoreamount(billitem.getMoreamount() * -1);
			ModifyBillItem(billitem);
			// Fetched again after the first balance call, so the second call gets a newly read
			// object rather than the one already passed to the first call.
			pi = productitemdb.getByID(billitem.getProductitemid());
			if( billitem.getBaseamount() >= 0 & billitem.getLessamount() >= 0 & billitem.getMoreamount() >= 0 )
				productitemdb.IncBalance(pi, billitem.getBaseamount(), billitem.getLessamount(), billitem.getMoreamount());
			else
				productitemdb.DecBalance(pi, billitem.getBaseamount(), billitem.getLessamount(), billitem.getMoreamount());
		    cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Uses the same sign test as oppositeBillItemBalances to reverse each item's balance effect,
	 * then deletes that row. Unlike DeleteAllfor, stock balances are adjusted before each row is
	 * removed.
	 */
	public void removeBillItems(long BillID) {
		 String[] selectionArgs = new String[]{Long.toString(BillID)};  
		 Cursor cursor = datautils.database.query("Bill_Item", allColumns, "bill_id=?", selectionArgs, null,null, null);
		ProductItemDAO productitemdb = new ProductItemDAO(datautils);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BillItem billitem = cursorToBillItem(cursor);
			ProductItem pi = productitemdb.getByID(billitem.getProductitemid());
			if( billitem.getBaseamount() >= 0 & billitem.getLessamount() >= 0 & billitem.getMoreamount() >= 0 )
				productitemdb.DecBalance(pi, billitem.getBaseamount(), billitem.getLessamount(), billitem.getMoreamount());
			else
				productitemdb.IncBalance(pi, billitem.getBaseamount(), billitem.getLessamount(), billitem.getMoreamount());
			deleteBillItem(billitem);
		    cursor.moveToNext();
		}
		cursor.close();
	}

}
