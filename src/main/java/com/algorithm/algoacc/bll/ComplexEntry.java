/*
 * Holds an entry record: ids, a date, a currency code, an entry number, a status and comments,
 * with getId supplying the AlgoBLL id. Unlike the other records here, its string getters return
 * the fields as stored, without FixNullString. They therefore return null when nothing has been
 * set.
 */
package com.algorithm.algoacc.bll;

import java.sql.Date;

public class ComplexEntry extends AlgoBLL {

	private long id;
	private long complexentryid;
	private Date entrydate;
	private String currencyid;
	private long entryno;
	private String comments;
	/**
	 * entrystatus is a long with no range check, and entryno is also a long, unlike Bill's int
	 * billno.
	 */
	private long entrystatus;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getComplexentryid() {
		return complexentryid;
	}
	public void setComplexentryid(long complexentryid) {
		this.complexentryid = complexentryid;
	}
	public Date getEntrydate() {
		return entrydate;
	}
	public void setEntrydate(Date entrydate) {
		this.entrydate = entrydate;
	}
	public String getCurrencyid() {
		return currencyid;
	}
	public void setCurrencyid(String currencyid) {
		this.currencyid = currencyid;
	}
	public long getEntryno() {
		return entryno;
	}
	public void setEntryno(long entryno) {
		this.entryno = entryno;
	}
	public long getEntrystatus() {
		return entrystatus;
	}
	public void setEntrystatus(long entrystatus) {
		this.entrystatus = entrystatus;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	
}
