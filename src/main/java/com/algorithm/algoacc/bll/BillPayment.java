/*
 * Stores one payment made against a bill: the bill id, the amount, its date, a currency code and
 * rate, and a comment. It is a plain holder with one getter and setter per field. It does no
 * arithmetic between the payment and the rate.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

import java.sql.Date;

public class BillPayment {
    long id ;
    long billpaymentid ;
    long billid ;
    double payment ;
    Date paymentdate ;
    /**
     * currencyid starts as "" while comment starts as null, though both getters pass through
     * FixNullString.
     */
    String currencyid = ""  ;
    double currencyrate ;
    String comment ;
    
    public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getBillpaymentid() {
		return billpaymentid;
	}
	public void setBillpaymentid(long billpaymentid) {
		this.billpaymentid = billpaymentid;
	}
	public long getBillid() {
		return billid;
	}
	public void setBillid(long billid) {
		this.billid = billid;
	}
	public double getPayment() {
		return payment;
	}
	public void setPayment(double payment) {
		this.payment = payment;
	}
	public Date getPaymentdate() {
		return paymentdate;
	}
	public void setPaymentdate(Date paymentdate) {
		this.paymentdate = paymentdate;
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
	public String getComment() {
		return MibeVo_2.FixNullString(comment);
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
    
}
