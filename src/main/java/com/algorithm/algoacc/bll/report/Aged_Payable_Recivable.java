/*
 * Report row for one account in an aged payable or receivable listing: id, currency, account and
 * category names, five bucket balances and a total. The text getters route through
 * MibeVo_2.FixNullString while the number accessors pass values straight through.
 */
package com.algorithm.algoacc.bll.report;

import MibeVo.MibeVo_2;

public class Aged_Payable_Recivable {
    private long id;
    private String currency_id;
    private String account_name;
    private String categ_Name;

    /**
     * balanceg1 to balanceg5 are five separate buckets; this class defines nothing about which age
     * range each one covers.
     */
    private double balanceg1;
    private double balanceg2;
    private double balanceg3;
    private double balanceg4;
    private double balanceg5;

    /**
     * Total is set on its own and not computed from the five buckets, so it equals their sum only
     * if the caller keeps it so; e.g. buckets 10, 20, 0, 0, 5 need Total set to 35.
     */
    private double Total;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCurrency_id() {
        return MibeVo_2.FixNullString(currency_id);
    }

    public void setCurrency_id(String currency_id) {
        this.currency_id = currency_id;
    }

    public String getAccount_name() {
        return MibeVo_2.FixNullString(account_name);
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getCateg_Name() {
        return MibeVo_2.FixNullString(categ_Name);
    }

    public void setCateg_Name(String categ_Name) {
        this.categ_Name = categ_Name;
    }

    public double getBalanceg1() {
        return balanceg1;
    }

    public void setBalanceg1(double balanceg1) {
        this.balanceg1 = balanceg1;
    }

    public double getBalanceg2() {
        return balanceg2;
    }

    public void setBalanceg2(double balanceg2) {
        this.balanceg2 = balanceg2;
    }

    public double getBalanceg3() {
        return balanceg3;
    }

    public void setBalanceg3(double balanceg3) {
        this.balanceg3 = balanceg3;
    }

    public double getBalanceg4() {
        return balanceg4;
    }

    public void setBalanceg4(double balanceg4) {
        this.balanceg4 = balanceg4;
    }

    public double getBalanceg5() {
        return balanceg5;
    }

    public void setBalanceg5(double balanceg5) {
        this.balanceg5 = balanceg5;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double Total) {
        this.Total = Total;
    }

}
