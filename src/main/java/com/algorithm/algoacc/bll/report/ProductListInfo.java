/*
 * Row describing one product entry in a list, carrying the category, product, item and
 * product-in-store ids together with the category, product and store names and a balance kept as
 * text. It has only pass-through accessors, so the ids start at 0 and the strings at null until
 * set.
 */
package com.algorithm.algoacc.bll.report;

public class ProductListInfo {
    private String productcategname;
    private long productcategid;
    private long productid;
    /**
     * productitemid and productinstoreid are separate links; 0 is their value when never set, and
     * nothing here tells an unset id from a real 0.
     */
    private long productitemid;
    private long productinstoreid;
    private String productname;
    private String storename;
    private long storeid;
    /**
     * balance is a String, so any number formatting is done before it is set.
     */
    private String balance;

    public String getProductcategname() {
        return productcategname;
    }

    public void setProductcategname(String productcategname) {
        this.productcategname = productcategname;
    }

    public long getProductcategid() {
        return productcategid;
    }

    public void setProductcategid(long productcategid) {
        this.productcategid = productcategid;
    }

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public long getProductitemid() {
        return productitemid;
    }

    public void setProductitemid(long productitemid) {
        this.productitemid = productitemid;
    }

    public long getProductinstoreid() {
        return productinstoreid;
    }

    public void setProductinstoreid(long productinstoreid) {
        this.productinstoreid = productinstoreid;
    }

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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public long getStoreid() {
        return storeid;
    }

    public void setStoreid(long storeid) {
        this.storeid = storeid;
    }
}
