/*
 * Reads and writes rows of the Bill table through the database held by a DataUtils instance,
 * turning each row into a Bill with cursorToBill, which reads columns by position in the order of
 * allColumns and of the join queries' select lists. Create, modify and delete can record the
 * change through DataChangeLogDAO when their flag is set. UpdateBillTotals rebuilds a bill's
 * totals from its Bill_Item and Bill_Service rows and saves them through ModifyBill.
 * saveBillEntries then creates or rewrites the Daily entries linked to the bill by its _id and
 * link types 3, 5 and 11. deleteBillCompletely removes those entries together with the bill's
 * payments, services, items and the bill itself in one transaction.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.Bill;
import com.algorithm.algoacc.bll.BillPayment;
import com.algorithm.algoacc.bll.BillService;
import com.algorithm.algoacc.bll.BillType;
import com.algorithm.algoacc.bll.Currency;
import com.algorithm.algoacc.bll.CurrentCompany;
import com.algorithm.algoacc.bll.Daily;
import com.algorithm.algoacc.bll.serializable.ArrayofBill;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class BillDAO {

	// Database fields
	private String[] allColumns = { "_id", "bill_id", "bill_type_id", "bill_date", "debit_acc_id" , 
			"credit_acc_id", 
			"price_type_id",
			"bill_no",
			"total_value", 
			"total_tax", 
			"discount" , 
			"currency_id" , 
			"currency_rate",
			"link_source",
			"link_key",
			"comment1",
			"comment2",
			"owner_name",
			"service_cost",
			"synced_with"};
	/**
	 * Supplies both the SQLite handle (database) and the Android context (cxt) used to load error
	 * strings, and is passed on to every other DAO this class creates.
	 */
	public  DataUtils datautils;
	
	public BillDAO(DataUtils datautils)
	{
		this.datautils = datautils;	
	}
	
	/**
	 * Works on the cursor's current row and never moves it, so callers position it first.
	 * bill_date is stored as epoch milliseconds and wrapped in java.sql.Date. Only cursors with
	 * more than 20 columns, as from the two getAll queries, fill the three display names; an error
	 * reading them is swallowed, leaving those names unset.
	 */
	public Bill cursorToBill(Cursor cursor)
	{
		Bill bill= new Bill();
		bill.setId(    cursor.getLong(0));	 	                      
		bill.setBillid(cursor.getLong(1));	 	                      
		bill.setBilltypeid(cursor.getLong(2));          
		bill.setBilldate(new Date(cursor.getLong(3)));           
		bill.setDebitaccid(cursor.getLong(4));	
		bill.setCreditaccid(cursor.getLong(5));	
		bill.setPricetypeid(cursor.getLong(6));         
		bill.setBillno(cursor.getInt(7));                   
		bill.setTotalvalue(cursor.getDouble(8));        
		bill.setTotaltax(cursor.getDouble(9));          
		bill.setDiscount(cursor.getDouble(10));            
		bill.setCurrencyid(cursor.getString(11));           
		bill.setCurrencyrate(cursor.getDouble(12));        
		bill.setLinksource(cursor.getInt(13));              
		bill.setLinkkey(cursor.getInt(14));                
		bill.setComment1(cursor.getString(15));           
		bill.setComment2(cursor.getString(16));           
		bill.setOwnername(cursor.getString(17));          
		bill.setServicecost(cursor.getDouble(18));    
		bill.setSyncedWith(cursor.getString(19));
		if(cursor.getColumnCount() > 20)
			try{
				bill.setBilltypename(cursor.getString(20));          
				bill.setDebitname(cursor.getString(21));          
				bill.setCreditname(cursor.getString(22));          
			}catch(Exception ex) {}
		return bill;
	}

	
	/**
	 * Returns the bill as re-read from the table by its new _id, so the result carries the
	 * database-assigned _id and column defaults. synced_with is never written here, and
	 * price_type_id is left out when 0, so both take whatever default the schema gives.
	 * insertOrThrow raises an SQLException on failure rather than returning -1.
	 */
	public Bill createBill(long billid ,
			long  billtypeid ,
		    java.sql.Date billdate,
		   long debitaccid ,
		   long creditaccid ,
		   long pricetypeid ,
		 int   billno ,
		  double totalvalue,
		  double totaltax,
		  double discount ,
		  String currencyid,
		  double currencyrate ,
		  int linksource ,
          int linkkey,
		  String comment1 ,
		  String comment2 ,
		  String ownername,
		  double servicecost,
		  boolean logChange)	
	{
		ContentValues values = new ContentValues();
		values.put("bill_id", billid);
		values.put("bill_type_id", billtypeid);
		values.put("bill_date", billdate.getTime());
		values.put("debit_acc_id", debitaccid);
		values.put("credit_acc_id", creditaccid);
		if (pricetypeid != 0)
			values.put("price_type_id", pricetypeid);
		values.put("bill_no", billno);
		values.put("total_value", totalvalue);
		values.put("total_tax", totaltax);
		values.put("discount", discount);
		values.put("currency_id", currencyid);
		values.put("currency_rate", currencyrate);
		values.put("link_source", linksource);
		values.put("link_key", linkkey);
		values.put("comment1", comment1);
		values.put("comment2", comment2);
		values.put("owner_name", ownername);
		values.put("service_cost", servicecost);
		
		long insertId = datautils.database.insertOrThrow("Bill", null,
				values);
		Cursor cursor = datautils.database.query("Bill",
				allColumns, "_id=?", new String[]{String.valueOf(insertId)}, null, null,
				null);
		cursor.moveToFirst();
		Bill newBill = cursorToBill(cursor);
		cursor.close();	
		Log.w("billid", String.valueOf( newBill.getBillid()));
		 Log.w("billowner",newBill.getOwnername());
         Log.w("comment1",newBill.getComment1());
         // The change log records the local _id of the new row.
         if(logChange)
		DataChangeLogDAO.logInsertOperation(datautils, "Bill", newBill.getId());
         return newBill;
	}

	/**
	 * Overwrites every column of the row matching bill.getId(), including synced_with. A price
	 * type of 0 is stored as NULL here, whereas createBill simply omits it. An _id with no row
	 * updates nothing, yet the change is still logged when logChange is set.
	 */
	public void ModifyBill(Bill bill,boolean logChange)
	{   
		
		ContentValues values = new ContentValues();
		values.put("bill_id", bill.getBillid());
		values.put("bill_type_id", bill.getBilltypeid());
		values.put("bill_date", bill.getBilldate().getTime());
		values.put("debit_acc_id", bill.getDebitaccid());
		values.put("credit_acc_id", bill.getCreditaccid());
		if (bill.getPricetypeid() != 0)
			values.put("price_type_id", bill.getPricetypeid());
		else
			values.putNull("price_type_id");
		values.put("bill_no", bill.getBillno());
		values.put("total_value", bill.getTotalvalue());
		values.put("total_tax", bill.getTotaltax());
		values.put("discount", bill.getDiscount());
		values.put("currency_id", bill.getCurrencyid());
		values.put("currency_rate", bill.getCurrencyrate());
		values.put("link_source", bill.getLinksource());
		values.put("link_key", bill.getLinkkey());
		values.put("comment1", bill.getComment1());
		values.put("comment2", bill.getComment2());
		values.put("owner_name", bill.getOwnername());
		values.put("service_cost", bill.getServicecost());
		values.put("synced_with", bill.getSyncedWith());
        int i=datautils.database.update("Bill",
		   values,
		   "_id=?", new String[]{String.valueOf(bill.getId())});
        
        System.out.println(String.valueOf(i)+" bill updated");
        if(logChange)
        DataChangeLogDAO.logUpdateOperation(datautils, "Bill", bill.getId());   	

	}
	
	/**
	 * The delete is logged only when logChanges is set and bill_id is nonzero, and the log entry
	 * carries 0 and the synced_with value rather than the local _id.
	 */
	public void deleteBill(Bill bill,boolean logChanges) {
		
		datautils.database.delete("Bill", "_id"
				+ "=?", new String[]{String.valueOf(bill.getId())});
		if(logChanges)
			if (bill.getBillid() != 0)
			 DataChangeLogDAO.logDeleteOperation(datautils, "Bill",0L, bill.getSyncedWith());
	}
	
	/**
	 * Removes every bill row with no change logging and without touching linked items, payments,
	 * services or Daily entries.
	 */
	public void deleteAllBill() {
		datautils.database.delete("Bill", null, null);
	}
	
	/**
	 * Numbers run across all bill types that share the given Bill_Kind. For example, if those
	 * types hold bills 4 and 7, the result is 8. With no bills MAX gives NULL, getInt reads it as
	 * 0, and 0 is turned into 1.
	 */
	public int getNewBillNo(long billkind)
	{
		String query=String.format("Select Max(Bill_No) + 1 from bill B, Bill_Type BT where B.Bill_Type_ID = BT._id and Bill_Kind = %s",billkind);
		Log.w("NewBillNo",query);
		Cursor cursor=datautils.database.rawQuery(query, null);
		cursor.moveToFirst();
		
		int newbillno=cursor.isAfterLast()?1:cursor.getInt(0);
		if(newbillno==0)
			newbillno=1;
		cursor.close();
		return newbillno;
	}
	
	/**
	 * Each item adds price times the absolute value of the first nonzero of base_amount,
	 * less_amount and more_amount. Example: an item with price 10, base 3, discount 5 and tax 2,
	 * plus a service priced 15, gives 30 - 5 + 15 = 40; the stored total is 40 + 2 = 42, and a
	 * bill discount of 4 leaves 38. The result is saved with change logging.
	 */
	public  Bill UpdateBillTotals(Bill bill) throws Resources.NotFoundException, Exception
	{   
		
		String[] selectionargs = new String[] {Long.toString(bill.getId())};
		// totals from bill items
		String columns[] =new String[]{"price"
				,"base_amount"
				,"less_amount"
				,"more_amount"
				,"discount"
				,"item_tax"};
		Cursor cursor = datautils.database.query("Bill_Item", columns, "bill_id" + "=?",
				selectionargs, null, null, null);
		cursor.moveToFirst();
		double totalvalue=0;
		double totaltax=0;
		while (!cursor.isAfterLast()) {
			// When all three amounts are 0 the last branch still runs and adds price times zero.
			if(cursor.getDouble(1)!=0)//base
				totalvalue+=cursor.getDouble(0)*Math.abs(cursor.getDouble(1));
			else if(cursor.getDouble(2)!=0) //less
				totalvalue+=cursor.getDouble(0)*Math.abs(cursor.getDouble(2));
			else //more
				totalvalue+=cursor.getDouble(0)*Math.abs(cursor.getDouble(3));
			if(totalvalue>0)
				// the item discount is subtracted while the running total is positive
			  totalvalue=totalvalue-cursor.getDouble(4);
 
			// Tax is accumulated for every item, whatever the sign of the running total.
			totaltax += cursor.getDouble(5);
			Log.w("itemtax", String.valueOf(totaltax));
			cursor.moveToNext();
		}
		cursor.close();
		
		// bill services
		columns =new String[]{"service_price"};
		
		 cursor = datautils.database.query("Bill_Service", columns, "bill_id" + "=?",
				selectionargs, null, null, null);
		cursor.moveToFirst();
		
		// Service prices are added after all item discounts, so item discounts never reduce them.
		while (!cursor.isAfterLast()) {
			totalvalue += cursor.getDouble(0);
			cursor.moveToNext();
		}
		cursor.close();
		
		bill.setTotaltax(totaltax) ;
		// The stored total includes tax from here on; saveBillEntries subtracts it again for the
		// goods entry.
		bill.setTotalvalue(totalvalue +totaltax) ;
		// The tax-inclusive total is checked before any discount is taken off. Failing the check
		// throws before ModifyBill, so nothing is saved.
		if(bill.getTotalvalue()<bill.getDiscount())
		 { 
		 String msg= datautils.cxt.getResources().getString(R.string.BILL_DISCOUNT_MORE_THAN_TOTAL);
		 throw new Exception(msg);
		 }
		
		// When items and services sum to zero the discount is not deducted, leaving the total
		// equal to the tax.
		if(totalvalue !=0)
			bill.setTotalvalue(bill.getTotalvalue() - bill.getDiscount()) ;
		Log.w("itemtax", String.valueOf(totaltax));
		ModifyBill(bill,true);	
		return bill;
	}
	
	/**
	 * Both date bounds are inclusive and compared as milliseconds. The inner joins drop any bill
	 * whose type or either account row is missing. filter must not be null because trim is called
	 * on it. Bill kind 6 is the same kind getOpeningBill selects.
	 */
	public ArrayofBill getAll(Date fromdate, Date todate, boolean excludeOpeningBill,String filter) {
		String[] selectionargs = new String[] {Long.toString(fromdate.getTime()),Long.toString(todate.getTime())};
		String openingbill_filter = "";
		if(excludeOpeningBill)
		{
			openingbill_filter=" and BT.Bill_Kind != 6 ";
		}
		String q="Select B._id ," +
				"B.bill_id ," +
				"B.bill_type_id ," +
				"B.bill_date ," +
				"B.debit_acc_id ," +
				"B.credit_acc_id ," +
				"B.price_type_id ," +
				"B.bill_no ," +
				"B.total_value ," +
				"B.total_tax ," +
				"B.discount ," +
				"B.currency_id ," +
				"B.currency_rate ," +
				"B.link_source ," +
				"B.link_key ," +
				"B.comment1 ," +
				"B.comment2 ," +
				"B.owner_name ," +
				"B.service_cost ," +
				"B.synced_with ," +
				"BT.bill_type_name, " +
				"D.account_name debit, " +
				"C.account_name credit " +
				" from Bill B, Bill_Type BT, Account D, Account C " +
				" where B.bill_type_id = BT._id and B.debit_acc_id = D._id and B.credit_acc_id = C._id and B.bill_date>=?  " +
						" and B.bill_date<=?  " ;
		
			// A whitespace-only filter counts as empty, but a non-empty filter is used untrimmed
			// inside the pattern.
			if ( ! filter.trim().equals(""))
			{
				// the filter text is bound as a parameter
				String like = "%" + filter + "%";
				// The array must hold one value per placeholder: two dates plus seven copies of
				// the pattern, in query order.
				selectionargs = new String[] {selectionargs[0], selectionargs[1], like, like, like, like, like, like, like};
				// Bill_No is matched with LIKE, so a filter of 12 also matches bills 112 and 120.
				q = q + openingbill_filter + " and ( upper(BT.Bill_Type_Name) like upper(?) " +
						" Or upper(D.Account_Name) like upper(?) " +
						" Or upper(C.Account_Name) like upper(?) " +
						" Or upper(B.Comment1) like upper(?) " +
						" Or upper(B.Comment2) like upper(?) " +
						" Or upper(B.Owner_Name) like upper(?) " +
						" Or B.Bill_No like ? ) ";
			}
			else
				q = q + openingbill_filter;
		
		// Sorting by _id within a date keeps bills of the same day in insertion order.
		q = q + " order by B.bill_date,  B._id";
		
		Cursor cursor = datautils.database.rawQuery(q, selectionargs);

		ArrayofBill  list=new  ArrayofBill();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Bill bill = cursorToBill(cursor);
			list.add(bill);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return list;
	}	
	
	/**
	 * Returns every bill that joins to its type and both accounts, with no date or kind limit. The
	 * empty filter adds nothing to the query.
	 */
	public ArrayofBill getAll() {
		String filter = "";
		
		String q="Select B._id ," +
				"B.bill_id ," +
				"B.bill_type_id ," +
				"B.bill_date ," +
				"B.debit_acc_id ," +
				"B.credit_acc_id ," +
				"B.price_type_id ," +
				"B.bill_no ," +
				"B.total_value ," +
				"B.total_tax ," +
				"B.discount ," +
				"B.currency_id ," +
				"B.currency_rate ," +
				"B.link_source ," +
				"B.link_key ," +
				"B.comment1 ," +
				"B.comment2 ," +
				"B.owner_name ," +
				"B.service_cost ," +
				"B.synced_with ," +
				"BT.bill_type_name, " +
				"D.account_name debit, " +
				"C.account_name credit " +
				" from Bill B, Bill_Type BT, Account D, Account C " +
				" where B.bill_type_id = BT._id and B.debit_acc_id = D._id and B.credit_acc_id = C._id" +
				filter;
		
		
		q = q + " order by B.bill_date,  B._id";

		Cursor cursor = datautils.database.rawQuery(q, null);

		ArrayofBill  list=new  ArrayofBill();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Bill bill = cursorToBill(cursor);
			list.add(bill);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return list;
	}

	/**
	 * Returns null when no row has that _id. The finally block closes the cursor on both returns.
	 */
	public Bill getByID(long id) {
		String[] selectionargs = new String[] {Long.toString(id)};
		Cursor cursor = datautils.database.query("Bill",
				allColumns, "_id" + "=?", selectionargs, null, null, null);
		 try{
		cursor.moveToFirst();
		if(cursor.isAfterLast())
		return null;
		return cursorToBill(cursor);
		 }finally{
				cursor.close();
			}
	}

	/**
	 * Looks up by bill_id rather than _id. With no ORDER BY, if several rows share a bill_id,
	 * which one is returned is not fixed.
	 */
	public Bill getByBillID(long billid) {
		String[] selectionargs = new String[] {Long.toString(billid)};
		Cursor cursor = datautils.database.query("Bill",
				allColumns, "bill_id" + "=?", selectionargs, null,
				null, null);
		 try{
				cursor.moveToFirst();	
				if(cursor.isAfterLast())
				return null;
				return cursorToBill(cursor);
			}finally{
				cursor.close();
			}
	}

	/**
	 * Every failed check appends its message and a newline, so the caller gets all problems at
	 * once and an empty string means all checks passed. billdate must not be null. The
	 * same-account check runs only when both accounts are present, and a total of zero passes.
	 */
	public String  checkValidity(Account debit, Account credit, String currencyid, java.sql.Date billdate, int billno, double totalvalue, double vatvalue) {
		String err = "";
		if (debit==null)
			err = datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_DEBIT) + "\n";
		if (credit==null)
			err = err + datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_CREDIT) + "\n";
		if (billdate.before(CurrentCompany.financeBeginDate))
			err = err + datautils.cxt.getApplicationContext().getResources().getString(R.string.DAILY_DATE_BEFORE_BEGIN_DATE) + "\n";
		if ((credit!=null & debit!=null) && (credit.getId()==debit.getId())) {
			err = err + datautils.cxt.getApplicationContext().getResources().getString(R.string.SAME_DEBIT_CREDIT) + "\n";
		} 
		if ("".equals(currencyid)) {
			err = err + datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_CURRENCY) + "\n";
		}
		if (billno==0) {
			err = err + datautils.cxt.getApplicationContext().getResources().getString(R.string.MISSING_BILL_NO) + "\n";
		}	
		if (totalvalue<0) {
			err = err + datautils.cxt.getApplicationContext().getResources().getString(R.string.TOTAL_MUST_BE_POSITIVE) + "\n";
		}	
		return err;
	}
	
	/**
	 * The billid argument is compared with the _id column, so callers pass the local _id.
	 * Duplicates are checked only within one bill type, while getNewBillNo numbers across a whole
	 * bill kind.
	 */
	public String checkDuplicateBillNo(int billno,long  billid, long billtypeid) {
		String err="";
		// _id<> ? leaves the bill itself out of the check
		String[] selectionargs = new String[] {Long.toString(billid), Long.toString(billno), Long.toString(billtypeid)};
		
		Cursor cursor = datautils.database.query("Bill",
				allColumns, "_id<> ? and bill_no=? and bill_type_id=?", selectionargs, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast())
				{
				
				 Log.w("billid", cursor.getString(0));
				 err=datautils.cxt.getApplicationContext().getResources().getString(R.string.DUPLICATE_BILL_NO) + "\n";
				}
			cursor.close();
				
			return err;
		
	}
	
	/**
	 * Daily entries are removed first: type 3 for the bill, type 5 per payment, type 6 per service
	 * and for the bill, and type 11. Payments, services, items and finally the bill follow. Only
	 * the bill deletion is change-logged. If any step throws, the transaction ends without being
	 * marked successful, so every step rolls back and the exception propagates.
	 */
	public void deleteBillCompletely(Bill bill) {
		try
		{
			datautils.database.beginTransaction();
			DailyDAO dailyDao = new DailyDAO(datautils);
			BillDAO billDAO = new BillDAO(datautils);
			BillItemDAO billitDAO = new BillItemDAO(datautils);
			BillServiceDAO billserDAO = new BillServiceDAO(datautils);
			BillPaymentDAO billpayDAO = new BillPaymentDAO(datautils);
			
			Daily dailyGoods = dailyDao.getByLinkIDandType(bill.getId(),3L);
			if(dailyGoods != null) 
				dailyDao.deleteDailyCompletely(dailyGoods, false);
			
			for(BillPayment billpay: billpayDAO.getAll(bill.getId())) {
				Daily dailyBP_Cost = dailyDao.getByLinkIDandType(bill.getId(),5L,billpay.getId());
				if(dailyBP_Cost != null) 
					dailyDao.deleteDailyCompletely(dailyBP_Cost, false);
				billpayDAO.deleteBillPayment(billpay);
			}
			for(BillService billsrv: billserDAO.getAll(bill.getId())) {
				Daily dailyBP_Cost = dailyDao.getByLinkIDandType(bill.getId(),6L,billsrv.getId());
				if(dailyBP_Cost != null) 
					dailyDao.deleteDailyCompletely(dailyBP_Cost, false);
				billserDAO.deleteBillService(billsrv);
			}
			
			
			
			Daily dailyBillService = dailyDao.getByLinkIDandType(bill.getId(),6L);
			if(dailyBillService != null) 
				dailyDao.deleteDailyCompletely(dailyBillService, false);
			
			Daily dailyBillVAT = dailyDao.getByLinkIDandType(bill.getId(),11L);
			if(dailyBillVAT != null) 
				dailyDao.deleteDailyCompletely(dailyBillVAT, false);
						
			
			billitDAO.removeBillItems(bill.getId());
			
			// delete the bill
			billDAO.deleteBill(bill, true);
			datautils.database.setTransactionSuccessful();
		    datautils.database.endTransaction();
		}
		finally
		{
			// After a normal commit the transaction is already closed, so this only ends a
			// transaction left open by an exception.
			if(datautils.database.inTransaction())
				datautils.database.endTransaction();
			
		}
	}
	
	/**
	 * Returns an empty string on success and the exception text on failure. It opens no
	 * transaction of its own, so steps done before a failure stay unless the caller wraps the call
	 * in one. The goods entry (type 3) carries the total minus tax, for example 38 - 2 = 36, and
	 * is deleted when the total is not positive.
	 */
	public String saveBillEntries(boolean logChange, Bill bill, Currency currency, BillType billtype, Account debit, Account credit)
	{
		try {
			DailyDAO dailyDao = new DailyDAO(datautils);
			AccountDAO accountDao = new AccountDAO(datautils);

			Daily dailyGoods = dailyDao.getByLinkIDandType(bill.getId(),
					3L);

			if (dailyGoods != null) {
				if (bill.getTotalvalue() > 0)
					dailyDao.ModifyDailyCompletely(dailyGoods, bill
							.getBilldate(), bill.getTotalvalue()
							- bill.getTotaltax(), debit, credit, bill
							.getComment1(), false);
				else
					dailyDao.deleteDailyCompletely(dailyGoods, false);
			} else {
				if (bill.getTotalvalue() > 0)
					dailyDao.createDailyCompletely(bill.getBilldate(), bill
							.getTotalvalue()
							- bill.getTotaltax(), debit, credit, bill
							.getComment1(), 3L, bill
							.getId(), 0L, false);
			}

			// For every kind except 2 and 3, all of the bill's payments and their type 5 entries
			// are deleted. The non-short-circuit & gives the same result here as &&.
			if ((billtype.getBillkind() != 2)
					& (billtype.getBillkind() != 3)) {
				BillPaymentDAO billPaymentDao = new BillPaymentDAO(datautils);
				List<BillPayment> billPayList = billPaymentDao.getAll(bill
						.getId());
				for(BillPayment billpay: billPayList)
				{
					Daily dailyBP_Cost = dailyDao.getByLinkIDandType(bill.getId(),5L,billpay.getId());
					if(dailyBP_Cost != null) 
						dailyDao.deleteDailyCompletely(dailyBP_Cost, false);
					billPaymentDao.deleteBillPayment(billpay);
				}
			}
			
			Account vat_account = accountDao.getByMainSymbol("VAT",currency.getCurrency_id());
			
			// The type 11 entry is always deleted before being recreated, so saving again never
			// leaves two tax entries.
			Daily dailyBillService = dailyDao.getByLinkIDandType(bill.getId(),11L);
			if(dailyBillService != null) 
				dailyDao.deleteDailyCompletely(dailyBillService, false);
			if(bill.getTotaltax() != 0) {
				// Kinds 0, 2 and 6 debit the bill's debit account against the VAT account; kinds
				// 1, 3 and 4 debit the VAT account against the bill's credit account. Any other
				// kind gets no tax entry even when tax is nonzero.
				if((billtype.getBillkind() == 0) | (billtype.getBillkind() == 2)) {
			  		dailyDao.createDailyCompletely(bill.getBilldate(), bill.getTotaltax(), debit, vat_account, bill.getComment1(), 11L, bill.getId(), 0L, false);			
			  	}else if(billtype.getBillkind() == 4){
			  		dailyDao.createDailyCompletely(bill.getBilldate(), bill.getTotaltax(), vat_account, credit, bill.getComment1(), 11L, bill.getId(), 0L, false);			
			  		
			  	}else if((billtype.getBillkind() == 1)  |  (billtype.getBillkind() == 3)){
			  		dailyDao.createDailyCompletely(bill.getBilldate(), bill.getTotaltax(), vat_account, credit, bill.getComment1(), 11L, bill.getId(), 0L, false);			
			  	}else if(billtype.getBillkind() == 6){
			  		dailyDao.createDailyCompletely(bill.getBilldate(), bill.getTotaltax(), debit, vat_account, bill.getComment1(), 11L, bill.getId(), 0L, false);
			  	}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return ex.toString();
		}
		return "";
	}
	/**
	 * Returns 0 if the query yields no row.
	 */
	public long getCount()
	{
		String q = "Select Count(*) from Bill" ;
		Cursor cursor = datautils.database.rawQuery(q,null);
		long nbRow=0;
		if (cursor.moveToFirst())
			nbRow=cursor.getLong(0);
		cursor.close();
		return nbRow;
	}

	/**
	 * Selects only the 20 base columns, so cursorToBill leaves the display names unset. There is
	 * no ORDER BY, and bills whose type row is missing are dropped by the join.
	 */
	public List<Bill> getOpeningBill() {
		Cursor cursor = datautils.database
				.rawQuery("Select B._id ," +
								"B.bill_id ," +
								"B.bill_type_id ," +
								"B.bill_date ," +
								"B.debit_acc_id ," +
								"B.credit_acc_id ," +
								"B.price_type_id ," +
								"B.bill_no ," +
								"B.total_value ," +
								"B.total_tax ," +
								"B.discount ," +
								"B.currency_id ," +
								"B.currency_rate ," +
								"B.link_source ," +
								"B.link_key ," +
								"B.comment1 ," +
								"B.comment2 ," +
								"B.owner_name ," +
								"B.service_cost, " +
								"B.synced_with " +
						" from Bill_Type BT, Bill B " +
						" where B.bill_type_id = BT._id" +
						" and BT.bill_kind = 6 " ,

						null);

		List<Bill> list=new ArrayList<Bill>();
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Bill bill = cursorToBill(cursor);
				list.add(bill);
				cursor.moveToNext();
			}
		} finally {
			// make sure to close the cursor
			cursor.close();
		}
		return list;
	}
}
