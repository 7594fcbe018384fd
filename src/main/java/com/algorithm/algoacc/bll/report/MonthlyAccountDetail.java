package com.algorithm.algoacc.bll.report;

import java.sql.Date;

/**
 * One row of the personal expense overview: an account (or category) with its balance for a month.
 * month is zero-based, as in Calendar; color is an ARGB int.
 */
public class MonthlyAccountDetail {

    private long accountid;
    private String accountname;
    private double balance;
    private int month;
    private int year;
    private Date date;
    private int color;

    public long getAccountid() {
        return accountid;
    }

    public void setAccountid(long accountid) {
        this.accountid = accountid;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
