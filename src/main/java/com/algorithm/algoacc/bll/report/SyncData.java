/*
 * Pairs figures for one table from two sides, PC and Android, so the two can be compared. Each
 * side has a record count, an id, a numeric balance and a formatted balance string, and the whole
 * record is tagged with a company id and a table name. No method compares or formats anything;
 * values are only set and read through the accessors.
 */
package com.algorithm.algoacc.bll.report;

public class SyncData {


    private long companyid;
    private String tablename ;
    /**
     * Each pc_ field has an android_ twin of the same type; keep them paired when adding a new
     * measure so both sides stay comparable.
     */
    private long pc_recordcount;
    private long android_recordcount ;
    private long pc_id;
    private long android_id;
    private double pc_balance ;
    private double android_balance ;
    /**
     * The two formatted balances start as empty strings rather than null, so their getters return
     * a non-null value until a caller sets null. The numeric balances are not formatted into them
     * automatically.
     */
    private String pc_formatedbalance ="";
    private String android_formatedbalance="";


    public long getCompanyid() {
        return companyid;
    }

    public void setCompanyid(long companyid) {
        this.companyid = companyid;
    }

    public String getPc_formatedbalance() {
        return pc_formatedbalance;
    }

    public void setPc_formatedbalance(String pc_formatedbalance) {
        this.pc_formatedbalance = pc_formatedbalance;
    }

    public String getAndroid_formatedbalance() {
        return android_formatedbalance;
    }

    public void setAndroid_formatedbalance(String android_formatedbalance) {
        this.android_formatedbalance = android_formatedbalance;
    }

    public double getPc_balance() {
        return pc_balance;
    }

    public void setPc_balance(double pc_balance) {
        this.pc_balance = pc_balance;
    }

    public double getAndroid_balance() {
        return android_balance;
    }

    public void setAndroid_balance(double android_balance) {
        this.android_balance = android_balance;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public long getPc_recordcount() {
        return pc_recordcount;
    }

    public void setPc_recordcount(long pc_recordcount) {
        this.pc_recordcount = pc_recordcount;
    }

    public long getAndroid_recordcount() {
        return android_recordcount;
    }

    public void setAndroid_recordcount(long android_recordcount) {
        this.android_recordcount = android_recordcount;
    }

    public long getPc_id() {
        return pc_id;
    }

    public void setPc_id(long pc_id) {
        this.pc_id = pc_id;
    }

    public long getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(long android_id) {
        this.android_id = android_id;
    }
}
