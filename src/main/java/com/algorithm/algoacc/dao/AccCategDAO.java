/*
 * Reads and writes rows of the Acc_Categ table through the SQLite database held by the given
 * DataUtils, and turns each cursor row into an AccCateg with cursorToAccCateg. Categories form a
 * tree through parent_id: getSubTreeIds, getSubTreeIdArray and getAllOrdered flatten it
 * depth-first with BuildCategChild, and getAllOrdered also stores parent_id 0 on the main-symbol
 * roots. Create, modify and delete can record the change through DataChangeLogDAO. Static helpers
 * build and edit a flat List<TreeNode> for an expandable tree view, inserting category and account
 * children right after their parent node.
 */
package com.algorithm.algoacc.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.DataUtils;
import com.algorithm.algoacc.R;
import com.algorithm.algoacc.bll.AccCateg;
import com.algorithm.algoacc.bll.Account;
import com.algorithm.algoacc.bll.report.AccCategViewReport;
import com.algorithm.algoacc.bll.report.TreeNode;
import com.algorithm.algoacc.bll.serializable.ArrayofAccCateg;
import com.algorithm.algoacc.bll.serializable.ArrayofAccCategViewReport;
import com.algorithm.algoacc.bll.serializable.ArrayofAccount;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class AccCategDAO {
	
	/**
	 * The order must match the fixed indexes 0 to 9 that cursorToAccCateg reads.
	 */
	private String[] allColumns =  { "_id", 
			"acc_categ_id",
			"categ_name", "parent_id",
			"base_category", "has_contact_info",
			"categ_symbol", "main_symbol",
			"is_service", "synced_with" };
	public DataUtils datautils;
	
	public AccCategDAO(DataUtils data){
		datautils = data;
	}
	
	/**
	 * Reads columns by position, so every cursor passed in must list columns in allColumns order.
	 * A null parent_id leaves the object's default untouched, and balance and level start at 0.
	 */
	public AccCateg cursorToAccCateg(Cursor cursor) {
		AccCateg accCateg = new AccCateg();
		accCateg.setId(cursor.getLong(0));
		accCateg.setAcc_categ_id(cursor.getLong(1));
		accCateg.setCateg_name(cursor.getString(2));
		if(!cursor.isNull(3))
			accCateg.setParent_id(cursor.getLong(3));
		accCateg.setBase_category(cursor.getInt(4));
		accCateg.setHas_contact_info(cursor.getInt(5));
		accCateg.setCateg_symbol(cursor.getString(6));
		accCateg.setMain_symbol(cursor.getString(7));
		accCateg.setBalance(0);
		accCateg.setLevel(0);
		accCateg.setIs_service(cursor.getInt(8));
		accCateg.setSyncedWith(cursor.getString(9));
		
		// queries with an extra aggregated column carry the balance
		if (cursor.getColumnCount()> 10){
			accCateg.setBalance(cursor.getDouble(10));
		}		
		return accCateg;
	}
	
	/**
	 * After the insert, the row is read back by its new _id, so the returned object holds stored
	 * values, including synced_with, which is not set here. insertOrThrow throws on a failed
	 * insert, so nothing is logged in that case.
	 */
	public AccCateg createAccCateg(String categ_name, long acc_categ_id,
			long parent_id, int base_category, int has_contact_info,
			String categ_symbol, String main_symbol, int is_service, boolean modifyorlogtable) {
		long insertId;
		
		ContentValues values = new ContentValues();
		values.put("acc_categ_id", acc_categ_id);
		values.put("categ_name", categ_name);
		values.put("parent_id", parent_id);
		values.put("base_category", base_category);
		values.put("has_contact_info", has_contact_info);
		values.put("categ_symbol", categ_symbol);
		values.put("main_symbol", main_symbol);
		values.put("is_service", is_service);
			

		insertId = datautils.database.insertOrThrow("Acc_Categ", null,
				values);
	    
		
		Cursor cursor = datautils.database.query("Acc_Categ",
				allColumns, "_id" 
				+ "=?", new String[]{Long.toString(insertId)}, null, null, null);

		cursor.moveToFirst();
		AccCateg newAccCateg = cursorToAccCateg(cursor);
		Log.w("created", newAccCateg.getCateg_name() + String.valueOf(newAccCateg.getAcc_categ_id()));
		cursor.close();
		
		//insert into datachangelog
				
		if (modifyorlogtable){
			DataChangeLogDAO.logInsertOperation(datautils, "Acc_Categ",
					newAccCateg.getId());
		}
		
		return newAccCateg;
	}
	
	/**
	 * Each of the five main symbols marks a root, so its parent_id is forced to 0 on the passed
	 * object itself before saving. Every column in allColumns except _id is rewritten, matched on
	 * _id.
	 */
	public void ModifyAccCateg(AccCateg acc_categ, boolean modifyorlogtable) {
		if ("ASSET".equals(acc_categ.getMain_symbol()))
			acc_categ.setParent_id(0);
		else if ("LIABILITY".equals(acc_categ.getMain_symbol()))
			acc_categ.setParent_id(0);
		else if ("EXPENSE".equals(acc_categ.getMain_symbol()))
			acc_categ.setParent_id(0);
		else if ("INCOME".equals(acc_categ.getMain_symbol()))
			acc_categ.setParent_id(0);
		else if ("FINALSACCOUNT".equals(acc_categ.getMain_symbol()))
			acc_categ.setParent_id(0);
		
		ContentValues values = new ContentValues();
		values.put("acc_categ_id", acc_categ.getAcc_categ_id());
		values.put("categ_name", acc_categ.getCateg_name());
		values.put("parent_id", acc_categ.getParent_id());
		values.put("base_category", acc_categ.getBase_category());
		values.put("has_contact_info", acc_categ.getHas_contact_info());
		values.put("categ_symbol", acc_categ.getCateg_symbol());
		values.put("main_symbol", acc_categ.getMain_symbol());
		values.put("is_service", acc_categ.getIs_service());
		values.put("synced_with", acc_categ.getSyncedWith());

		

		datautils.database.update("Acc_Categ",
				values, "_id"
				+ "=?", new String[]{Long.toString(acc_categ.getId())});

		if (modifyorlogtable){
			DataChangeLogDAO.logUpdateOperation(datautils, "Acc_Categ",
					acc_categ.getId());
		}
	}

	/**
	 * Only the row with this _id is removed; child categories keep their parent_id. The change log
	 * is written only for rows with a nonzero acc_categ_id, passing 0 as the id and the row's
	 * synced_with value.
	 */
	public void deleteAccCateg(AccCateg acc_categ, boolean logToserver) {
		datautils.database.delete("Acc_Categ", "_id"
				+ "=?", new String[]{Long.toString(acc_categ.getId())});

		if (logToserver && acc_categ.getAcc_categ_id() != 0 )
			DataChangeLogDAO.logDeleteOperation(datautils, "Acc_Categ",
					0, acc_categ.getSyncedWith());
		
		System.out.println(acc_categ.toString() + " Acc_Categ deleted");
	}

	public void deleteAllAccCateg(){
		datautils.database.delete("Acc_Categ", null, null);
	}
	/**
	 * Returns the categories that have at least one account in the given currency, ordered by
	 * name. The columns come from Select *, so the positional reads in cursorToAccCateg depend on
	 * the table's own column order.
	 */
	public ArrayofAccCateg getNotEmptyCategs(String currency) {
		ArrayofAccCateg acc_categ = new ArrayofAccCateg();

		Cursor cursor = datautils.database.rawQuery("Select * from Acc_Categ c where " +
									" exists ( Select * from Account a where a.acc_categ_id= c._id" +
									" and a.currency_id=? ) order by categ_name" , new String[] {currency}  );
		
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			AccCateg acc_cat = cursorToAccCateg(cursor);
			acc_categ.add(acc_cat);
			cursor.moveToNext();
		}
	    cursor.close();
		return acc_categ;
	}
	
	/**
	 * Example: three categories and oneentry "All" give {"All", name1, name2, name3}; with
	 * oneentry null the array holds just the three names in list order.
	 */
	public static String[] convertoArray(ArrayofAccCateg acc_categ, String oneentry) {
		int arraylenght;
		if (oneentry != null )
			arraylenght = acc_categ.size()+1;
		else 
			arraylenght = acc_categ.size();
		int x=0;
		String[] array = new String[arraylenght]; 
		if (oneentry != null){
			array[0]= oneentry;
			x=1;
		}
		for (AccCateg item : acc_categ) { 
			array[x] = item.getCateg_name();
			x++;
		}		
	    
		return array;
	}
	
	public ArrayofAccCateg getAll(String filter) {
		ArrayofAccCateg acc_categ = new ArrayofAccCateg();

		Cursor cursor;
		// This compares references, so only the literal "" takes the unfiltered branch; any other
		// empty string reaches the LIKE branch, where "%%" matches every non-null name.
		if (filter== "") 
			cursor = datautils.database.query("Acc_Categ",
				allColumns, null, null, null, null, "parent_id, categ_order, categ_name");
		else{
			// Case-insensitive substring match; % or _ inside the filter act as SQL wildcards.
			String whereclause = "Upper(categ_name) like Upper(?)";
			cursor = datautils.database.query("Acc_Categ",
					allColumns, whereclause, new String[] { "%" + filter + "%" }, null, null,
					"parent_id, categ_order, categ_name");
		}
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			AccCateg acc_cat = cursorToAccCateg(cursor);
			acc_categ.add(acc_cat);
			cursor.moveToNext();
		}
	    cursor.close();
		return acc_categ;
	}
	
	/**
	 * The IN list is the given id plus all its descendants, so the result holds every descendant
	 * of parentid, ordered by parent, then categ_order, then name.
	 */
	public ArrayofAccCateg getFor(Long parentid) {
		ArrayofAccCateg acc_categ = new ArrayofAccCateg();

		StringBuilder wc = new StringBuilder();
		wc.append("parent_id");
		wc.append(String.format(" in (%s) ", getSubTreeIds(parentid)));
		String whereclause = wc.toString();
		
		Cursor cursor = datautils.database.query("Acc_Categ",
				allColumns,whereclause, null, null, null, "parent_id, categ_order, categ_name");
		
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			AccCateg acc_cat = cursorToAccCateg(cursor);
			acc_categ.add(acc_cat);
			cursor.moveToNext();
		}
	    cursor.close();
		return acc_categ;
	}
	
	/**
	 * Top-level rows with parent_id 0 are excluded, and so are rows with a null parent_id, since a
	 * SQL comparison with null is not true.
	 */
	public ArrayofAccCateg getAllWithoutFirstLevel() {
		ArrayofAccCateg acc_categ = new ArrayofAccCateg();

		Cursor cursor ;
		
		String whereclause = "parent_id<>0" ;
			cursor = datautils.database.query("Acc_Categ",
					allColumns, whereclause, null, null, null, "categ_name");
		
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			AccCateg acc_cat = cursorToAccCateg(cursor);
			acc_categ.add(acc_cat);
			cursor.moveToNext();
		}
	    cursor.close();
		return acc_categ;
	}
	
	/**
	 * Seeds the list with the category itself, then appends its descendants depth-first from a
	 * full load of the table. Example: id 5 with children 7 and 9, where 7 has child 11, gives "5,
	 * 7, 11, 9" if getAll lists 7 before 9. The ids == "" test works because ids starts as the
	 * literal "" and every later concatenation makes a new string.
	 */
	public String getSubTreeIds(long categid){
		ArrayofAccCateg acc_categ = getAll("");		
		ArrayofAccCateg newcateg = new ArrayofAccCateg();
		for (AccCateg item : acc_categ) {
			if (item.getId() == categid) {
				newcateg.add(item);
			}
		}		
		BuildCategChild(acc_categ, newcateg, categid);
		
		//make child ids
		String ids = "";
		for (AccCateg item : newcateg) {
			if (ids == "")
			ids = ids + String.valueOf(item.getId());
			else ids = ids + ", " + String.valueOf(item.getId());
		}		
		return ids;
	}
	
	/**
	 * Same walk as getSubTreeIds, returning the ids as a list instead of an SQL IN fragment.
	 */
	public ArrayList<Long> getSubTreeIdArray(long categid){
		ArrayofAccCateg acc_categ = getAll("");	
		ArrayList<Long> ids = new ArrayList<Long>();
		
		ArrayofAccCateg newcateg = new ArrayofAccCateg();
		for (AccCateg item : acc_categ) {
			if (item.getId() == categid) {
				newcateg.add(item);
			}
		}		
		BuildCategChild(acc_categ, newcateg, categid);
		
		//make child ids
		
		for (AccCateg item : newcateg) {			
			ids.add(item.getId());
		}		
		return ids;
	}
	
	/**
	 * The join keeps only categories that have accounts in the currency, and HAVING drops those
	 * whose summed balance is zero. The eleventh column, Sum(balance), fills the balance in
	 * cursorToAccCateg.
	 */
	public ArrayofAccCateg getAllwithBalanceFor(String currency) {
		ArrayofAccCateg acc_categ = new ArrayofAccCateg();

		Cursor cursor = datautils.database
				.rawQuery(
						"Select AC._id, AC.acc_categ_id, categ_name, parent_id, base_category,"
								+ " has_contact_info, categ_symbol, AC.main_symbol, AC.is_service, AC.synced_with, "
								+ " Sum(balance) from Acc_Categ AC, Account A where AC._id = A.acc_categ_id"
								+ " and currency_id=? Group by AC._id, AC.acc_categ_id, categ_name, parent_id,"
								+ " base_category, has_contact_info, categ_symbol, AC.main_symbol, AC.is_service, AC.synced_with"
								+ " Having Sum(balance) <> 0 Order by  categ_name",
						new String[] { currency });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AccCateg acc_cat = cursorToAccCateg(cursor);			
			acc_categ.add(acc_cat);
			cursor.moveToNext();
		}		
		cursor.close();
		return acc_categ;
	}
	
	/**
	 * isTypeGroup picks between the single category and its whole subtree. The ids are formatted
	 * straight into the IN clause, and the currency is bound as a parameter. Only accounts with a
	 * nonzero balance are listed, ordered by category name, then account name.
	 */
	public ArrayofAccCategViewReport getAccCategView(String Currencyid, long accCategId, boolean isTypeGroup) {
		
		String whereList;
		if (!isTypeGroup) whereList = String.valueOf(accCategId);
		else whereList = getSubTreeIds(accCategId); 
		
		ArrayofAccCategViewReport Accs = new ArrayofAccCategViewReport();

		Cursor cursor = datautils.database
				.rawQuery(String.format("Select A._id , A.account_name, A.balance, A.currency_id, "+
								"AC._id , AC.categ_name from Acc_Categ AC, Account A where AC._id = A.acc_categ_id and currency_id=?"
								+ " and AC._id in (%s) and balance<>0"
								+ " Order by AC.categ_name" 
								+ ", A.account_name",whereList),
						new String[] { Currencyid });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AccCategViewReport acc = new AccCategViewReport();
			acc.setAccount_id(cursor.getLong(0));
			acc.setAccount_name(cursor.getString(1));
			
			// Example: balance -150 sets debit 150, and balance 150 sets credit 150; the other
			// field keeps its default.
			if (cursor.getDouble(2) < 0)
				acc.setDebit(-1*cursor.getDouble(2));
			else 
				acc.setCredit(cursor.getDouble(2));
			acc.setCurrency_id(cursor.getString(3));
			acc.setAcc_categ_id(cursor.getLong(4));
			acc.setCateg_name(cursor.getString(5));
			Accs.add(acc);
			
			// Runs once per account row. It picks the newest Daily entry that credits this account
			// and debits an account whose category has main_symbol READY_MONEY.
			Cursor cursor2 = datautils.database
					.rawQuery("Select Amount, DailyDate,  creditname debitname from " + 
							"Daily D,Account C,Acc_Categ AC where " +
							"D.debitid= C._id and AC._id= C.acc_categ_id" +
							" and AC.main_symbol= \"READY_MONEY\" "+
							" and D.creditid=?" +							
							" Order by D.dailydate Desc ",
							new String[] { String.valueOf(acc.getAccount_id()) });
			
			cursor2.moveToFirst();			
			if (!cursor2.isAfterLast()){
				acc.setLast_payment(cursor2.getDouble(0));
				// DailyDate is read as a long and passed to java.sql.Date, which takes
				// milliseconds. When no entry exists, the amount is 0 and the date is new Date(0).
				acc.setLast_payment_date(new Date(cursor2.getLong(1)));				
			}else{
				acc.setLast_payment(0);
				acc.setLast_payment_date(new Date(0));
			}
			cursor2.close();
			
			cursor.moveToNext();
		}
		cursor.close();
		return Accs;
	}
		
	/**
	 * Depth-first: children of parentid get level, their children level+1, and so on. Example:
	 * starting at parent 0 with level 0, a root gets 0, its child 1 and its grandchild 2. Items
	 * not reached keep their earlier level, and a cycle in parent_id would recurse without end.
	 */
	public void SetAccCategLevel(ArrayofAccCateg acc_categ, long parentid, int level){
		for (AccCateg item : acc_categ) {
						
			if (item.getParent_id() == parentid) {				
				item.setLevel(level);
				SetAccCategLevel(acc_categ, item.getId(), level +1);
			}
						
		}
	}
	
	/**
	 * Appends in preorder, each item followed by its own subtree, with siblings in input order. In
	 * a tree each descendant is added once; a cycle in parent_id would recurse without end.
	 */
	public void BuildCategChild(ArrayofAccCateg input, ArrayofAccCateg output, long ParentId){		
		for ( AccCateg item : input ){			
			if (item.getParent_id() == ParentId ){
				output.add(item);
				BuildCategChild(input, output, item.getId());
			}			
		}		
	}
	
	/**
	 * Records the index of each main-symbol root; a later duplicate overwrites an earlier one.
	 * Each root found is stored with parent_id 0, then asset, liability, income and expense are
	 * appended with their subtrees in that order. Categories outside these four subtrees are left
	 * out.
	 */
	public ArrayofAccCateg getAllOrdered(){
		ArrayofAccCateg newcateg = new ArrayofAccCateg();
		ArrayofAccCateg acc_categ = getAll("");
		int i=0;
		int assetindex=-1, liabilityindex=-1, incomeindex= -1, expenseindex=-1, finalsaccountindex=-1;
		for (AccCateg item : acc_categ) { 
			// Turns null into "" on the loaded object so that the equals calls below cannot throw.
			if (item.getMain_symbol() == null ) item.setMain_symbol("");
			if (item.getMain_symbol().equals("ASSET")) {
				assetindex=i;
			}else if (item.getMain_symbol().equals("LIABILITY")) {
				liabilityindex=i;
			}else if (item.getMain_symbol().equals("EXPENSE")) {
				expenseindex=i;
			}else if (item.getMain_symbol().equals("INCOME")) {
				incomeindex=i;
			}else if (item.getMain_symbol().equals("FINALSACCOUNT")) {
				finalsaccountindex=i;
			}
			i++;
		}
		
		//asset
		if (assetindex != -1) {
			// Saved without a change-log entry.
			if (acc_categ.get(assetindex).getParent_id() != 0){
				acc_categ.get(assetindex).setParent_id(0);
				ModifyAccCateg(acc_categ.get(assetindex), false);
			}
			newcateg.add(acc_categ.get(assetindex));
			BuildCategChild(acc_categ, newcateg, acc_categ.get(assetindex).getId());
		}
		//liability
		if (liabilityindex != -1){
			if (acc_categ.get(liabilityindex).getParent_id() != 0){
				acc_categ.get(liabilityindex).setParent_id(0);
				ModifyAccCateg(acc_categ.get(liabilityindex), false);
			}
			newcateg.add(acc_categ.get(liabilityindex));
			BuildCategChild(acc_categ, newcateg, acc_categ.get(liabilityindex).getId());
		}
		//income
		if (incomeindex != -1){
			if (acc_categ.get(incomeindex).getParent_id() != 0){
				acc_categ.get(incomeindex).setParent_id(0);
				ModifyAccCateg(acc_categ.get(incomeindex), false);
			}
			newcateg.add(acc_categ.get(incomeindex));
			BuildCategChild(acc_categ, newcateg, acc_categ.get(incomeindex).getId());
		}
		
		//expense
		if (expenseindex != -1){
			if (acc_categ.get(expenseindex).getParent_id() != 0){
				acc_categ.get(expenseindex).setParent_id(0);
				ModifyAccCateg(acc_categ.get(expenseindex), false);
			}
			newcateg.add(acc_categ.get(expenseindex));
			BuildCategChild(acc_categ, newcateg, acc_categ.get(expenseindex).getId());
		}
		
		//finalsaccountindex
		if (finalsaccountindex != -1){
			// The FINALSACCOUNT root is repaired in the database, but it and its subtree are not
			// added to the result.
			if (acc_categ.get(finalsaccountindex).getParent_id() != 0){
				acc_categ.get(finalsaccountindex).setParent_id(0);
				ModifyAccCateg(acc_categ.get(finalsaccountindex), false);
			}
		}
		
//		Test Categ
		for (AccCateg o :acc_categ){
			Log.w("categ", o.getCateg_name());
		}
		
		// Levels are set only on the returned list, starting from the roots with parent_id 0.
		SetAccCategLevel(newcateg, 0, 0);
		
		return newcateg;
	}
		
	/**
	 * Returns the first matching row, or null when none matches; the finally block closes the
	 * cursor on the early return as well.
	 */
	public AccCateg getByAccCategID(long acc_categ_id) {
		AccCateg Acc_categ = null;
		Cursor cursor = datautils.database.query("Acc_Categ",
				allColumns, "acc_categ_id"
				+ "=?", new String[]{Long.toString(acc_categ_id)}, null, null, null);
		try{
			cursor.moveToFirst();
			if (cursor.isAfterLast())
				return null;
			
			Acc_categ = cursorToAccCateg(cursor);
		}
		finally {
			cursor.close();
		}
		return Acc_categ;		
		
	}
	
	/**
	 * Case-insensitive name match, which checkValidity uses for its duplicate test; if several
	 * rows match, the first is returned.
	 */
	public AccCateg getByAccCategName(String name) {
		AccCateg Acc_categ = null;
		Cursor cursor = datautils.database.query("Acc_Categ",
				allColumns, "Upper(categ_name"
				+ ")=upper(?)" , new String[]{ name }, null, null, null);
		try{
			cursor.moveToFirst();
			if (cursor.isAfterLast())
				return null;
			
			Acc_categ = cursorToAccCateg(cursor);
		}
		finally {
			cursor.close();
		}
		return Acc_categ;		
		
	}

	/**
	 * Case-insensitive match on main_symbol, returning the first row or null.
	 */
	public AccCateg getByMainSymbol(String mainsymbol) {
		AccCateg Acc_categ = null;
		Cursor cursor = datautils.database.query("Acc_Categ",
				allColumns, "Upper(main_symbol"
				+ ")=upper(?)", new String[]{ mainsymbol }, null, null, null);
		try{
			cursor.moveToFirst();
			if (cursor.isAfterLast())
				return null;
			
			Acc_categ = cursorToAccCateg(cursor);
		}
		finally {
			cursor.close();
		}
		return Acc_categ;		
		
	}
	
	public AccCateg getByID(long id) {
		AccCateg Acc_categ = null;
		Cursor cursor = datautils.database.query("Acc_Categ",
				allColumns, "_id"
				+ "=?", new String[]{Long.toString(id)}, null, null, null);
		try{
			cursor.moveToFirst();
			if (cursor.isAfterLast())
				return null;
			
			Acc_categ = cursorToAccCateg(cursor);
		}
		finally {
			cursor.close();
		}
		return Acc_categ;		
		
	}
	
	/**
	 * Collects one localized message per failed check, each ending in a newline; an empty result
	 * means every check passed.
	 */
	public String checkValidity(AccCateg acc_categ, boolean isRoot){
		String isvalid = "";
		if (acc_categ.getCateg_name().trim().equals("")){
			isvalid = datautils.cxt.getApplicationContext()
					.getResources()
					.getString(R.string.MISSING_CATEG_NAME) + "\n";
		}
		if (!isRoot && acc_categ.getParent_id() == 0){
			isvalid += datautils.cxt.getApplicationContext()
					.getResources()
					.getString(R.string.MISSING_ACC_CATEG_PARENT) + "\n";
		}
		// Id 0 marks a category that is not yet saved, so the self-parent check is skipped for it.
		if (acc_categ.getId() != 0 && acc_categ.getParent_id() == acc_categ.getId()){
			isvalid += datautils.cxt.getApplicationContext()
					.getResources()
					.getString(R.string.ACC_CATEG_SELF_PARENT) + "\n";
		}
				
		// For an unsaved category with id 0, any row with the same name, ignoring case, counts as
		// a duplicate.
		AccCateg sameaccCateg = getByAccCategName(acc_categ.getCateg_name());
		if (sameaccCateg != null && sameaccCateg.getId() != acc_categ.getId() ){
			isvalid += datautils.cxt.getApplicationContext()
					.getResources()
					.getString(R.string.DUPLICATE_ACCOUNT_TYPE) + "\n";
		}
		
		return isvalid;
	}
	
	//Parent is tree view Expandable
	public static List<TreeNode> removenodeChild(long pid, List<TreeNode> parent){		
		
		//remove all childes
		for (int j=parent.size()-1; j > 0; j--){
			// Walks backwards, so removing entry j does not move entries not yet visited, and
			// stops before index 0. ExpandNode inserts descendants after their parent, so the
			// recursive removals happen above j and leave parent.get(j) in place.
			if (parent.get(j).getParentid() == pid ) {				
				if(parent.get(j).isIsexpandable()){
					removenodeChild(parent.get(j).getId(), parent);
				}
				parent.remove(j);
			}						
		}
		return parent;
	}
	
	/**
	 * Only the first expandable node with this id is collapsed; the list is changed in place and
	 * returned. The break ends the for-each after the list has been changed, since going on would
	 * make the iterator throw ConcurrentModificationException.
	 */
	public static List<TreeNode> collapseNode(long id, List<TreeNode> parent){
		
		for (TreeNode item : parent){
			if(item.getId() == id && item.isIsexpandable()) {
				item.setIsexpanded(false);
				parent = removenodeChild(id, parent );
				break;
			}						
		}
		
		return parent;
	}
	
	/**
	 * First expands the target node if it is already in the list; with reload, an expanded node is
	 * collapsed and expanded again to rebuild its children. It then recurses up to the parent, and
	 * once the ancestors are open it expands the target if it now appears unexpanded. The &
	 * operators evaluate both sides, without short-circuiting.
	 */
	public static List<TreeNode> ExpandeAllParentNode(ArrayofAccCateg acc_categ, ArrayofAccount iaccount, long parentaccCategid, List<TreeNode> parent, boolean reload){
		
		List<TreeNode> result = parent;
		
		//expand node		
		for (TreeNode item : parent){//expand node			
			if(item.getId() == parentaccCategid &   item.isIsexpandable()) {
				Log.w("expandall", "expaned " + String.valueOf(parentaccCategid));
				if (!item.isExpanded()){
					result = ExpandNode(acc_categ, iaccount, item.getId(), parent );
				}else if (reload) {
					List<TreeNode> list = collapseNode(parentaccCategid, parent); 
					result = ExpandNode(acc_categ, iaccount, item.getId(), list);
				}
				break;
			}
		}		
		
		// The recursion stops when no category has the id, as with parent_id 0 above a root.
		for ( AccCateg item2 : acc_categ ){ //get parent&expand
			if (item2.getId() == parentaccCategid) {
				Log.w("expandall", "not expaned " + String.valueOf(parentaccCategid));
				result = ExpandeAllParentNode(acc_categ, iaccount, item2.getParent_id(), parent, reload);
				break;
			}
		}
		
		//after expanding parent nodes
		if (result!=null){
			for (TreeNode item : result){ //expand middle node				
				if(item.getId() == parentaccCategid &   !item.isExpanded() &   item.isIsexpandable()) {
					Log.w("expandall", "expaned " + String.valueOf(parentaccCategid));
					result = ExpandNode(acc_categ, iaccount, item.getId(), parent );
					break;
				}
			}
		}
		
		return result != null ? result : parent;
	}	
	
	/**
	 * If the node is already expanded, the list comes back unchanged. Otherwise child categories,
	 * then accounts, are inserted right after the node with its level plus 1, skipping accounts
	 * with main symbol EXCHANGE or MENTIONED. If no node matches, as with id 0 for the top level,
	 * i ends at the last index, so children are appended at the end with level -1+1 = 0.
	 */
	public static List<TreeNode> ExpandNode( ArrayofAccCateg acc_categ, ArrayofAccount iaccount, long parentaccCateg, List<TreeNode> parent ) {		
		if (parent== null) parent = new ArrayList<TreeNode>();		
		int levelidx = -1;
		
		// insertion position: the expanded node, or the end of the list if it is not present
		int i=-1;
		for (TreeNode item : parent){ 
			i++;
			Log.w("nodecheck", String.valueOf(parentaccCateg) + "?=" + String.valueOf(item.getId()));
			if(item.getId() == parentaccCateg &   item.isIsexpandable()) {				
				if (item.isExpanded()) {
					return parent;
				}
				item.setIsexpanded(true);
				levelidx = item.getLevel();
				break;
			}
		}
		
		Log.w("nodeindex", String.valueOf(i));
		//expand childes
		for (AccCateg item : acc_categ){
			if (item.getParent_id() == parentaccCateg){
				TreeNode node = new TreeNode();
				node.setId(item.getId());
				node.setDisplaytext(item.getCateg_name());				
				node.setParentid(parentaccCateg);
				node.setIsexpandable(true);
				node.setIsexpanded(false);
				node.setVisible(1);
				node.setLevel(levelidx+1);
				
				// Inserting at i+1 and then incrementing keeps the children in source order.
				// Example: a node at index 2 gets its first child at 3, its second at 4, and then
				// its accounts from 5.
				parent.add(i+1, node);
				i++;				
			}
		}
		
		//get account of parent and expand
			for (Account item : iaccount){
				if (item.getAcc_categ_id() == parentaccCateg & !item.getMain_symbol().equals("EXCHANGE") & !item.getMain_symbol().equals("MENTIONED")){
					TreeNode node = new TreeNode();
					node.setId(item.getId());
					node.setDisplaytext(item.getAccount_name());
					node.setDisplaytext2(item.getCurrency_id());
					node.setParentid(parentaccCateg);
					node.setIsexpandable(false);
					node.setIsexpanded(false);
					node.setLevel(levelidx+1);
					node.setVisible(1);
					
					parent.add(i+1, node);
					i++;
				}
			}
		return parent;
	}
	
	/**
	 * Rebuilds the top level, then expands again each node that was expanded in the old list. The
	 * old list has parents ahead of their descendants, so a parent's expansion adds the child
	 * nodes before those children are reached.
	 */
	public static List<TreeNode> refreshTree(ArrayofAccCateg acc_categ, ArrayofAccount iaccount, List<TreeNode> oldlist){
		
		List<TreeNode> newlist = new ArrayList<TreeNode>();
		newlist = ExpandNode(acc_categ, iaccount, 0, null);
		
		if (oldlist != null){
			for (TreeNode item : oldlist) {
				if (item.isIsexpandable()	&	item.isExpanded())
					newlist = ExpandNode(acc_categ, iaccount, item.getId(), newlist);
			}
		}
		
		return newlist;
		
	}
	
}
