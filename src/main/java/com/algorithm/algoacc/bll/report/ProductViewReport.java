/*
 * Carries one row of a product movement view: the bill item and bill it comes from, debit and
 * credit parties, bill number, date, type and remark, currency data, running balances and display
 * values. It is a plain holder with a getter and setter for each field and no logic, so every
 * value is whatever the filling code put there. The fields have package access, so code in the
 * same package can read or write them without going through the accessors.
 */
package com.algorithm.algoacc.bll.report;

import java.sql.Date;

public class ProductViewReport {
    long billitemid;
    long creditid;
    long debitid;
    long billid;
    String creditname;
    String debitname;
    int billno;
    long product_id;
    /**
     * Typed as java.sql.Date rather than java.util.Date, so a caller holding a java.util.Date must
     * convert it before calling setBilldate.
     */
    Date billdate;
    String billtype;
    String remark;
    /**
     * The currency rate and currency id are stored side by side; nothing here applies the rate to
     * any amount.
     */
    double currencyrate;
    double currencyid;

    /**
     * Three running balances held as numbers, one for each amount kind; the class never updates
     * them, so adding up across rows is the caller's job.
     */
    double movingbasebalance;
    double movinglessbalance;
    double movingmorebalance;

    /**
     * Two more doubles that sit beside the less and more balances; they are only stored and are
     * never combined with other fields here.
     */
    double lessexp;
    double moreexp;
    /**
     * From here on the values are Strings, including quantities and prices, so any arithmetic has
     * to happen before they are set; they come back exactly as stored.
     */
    String movingbalance;
    String invalue;
    String outvalue;
    String price;
    String inamount;
    String outamount;
    /**
     * The unit is a separate string, so the quantity strings above carry no unit unless the code
     * that fills them adds one.
     */
    String unit;

    public String getInvalue() {
        return invalue;
    }

    public void setInvalue(String invalue) {
        this.invalue = invalue;
    }

    public String getOutvalue() {
        return outvalue;
    }

    public void setOutvalue(String outvalue) {
        this.outvalue = outvalue;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInamount() {
        return inamount;
    }

    public void setInamount(String inamount) {
        this.inamount = inamount;
    }

    public String getOutamount() {
        return outamount;
    }

    public void setOutamount(String outamount) {
        this.outamount = outamount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMovingbalance() {
        return movingbalance;
    }

    public void setMovingbalance(String movingbalance) {
        this.movingbalance = movingbalance;
    }

    public double getMovingbasebalance() {
        return movingbasebalance;
    }

    public void setMovingbasebalance(double movingbasebalance) {
        this.movingbasebalance = movingbasebalance;
    }

    public double getMovinglessbalance() {
        return movinglessbalance;
    }

    public void setMovinglessbalance(double movinglessbalance) {
        this.movinglessbalance = movinglessbalance;
    }

    public double getMovingmorebalance() {
        return movingmorebalance;
    }

    public void setMovingmorebalance(double movingmorebalance) {
        this.movingmorebalance = movingmorebalance;
    }

    public String getDebitname() {
        return debitname;
    }

    public void setDebitname(String debitname) {
        this.debitname = debitname;
    }

    public long getDebitid() {

        return debitid;
    }

    public void setDebitid(long debitid) {
        this.debitid = debitid;
    }

    public long getCreditid() {
        return creditid;
    }

    public void setCreditid(long creditid) {
        this.creditid = creditid;
    }

    public long getBillid() {
        return billid;
    }

    public void setBillid(long billid) {
        this.billid = billid;
    }

    public long getBillitemid() {
        return billitemid;
    }

    public void setBillitemid(long billitemid) {
        this.billitemid = billitemid;
    }



    public String getCreditname() {
        return creditname;
    }

    public void setCreditname(String creditname) {
        this.creditname = creditname;
    }

    public int getBillno() {
        return billno;
    }

    public void setBillno(int billno) {
        this.billno = billno;
    }

    public Date getBilldate() {
        return billdate;
    }

    public void setBilldate(Date billdate) {
        this.billdate = billdate;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getLessexp() {
        return lessexp;
    }

    public void setLessexp(double lessexp) {
        this.lessexp = lessexp;
    }

    public double getMoreexp() {
        return moreexp;
    }

    public void setMoreexp(double moreexp) {
        this.moreexp = moreexp;
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public double getCurrencyrate() {
        return currencyrate;
    }

    public void setCurrencyrate(double currencyrate) {
        this.currencyrate = currencyrate;
    }

    public double getCurrencyid() {
        return currencyid;
    }

    public void setCurrencyid(double currencyid) {
        this.currencyid = currencyid;
    }
}
