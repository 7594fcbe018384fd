/*
 * Holds one bill-type entry row: its two identifiers, the bill type, the debit and credit account
 * ids, a cost center and a comment. It also holds three display names that callers look up and set
 * after loading, as the list screen does for every entry. The debit name, credit name and comment
 * getters pass their values through MibeVo_2.FixNullString. The bill-type name and the numeric
 * fields are returned exactly as stored.
 */
package com.algorithm.algoacc;

import MibeVo.MibeVo_2;

public class BillTypeEntry {

	long billtypeentryid;
	/**
	 * The list screen passes getId(), not billtypeentryid, as the entry to open for editing.
	 */
	long id;
	long billtypeid;
	/**
	 * The edit screen stores 0 here and in creditaccinfoid when no account is chosen.
	 */
	long debitaccinfoid;
	long creditaccinfoid;
	long costcenter;
	String comment;

	 String ClcbilltypeName;  // calculated BillType name
	 String ClcdebitName;  // calculated debit name
	 String ClccreditName;  // calculated credit name
	/**
	 * Returned raw, so it stays null when no matching bill type was found during a refresh.
	 */
	public String getClcbilltypeName() {
		return ClcbilltypeName;
	}
	public void setClcbilltypeName(String clcbilltypeName) {
		ClcbilltypeName = clcbilltypeName;
	}
		

	/**
	 * Passed through MibeVo_2.FixNullString rather than returned raw, as are the credit name
	 * and the comment.
	 */
	public String getClcdebitName() {
		return MibeVo_2.FixNullString(ClcdebitName);
	}
	public void setClcdebitName(String clcdebitName) {
		ClcdebitName = clcdebitName;
	}


	public String getClccreditName() {
		return MibeVo_2.FixNullString(ClccreditName);
	}
	public void setClccreditName(String clccreditName) {
		ClccreditName = clccreditName;
	}	
	

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}


	public long getBilltypeentryid() {
		return billtypeentryid;
	}

	public void setBilltypeentryid(long billtypeentryid) {
		this.billtypeentryid = billtypeentryid;
	}

	public long getBilltypeid() {
		return billtypeid;
	}

	public void setBilltypeid(long billtypeid) {
		this.billtypeid = billtypeid;
	}

	public long getDebitaccinfoid() {
		return debitaccinfoid;
	}

	public void setDebitaccinfoid(long debitaccinfoid) {
		this.debitaccinfoid = debitaccinfoid;
	}

	public long getCreditaccinfoid() {
		return creditaccinfoid;
	}

	public void setCreditaccinfoid(long creditaccinfoid) {
		this.creditaccinfoid = creditaccinfoid;
	}

	public long getCostcenter() {
		return costcenter;
	}

	public void setCostcenter(long costcenter) {
		this.costcenter = costcenter;
	}

	public String getComment() {
		return MibeVo_2.FixNullString(comment);
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	

}
