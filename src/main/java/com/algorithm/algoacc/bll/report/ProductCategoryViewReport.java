/*
 * Report row for one product in a category view, carrying names, shortcut, store, balance text,
 * numeric balances, price, value, profit and remarks. Every accessor passes its field straight
 * through with no null fixing or arithmetic, so totals such as totalvalue are filled in by the
 * caller and not derived from price and balance here.
 */
package com.algorithm.algoacc.bll.report;

public class ProductCategoryViewReport {

    String productname;
    String productcategoryname;
    String shortcut;
    String storename;
    /**
     * balance and balancewithunit are text, separate from the numeric basebalance and
     * totalbalance; setting one form does not update another.
     */
    String balancewithunit;
    String balance;
    double price;
    double basebalance;
    /**
     * totalvalue, profit and totalbalance are stored, not computed; e.g. price 5 and basebalance
     * 10 leave totalvalue at 0 until it is set.
     */
    double totalvalue;
    double profit;
    double totalbalance;
    String others;
    String remark;
    /**
     * productid is a boxed Long, unlike the other fields, so it starts null and getProductid can
     * return null; unboxing that into a long throws NullPointerException.
     */
    Long productid;

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getProductcategoryname() {
        return productcategoryname;
    }

    public void setProductcategoryname(String productcategoryname) {
        this.productcategoryname = productcategoryname;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public String getBalancewithunit() {
        return balancewithunit;
    }

    public void setBalancewithunit(String balancewithunit) {
        this.balancewithunit = balancewithunit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getBasebalance() {
        return basebalance;
    }

    public void setBasebalance(double basebalance) {
        this.basebalance = basebalance;
    }

    public double getTotalvalue() {
        return totalvalue;
    }

    public void setTotalvalue(double totalvalue) {
        this.totalvalue = totalvalue;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public double getTotalbalance() {
        return totalbalance;
    }

    public void setTotalbalance(double totalbalance) {
        this.totalbalance = totalbalance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getProductid() {
        return productid;
    }

    public void setProductid(Long productid) {
        this.productid = productid;
    }

}
