/*
 * Persists Company rows in the database held by CompanyDataUtils and maps them to Company objects.
 * Dates and times are stored as epoch milliseconds via getTime and rebuilt as java.sql Date and
 * Timestamp on read. Unlike the other tables, the caller supplies _id on insert, and the company
 * marked default_company=1 is found by GetDefualtCompany. The two ModifyCompany overloads differ
 * in which row they target and in how they treat a null last sync date.
 */
package com.algorithm.algoacc.dao;

import MibeVo.MibeVo_2;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.algorithm.algoacc.CompanyDataUtils;
import com.algorithm.algoacc.bll.Company;
import com.algorithm.algoacc.bll.serializable.ArrayofCompany;

import java.sql.Date;
import java.sql.Timestamp;

public class CompanyDAO {

	public CompanyDataUtils datautils;
	
	/**
	 * Positions 5 and 6 hold the last sync date and time; cursorToCompany relies on this order.
	 */
	private String[] allColumns = { "_id", "company_name",
			"finance_begin_date", "base_currency", "default_company", "last_sync_Date", "last_sync_Time","update_by_datachangelog","business_type" };
	
	public CompanyDAO(CompanyDataUtils utils) {
		this.datautils = utils;
	}
	
	public Company cursorToCompany(Cursor cursor) {
		Company company = new Company();
		company.setCompanyid(cursor.getLong(0));
		company.setCompanyname(cursor.getString(1));
		// Values are milliseconds since the epoch, as written by createCompany and ModifyCompany.
		company.setFinancebegindate(new Date(cursor.getLong(2)));
		company.setBasecurrency(cursor.getString(3));
		company.setDefaultcompany(cursor.getInt(4));
		company.setLastsyncdate(new Date(cursor.getLong(5)));
		// createCompany never writes last_sync_Time, so it stays null until a ModifyCompany call
		// sets it; this check leaves the Company's time unset in that case.
		if(cursor.getString(6)!=null)
		{
			Timestamp last = new Timestamp(cursor.getLong(6));
			company.setLastsynctime(last);
		}
		company.setUpdatebyDataChangeLog(cursor.getInt(7));
		company.setBusinesstype(cursor.getInt(8));
		return company;
	}
	
	public Company createCompany(long companyid, String companyname,
			Date financebegindate, String basecurrency, int defaultcompany, int businesstype) {
		ContentValues values = new ContentValues();
		// The caller supplies _id, and the read-back below matches that id rather than the
		// insert's returned row id; update_by_datachangelog starts at 0 and neither sync column is
		// written.
		values.put("_id", companyid);
		values.put("company_name", companyname);
		values.put("finance_begin_date", financebegindate.getTime());
		values.put("base_currency", basecurrency);
		values.put("default_company", defaultcompany);
		values.put("update_by_datachangelog", 0);
		values.put("business_type", businesstype);
		
		this.datautils.database.insertOrThrow("Company", null, values);
		// Read the inserted row back
		Cursor cursor = this.datautils.database.query("Company", allColumns, "_id=?",
				new String[] { String.valueOf(companyid) }, null, null, null);

		cursor.moveToFirst();
		
		Company newCompany = cursorToCompany(cursor);
		cursor.close();
		return newCompany;
	}
	
	public void ModifyCompany(Company company) {
		ContentValues values = new ContentValues();
		values.put("_id", company.getCompanyid());
		values.put("company_name", company.getCompanyname());
		values.put("finance_begin_date", company.getFinancebegindate().getTime());
		values.put("base_currency", company.getBasecurrency());
		values.put("default_company", company.getDefaultcompany());
		values.put("update_by_datachangelog", company.getUpdatebyDataChangeLog());
		values.put("business_type", company.getBusinesstype());
		// Null sync fields are skipped, so the values already stored are kept instead of being
		// cleared.
		if (company.getLastsyncdate() != null) {
			values.put("last_sync_Date", company.getLastsyncdate().getTime());
		}
		if (company.getLastsynctime() != null) {
			values.put("last_sync_Time", company.getLastsynctime().getTime());
		}
		int modifyId = this.datautils.database.update("Company", values, "_id=?", new String[] {String.valueOf(company.getCompanyid())});
		System.out.println(String.valueOf(modifyId) + " company updated");
	}
	
	/**
	 * Targets the row whose _id is companyID while writing company.getCompanyid() into _id, so the
	 * row can be renumbered: companyID 3 with a company id of 7 moves row 3 to id 7. The last sync
	 * date must be non-null here, since getTime is called on it without a check.
	 */
	public void ModifyCompany(Company company, long companyID) {
		ContentValues values = new ContentValues();
		values.put("_id", company.getCompanyid());
		values.put("company_name", company.getCompanyname());
		values.put("finance_begin_date", company.getFinancebegindate().getTime());
		values.put("base_currency", company.getBasecurrency());
		values.put("default_company", company.getDefaultcompany());
		values.put("last_sync_Date", company.getLastsyncdate().getTime());
		values.put("update_by_datachangelog", company.getUpdatebyDataChangeLog());
		values.put("business_type", company.getBusinesstype());
		if (company.getLastsynctime() != null) {
			Log.w("lastSyncTime", MibeVo_2.formatTimeStamp(company.getLastsynctime()));
			values.put("last_sync_Time", company.getLastsynctime().getTime());
		}
		int modifyId = this.datautils.database.update("Company", values, "_id=?", new String[] {String.valueOf(companyID)});
		System.out.println(String.valueOf(modifyId) + " company updated " + companyID);
	}
	
	public void deleteCompany(Company company) {
		this.datautils.database.delete("Company", "_id=?", new String[] {String.valueOf(company.getCompanyid())});
	}
	
	public void deleteAllCompany() {
		this.datautils.database.delete("Company", null, null);
	}
	
	/**
	 * Returns the _id of the first row with default_company=1, or 0 when no row is marked as
	 * default.
	 */
	public long GetDefualtCompany() {
		long resultID=0;
		Cursor cursor = this.datautils.database.query("Company", allColumns, 
					"default_company=1", null, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			Company company = this.cursorToCompany(cursor);
			resultID=company.getCompanyid();
		}
		cursor.close();
		return resultID;
	}
	
	public ArrayofCompany getAll() {
		ArrayofCompany listCompany = new ArrayofCompany();
		Cursor cursor = this.datautils.database.query("Company", allColumns, null, null, null,
				null, "_id");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Company company = cursorToCompany(cursor);
			listCompany.add(company);
			cursor.moveToNext();
		}
		cursor.close();
		return listCompany;
	}
	
	public Company getByID(long  id) {
		Company findPCompany;
		Cursor cursor = this.datautils.database.query("Company", allColumns, "_id=?",
				new String[] {Long.toString(id)}, null, null, null);
		try {
			cursor.moveToFirst();
			if(cursor.isAfterLast()) findPCompany = null;
			else findPCompany = cursorToCompany(cursor);
		}
		finally {
				cursor.close();
		}
		return findPCompany;
	}
	
	/**
	 * Same layout as the bill type version: the names in list order, preceded by empty when it is
	 * non-null, e.g. two companies plus an empty entry give three slots.
	 */
	public static String[] convertoArray(ArrayofCompany companyList, String empty) {
		int listSize = companyList.size();
		if (empty != null) {
			listSize++;
		}
		String[] array = new String[listSize];
		int index = 0;
		if (empty != null) {
			array[index] = empty;
			index++;
		}
		for (Company company: companyList) {
			array[index] = company.getCompanyname();
			index++;
		}
		return array;
	}
}
