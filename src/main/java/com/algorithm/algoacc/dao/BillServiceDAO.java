/*
 * Stores and reads Bill_Service rows, each linking a bill to an account with a service price and a
 * remark, through the database handle held in DataUtils. Every read maps rows by position through
 * cursorToBillService, so allColumns and that mapper must keep the same order. checkValidity
 * checks a service entry's account, price and date, and returns a localized message for each check
 * that fails.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.BillService;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.serializable.ArrayofBillService;

import java.sql.Date;

public class BillServiceDAO {


	public DataUtils datautils;
	
	public BillServiceDAO(DataUtils datautils) {
		this.datautils = datautils;
	}
	


	/**
	 * Index positions here are the ones cursorToBillService reads, from 0 for _id to 5 for remark.
	 */
	private String[] allColumns = { "_id" , "bill_service_id" , "bill_id" , "account_id" , "service_price" , "remark" }; 
	public BillService cursorToBillService(Cursor cursor) { 
		BillService billservice = new BillService(); 
		billservice.setId(cursor.getLong(0)); 
		billservice.setBillserviceid(cursor.getLong(1)); 
		billservice.setBillid(cursor.getLong(2)); 
		billservice.setAccountid(cursor.getLong(3)); 
		billservice.setServiceprice(cursor.getDouble(4)); 
		billservice.setRemark(cursor.getString(5)); 
		return billservice; 
	} 

	/**
	 * Inserts one row and reads it back by its new _id so the returned service carries the
	 * assigned id; insertOrThrow raises SQLException when the insert fails.
	 */
	public BillService createBillService(long billserviceid , long billid , long accountid , double serviceprice , String remark) {
		ContentValues values = new ContentValues(); 
		values.put("bill_service_id" , billserviceid);
		values.put("bill_id" , billid);
		values.put("account_id" , accountid);
		values.put("service_price" , serviceprice);
		values.put("remark" , remark);
		long insertId = datautils.database.insertOrThrow("Bill_Service", null,
				values); 

		Cursor cursor = datautils.database.query("Bill_Service", allColumns,
				"_id=?", new String[] { String.valueOf(insertId) }, null,
				null, null); 
		cursor.moveToFirst(); 
		BillService newBillservice = cursorToBillService(cursor); 
		cursor.close(); 
		return newBillservice; 
	} 


	/**
	 * Overwrites the five non-key columns of the row whose _id equals billservice.getId(); the
	 * printed count is 0 when no row matched.
	 */
	public void ModifyBillService(BillService billservice) {
		ContentValues values = new ContentValues(); 
		values.put("bill_service_id" , billservice.getBillserviceid());
		values.put("bill_id" , billservice.getBillid());
		values.put("account_id" , billservice.getAccountid());
		values.put("service_price" , billservice.getServiceprice());
		values.put("remark" , billservice.getRemark());
		long id = billservice.getId(); 
		int count = datautils.database.update("Bill_Service", values, "_id=?", new String[] { String.valueOf(id) } ); 
		System.out.println(String.valueOf(count)+" billservice updated");
	} 

	public void deleteBillService(BillService billservice) {
		long id = billservice.getId(); 
		datautils.database.delete("Bill_Service", "_id=?", new String[] { String.valueOf(id) } ); 
	} 

	/**
	 * A null where clause removes the service rows of every bill.
	 */
	public void deleteAllBillService() { 
		datautils.database.delete("Bill_Service",null, null); 
	} 

	/**
	 * Returns the services of the bill ordered by _id, or an empty list when there are none.
	 */
	public ArrayofBillService getAll(long billID) {
		ArrayofBillService billservicelist = new ArrayofBillService(); 
		Cursor cursor = datautils.database.query("Bill_Service", allColumns, "bill_id=?", new String[] { String.valueOf(billID) }, null,null, "_id"); 
		cursor.moveToFirst(); 
		while (!cursor.isAfterLast()) { 
			BillService billservice = cursorToBillService(cursor); 
			billservicelist.add(billservice); 
			cursor.moveToNext(); 
		} 
		cursor.close(); 
		return billservicelist; 
	} 

	/**
	 * Returns null when no row has this _id; the finally block closes the cursor on both paths.
	 */
	public BillService getByID(long billserviceid) {
		 String[] selectionArgs = new String[]{Long.toString(billserviceid)};   
		 Cursor cursor = datautils.database.query("Bill_Service", allColumns, "_id=?", selectionArgs, null,
				null, null); 
		 try{
			cursor.moveToFirst(); 
			if (cursor.isAfterLast()) return null; 
			return cursorToBillService(cursor); 
		} finally{ 
			cursor.close(); 
		} 
	 } 
	
	/**
	 * Matches on bill_service_id instead of _id; when several rows share the value, the first row
	 * returned is used.
	 */
	public BillService getByBillServiceID(long billserviceid) {
		 String[] selectionArgs = new String[]{Long.toString(billserviceid)};   
		 Cursor cursor = datautils.database.query("Bill_Service", allColumns, "bill_service_id=?", selectionArgs, null,
				null, null); 
		 try{
			cursor.moveToFirst(); 
			if (cursor.isAfterLast()) return null; 
			return cursorToBillService(cursor); 
		} finally{ 
			cursor.close(); 
		} 
	 } 

	/**
	 * Deletes every service row of bill id and returns how many rows were removed.
	 */
	public int DeleteAllfor(long id){
		return datautils.database.delete("Bill_Service", "bill_id=?", new String[] { String.valueOf(id) } ); 
	}

	/**
	 * Adds one localized message per failed check, each ending in a newline, and returns an empty
	 * string when all checks pass. Example: a null account with price 0 gives two lines. A price
	 * of exactly 0 fails the check. date and CurrentCompany.financeBeginDate must be non-null,
	 * since before is called on them. A date equal to the begin date passes, because before is
	 * strict.
	 */
	public String checkValidity(Account account, double servicePrice, Date date){
		String msg = "";
		if(account == null)
			msg += datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_SERVICE_NAME) + "\n";
		if(servicePrice <= 0)
			msg += datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_AMOUNT) + "\n";
		if(date.before(CurrentCompany.financeBeginDate))
			msg += datautils.cxt.getApplicationContext().getResources().getString(R.string.DAILY_DATE_BEFORE_BEGIN_DATE) + "\n";
		return msg;
	}
}
