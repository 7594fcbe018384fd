/*
 * Plain data holder for one product's record in a store: two ids, the product and store
 * references, and three parallel sets of opening balance and opening price. Each getter returns
 * its field unchanged and each setter overwrites it with no checks, so a new instance holds zeros
 * until set.
 */
package com.algorithm.algoacc.bll;

public class ProductInStore {
    /**
     * id and productinstoreid are separate longs; nothing here keeps them equal or links one to
     * the other.
     */
    long id;
    long productinstoreid;
    long productid;
    /**
     * The base, more and less balances are independent doubles; no setter derives one from another
     * or checks the sign, so negative or fractional values are stored as given.
     */
    double basebeginbalance;
    double morebeginbalance;
    double lessbeginbalance;
    /**
     * Opening prices follow the same base, more and less triple as the balances above, each stored
     * without rounding.
     */
    double basebeginprice;
    double morebeginprice;
    double lessbeginprice;
    long storeid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductinstoreid() {
        return productinstoreid;
    }

    public void setProductinstoreid(long productinstoreid) {
        this.productinstoreid = productinstoreid;
    }

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public double getBasebeginbalance() {
        return basebeginbalance;
    }

    public void setBasebeginbalance(double basebeginbalance) {
        this.basebeginbalance = basebeginbalance;
    }

    public double getMorebeginbalance() {
        return morebeginbalance;
    }

    public void setMorebeginbalance(double morebeginbalance) {
        this.morebeginbalance = morebeginbalance;
    }

    public double getLessbeginbalance() {
        return lessbeginbalance;
    }

    public void setLessbeginbalance(double lessbeginbalance) {
        this.lessbeginbalance = lessbeginbalance;
    }

    public double getBasebeginprice() {
        return basebeginprice;
    }

    public void setBasebeginprice(double basebeginprice) {
        this.basebeginprice = basebeginprice;
    }

    public double getMorebeginprice() {
        return morebeginprice;
    }

    public void setMorebeginprice(double morebeginprice) {
        this.morebeginprice = morebeginprice;
    }

    public double getLessbeginprice() {
        return lessbeginprice;
    }

    public void setLessbeginprice(double lessbeginprice) {
        this.lessbeginprice = lessbeginprice;
    }

    public long getStoreid() {
        return storeid;
    }

    public void setStoreid(long storeid) {
        this.storeid = storeid;
    }

}
