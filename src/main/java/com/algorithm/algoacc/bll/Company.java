/*
 * Holds one company's settings: its id and name, the date its financial period begins, a base
 * currency code, a default flag, and the date and time of the last sync. It has no getId and does
 * not extend AlgoBLL, unlike the bill and account records. String getters pass through
 * FixNullString, while the Date and Timestamp getters return the stored objects themselves.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

import java.sql.Date;
import java.sql.Timestamp;

public class Company {
	
	private long companyid;
	private String companyname;
	private Date financebegindate;
	private String basecurrency;
	private int defaultcompany;
	/**
	 * lastsyncdate and lastsynctime have separate setters, and nothing keeps them describing the
	 * same moment.
	 */
	private Date lastsyncdate;
	private Timestamp lastsynctime;
	/**
	 * Capitalised fields, so their setters assign without this, relying on the parameter names
	 * differing in case.
	 */
	private int UpdatebyDataChangeLog;
	private int Businesstype;
	
	public int getBusinesstype() {
		return Businesstype;
	}
	public void setBusinesstype(int businesstype) {
		Businesstype = businesstype;
	}
	public long getCompanyid() {
		return companyid;
	}
	public void setCompanyid(long companyid) {
		this.companyid = companyid;
	}
	public String getCompanyname() {
		return MibeVo_2.FixNullString(companyname);
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public Date getFinancebegindate() {
		return financebegindate;
	}
	public void setFinancebegindate(Date financebegindate) {
		this.financebegindate = financebegindate;
	}
	public String getBasecurrency() {
		return MibeVo_2.FixNullString(basecurrency);
	}
	public void setBasecurrency(String basecurrency) {
		this.basecurrency = basecurrency;
	}
	public int getDefaultcompany() {
		return defaultcompany;
	}
	public void setDefaultcompany(int defaultcompany) {
		this.defaultcompany = defaultcompany;
	}
	public Date getLastsyncdate() {
		return lastsyncdate;
	}
	public void setLastsyncdate(Date lastsyncdate) {
		this.lastsyncdate = lastsyncdate;
	}
	public Timestamp getLastsynctime() {
		return lastsynctime;
	}
	public void setLastsynctime(Timestamp lastsynctime) {
		this.lastsynctime = lastsynctime;
	}
	public int getUpdatebyDataChangeLog() {
		return UpdatebyDataChangeLog;
	}
	public void setUpdatebyDataChangeLog(int updatebyDataChangeLog) {
		UpdatebyDataChangeLog = updatebyDataChangeLog;
	}

	
}
