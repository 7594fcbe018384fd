/*
 * Stores and reads Bill_Payment rows, each recording one payment toward a bill with its date,
 * currency and rate, through the database handle held in DataUtils. Every read path maps rows by
 * position through cursorToBillPayment, including the read-back of the inserted row in
 * createBillPayment. Payment dates are stored as epoch milliseconds from Date.getTime and rebuilt
 * with new Date(long).
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.bll.BillPayment;
import com.algorithm.algoacc.bll.serializable.ArrayofBillPayment;

import java.sql.Date;

public class BillPaymentDAO {


	public DataUtils datautils;
	public BillPaymentDAO(DataUtils datautils) {
		this.datautils = datautils;
	}

	

	/**
	 * The order must match the indices read in cursorToBillPayment; currency_id is read as text,
	 * not as a number.
	 */
	private String[] allColumns = { "_id" , "bill_id" , "bill_payment_id" , "payment" , "payment_date" , "currency_id" , "currency_rate" , "comment" }; 
	/**
	 * Rebuilds payment_date from the stored millisecond count, so a stored value of 0 becomes the
	 * epoch start.
	 */
	public BillPayment cursorToBillPayment(Cursor cursor) { 
		Log.w("payment", cursor.getString(0));
		Log.w("payment", cursor.getString(1));
		Log.w("payment", cursor.getString(2));
		Log.w("payment", cursor.getString(3));
		Log.w("payment", cursor.getString(4));
		Log.w("payment", String.valueOf(cursor.getString(5)));
		BillPayment billpayment = new BillPayment(); 
		billpayment.setId(cursor.getLong(0)); 
		billpayment.setBillid(cursor.getLong(1)); 
		billpayment.setBillpaymentid(cursor.getLong(2)); 
		billpayment.setPayment(cursor.getDouble(3)); 
		billpayment.setPaymentdate(new Date(cursor.getLong(4))); 
		billpayment.setCurrencyid(cursor.getString(5)); 
		billpayment.setCurrencyrate(cursor.getDouble(6)); 
		billpayment.setComment(cursor.getString(7)); 
		return billpayment; 
	} 

	/**
	 * paymentdate must be non-null because getTime is called on it. insertOrThrow raises
	 * SQLException when the insert fails, and the new row is read back by its _id so the result
	 * carries the assigned id.
	 */
	public BillPayment createBillPayment(long billpaymentid , long billid , double payment , Date paymentdate , String currencyid , double currencyrate , String comment) {
		ContentValues values = new ContentValues(); 
		values.put("bill_payment_id" , billpaymentid);
		values.put("bill_id" , billid);
		values.put("payment_date" , paymentdate.getTime());
		values.put("payment" , payment);
		values.put("currency_id" , currencyid);
		values.put("currency_rate" , currencyrate);
		values.put("comment" , comment);
		long insertId = datautils.database.insertOrThrow("Bill_Payment", null,
				values); 

		Cursor cursor = datautils.database.query("Bill_Payment", allColumns,
				"_id=?", new String[] { String.valueOf(insertId) }, null,
				null, null); 
		cursor.moveToFirst(); 
		BillPayment newBillpayment = cursorToBillPayment(cursor); 
		cursor.close(); 
		return newBillpayment; 
	} 


	/**
	 * Rewrites every column except _id on the row matched by billpayment.getId(). getPaymentdate
	 * must be non-null, and the printed count is 0 when no row matched.
	 */
	public void ModifyBillPayment(BillPayment billpayment) {
		ContentValues values = new ContentValues(); 
		values.put("bill_payment_id" , billpayment.getBillpaymentid());
		values.put("payment_date" , billpayment.getPaymentdate().getTime());
		values.put("bill_id" , billpayment.getBillid());
		values.put("payment" , billpayment.getPayment());
		values.put("currency_id" , billpayment.getCurrencyid());
		values.put("currency_rate" , billpayment.getCurrencyrate());
		values.put("comment" , billpayment.getComment());
		long id = billpayment.getId(); 
		int count = datautils.database.update("Bill_Payment", values, "_id=?", new String[] { String.valueOf(id) } ); 
		System.out.println(String.valueOf(count)+" billpayment updated");
	} 

	public void deleteBillPayment(BillPayment billpayment) {
		long id = billpayment.getId(); 
		datautils.database.delete("Bill_Payment", "_id=?", new String[] { String.valueOf(id) } ); 
	} 

	/**
	 * A null where clause deletes the payments of every bill.
	 */
	public void deleteAllBillPayment() { 
		datautils.database.delete("Bill_Payment",null, null); 
	} 

	/**
	 * Returns the payments of the bill ordered by _id, or an empty list when the bill has none.
	 */
	public ArrayofBillPayment getAll(long billID) {
		ArrayofBillPayment billpaymentlist = new ArrayofBillPayment(); 
		Cursor cursor = datautils.database.query("Bill_Payment", allColumns, "bill_id=?", new String[] { String.valueOf(billID) }, null,null, "_id"); 
		cursor.moveToFirst(); 
		while (!cursor.isAfterLast()) { 
			BillPayment billpayment = cursorToBillPayment(cursor); 
			billpaymentlist.add(billpayment); 
			cursor.moveToNext(); 
		} 
		cursor.close(); 
		return billpaymentlist; 
	} 

	/**
	 * Returns null when no row has this _id; the finally block closes the cursor on both paths.
	 */
	public BillPayment getByID(long billpaymentid) {
		 String[] selectionArgs = new String[]{Long.toString(billpaymentid)};   
		 Cursor cursor = datautils.database.query("Bill_Payment", allColumns, "_id=?", selectionArgs, null,
				null, null); 
		 try{
			cursor.moveToFirst(); 
			if (cursor.isAfterLast()) return null; 
			return cursorToBillPayment(cursor); 
		} finally{ 
			cursor.close(); 
		} 
	 } 
	
	/**
	 * Matches on bill_payment_id instead of _id; when several rows share the value, the first row
	 * returned is used.
	 */
	public BillPayment getByBillPaymentID(long billpaymentid) {
		 String[] selectionArgs = new String[]{Long.toString(billpaymentid)};   
		 Cursor cursor = datautils.database.query("Bill_Payment", allColumns, "bill_payment_id=?", selectionArgs, null,
				null, null); 
		 try{
			cursor.moveToFirst(); 
			if (cursor.isAfterLast()) return null; 
			return cursorToBillPayment(cursor); 
		} finally{ 
			cursor.close(); 
		} 
	 } 

	/**
	 * Deletes every payment of bill id and returns the number of rows removed.
	 */
	public int DeleteAllfor(long id){
		return datautils.database.delete("Bill_Payment", "bill_id=?", new String[] { String.valueOf(id) } ); 
	}

}
