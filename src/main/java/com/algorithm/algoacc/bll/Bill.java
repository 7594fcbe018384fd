/*
 * Holds one bill header: its ids, type, date, debit and credit account ids, totals, tax, discount,
 * currency code and rate, link fields, comments, and display names for the accounts and bill type.
 * Fields other than debitname, creditname and billtypename are package-private. Other classes in
 * this package can therefore read or write them directly, bypassing the accessors and their
 * FixNullString handling. getId fulfils the AlgoBLL contract.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

import java.sql.Date;

public class Bill extends AlgoBLL {

	/**
	 * id and billid are independent values with separate setters; getId returns id only, never
	 * billid.
	 */
	long id;
	long billid;
	long billtypeid;
	Date billdate;
	long debitaccid;
	long creditaccid;
	long pricetypeid;
	int billno;
	double totalvalue;
	double totaltax;
	double discount;
	String currencyid;
	/**
	 * Public and not tied to currencyid: assigning either leaves the other unchanged, and this
	 * stays null until set.
	 */
	public Currency currency;
	double currencyrate;
	int linksource;
	int linkkey;
	/**
	 * These text fields start as "". A newly created Bill therefore holds empty strings rather
	 * than null until a setter stores something else, including null.
	 */
	String comment1 = "";
	String comment2 = "";
	String ownername = "";
	double servicecost;
	private String debitname = "";
	private String creditname = "";
	private String billtypename = "";

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBillid() {
		return billid;
	}

	public void setBillid(long billid) {
		this.billid = billid;
	}

	public long getBilltypeid() {
		return billtypeid;
	}

	public void setBilltypeid(long billtypeid) {
		this.billtypeid = billtypeid;
	}

	/**
	 * Returns the stored java.sql.Date reference itself. That type is mutable, so changes made
	 * through the returned object alter this bill's date.
	 */
	public Date getBilldate() {
		return billdate;
	}

	public void setBilldate(Date billdate) {
		this.billdate = billdate;
	}

	public long getDebitaccid() {
		return debitaccid;
	}

	public void setDebitaccid(long debitaccid) {
		this.debitaccid = debitaccid;
	}

	public long getCreditaccid() {
		return creditaccid;
	}

	public void setCreditaccid(long creditaccid) {
		this.creditaccid = creditaccid;
	}

	public long getPricetypeid() {
		return pricetypeid;
	}

	public void setPricetypeid(long pricetypeid) {
		this.pricetypeid = pricetypeid;
	}

	public int getBillno() {
		return billno;
	}

	public void setBillno(int billno) {
		this.billno = billno;
	}

	public double getTotalvalue() {
		return totalvalue;
	}

	public void setTotalvalue(double totalvalue) {
		this.totalvalue = totalvalue;
	}

	public double getTotaltax() {
		return totaltax;
	}

	public void setTotaltax(double totaltax) {
		this.totaltax = totaltax;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getCurrencyid() {
		return MibeVo_2.FixNullString(currencyid);
	}

	public void setCurrencyid(String currencyid) {
		this.currencyid = currencyid;
	}

	public double getCurrencyrate() {
		return currencyrate;
	}

	public void setCurrencyrate(double currencyrate) {
		this.currencyrate = currencyrate;
	}

	public int getLinksource() {
		return linksource;
	}

	public void setLinksource(int linksource) {
		this.linksource = linksource;
	}

	public int getLinkkey() {
		return linkkey;
	}

	public void setLinkkey(int linkkey) {
		this.linkkey = linkkey;
	}

	public String getComment1() {
		return MibeVo_2.FixNullString(comment1);
	}

	public void setComment1(String comment1) {
		this.comment1 = comment1;
	}

	public String getComment2() {
		return MibeVo_2.FixNullString(comment2);
	}

	public void setComment2(String comment2) {
		this.comment2 = comment2;
	}

	public String getOwnername() {
		return MibeVo_2.FixNullString(ownername);
	}

	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}

	public double getServicecost() {
		return servicecost;
	}

	public void setServicecost(double servicecost) {
		this.servicecost = servicecost;
	}

	public String getDebitname() {
		return MibeVo_2.FixNullString(debitname);
	}

	public void setDebitname(String debitname) {
		this.debitname = debitname;
	}

	public String getCreditname() {
		return MibeVo_2.FixNullString(creditname);
	}

	public void setCreditname(String creditname) {
		this.creditname = creditname;
	}

	public String getBilltypename() {
		return MibeVo_2.FixNullString(billtypename);
	}

	public void setBilltypename(String billtypename) {
		this.billtypename = billtypename;
	}

}
