/*
 * Report row for one account within an account category, carrying names, currency, debit and
 * credit totals, and the amount and date of the latest payment and the latest debit. Getters and
 * setters pass values straight through with no FixNullString wrapping, so null text fields reach
 * callers as null.
 */
package com.algorithm.algoacc.bll.report;

import java.sql.Date;

public class AccCategViewReport {

    /**
     * account_id and acc_categ_id link the row to its account and its category; nothing here
     * checks that they belong together.
     */
    private long account_id;
    private long acc_categ_id;
    private String currency_id;
    private String account_name;
    private String categ_name;
    /**
     * debit and credit are stored separately; this class derives no balance from them.
     */
    private double debit;
    private double credit;
    /**
     * last_payment pairs with last_payment_date and last_debit with last_debit_date; each amount
     * and date is set independently, so one can be filled while the other stays 0 or null.
     */
    private double last_payment;
    private Date last_payment_date;
    private double last_debit;
    private Date last_debit_date;
    private String remark;

    public long getAccount_id() {
        return account_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public long getAcc_categ_id() {
        return acc_categ_id;
    }

    public void setAcc_categ_id(long acc_categ_id) {
        this.acc_categ_id = acc_categ_id;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(String currency_id) {
        this.currency_id = currency_id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getCateg_name() {
        return categ_name;
    }

    public void setCateg_name(String categ_name) {
        this.categ_name = categ_name;
    }

    public double getDebit() {
        return debit;
    }

    public void setDebit(double debit) {
        this.debit = debit;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getLast_payment() {
        return last_payment;
    }

    public void setLast_payment(double last_payment) {
        this.last_payment = last_payment;
    }

    public Date getLast_payment_date() {
        return last_payment_date;
    }

    public void setLast_payment_date(Date last_payment_date) {
        this.last_payment_date = last_payment_date;
    }

    public double getLast_debit() {
        return last_debit;
    }

    public void setLast_debit(double last_debit) {
        this.last_debit = last_debit;
    }

    public Date getLast_debit_date() {
        return last_debit_date;
    }

    public void setLast_debit_date(Date last_debit_date) {
        this.last_debit_date = last_debit_date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
