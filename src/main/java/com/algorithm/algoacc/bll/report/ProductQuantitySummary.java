/*
 * Holds one product's quantity figures for one store as a mutable bean: the product, store and
 * store-record ids, the store name, three amounts and two flags. Callers fill it through setters
 * and read it back through getters. No method computes or checks anything, so keeping the ids and
 * amounts consistent is up to the code that fills it.
 */
package com.algorithm.algoacc.bll.report;

public class ProductQuantitySummary {
    private long productitemid;
    private long storeid;
    private long productid;
    private String storename;
    /**
     * The three amounts (less, base, more) are independent doubles; nothing here converts between
     * them or keeps them in step.
     */
    private double lessamount;

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
    private double baseamount;
    private double moreamount;
    /**
     * Starts false and changes only through setModified; the class never sets it on its own.
     */
    private boolean modified;
    private long productinstoreid;
    private boolean putInStore;

    public long getProductitemid() {
        return productitemid;
    }

    public void setProductitemid(long productitemid) {
        this.productitemid = productitemid;
    }

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public double getLessamount() {
        return lessamount;
    }

    public void setLessamount(double lessamount) {
        this.lessamount = lessamount;
    }

    public double getBaseamount() {
        return baseamount;
    }

    public void setBaseamount(double baseamount) {
        this.baseamount = baseamount;
    }

    public double getMoreamount() {
        return moreamount;
    }

    public void setMoreamount(double moreamount) {
        this.moreamount = moreamount;
    }

    public long getStoreid() {
        return storeid;
    }

    public void setStoreid(long storeid) {
        this.storeid = storeid;
    }

    public long getProductinstoreid() {
        return productinstoreid;
    }

    public void setProductinstoreid(long productinstoreid) {
        this.productinstoreid = productinstoreid;
    }

    public boolean isPutInStore() {
        return putInStore;
    }

    public void setPutInStore(boolean putInStore) {
        this.putInStore = putInStore;
    }
}
