/*
 * Plain data holder for one tracked item under a product-in-store record, linked by
 * productinstoreid, with serial and lot text, an expiry date and three balances. The text getters
 * route through MibeVo_2.FixNullString while the setters store the argument as given, so a getter
 * need not return exactly what was set.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

import java.sql.Date;

public class ProductItem {
    long id;
    long productitemid;
    long productinstoreid;
    String serialno;
    String lotno;
    /**
     * java.sql.Date is mutable, and the setter and getter pass the same reference through, so a
     * caller that changes that object changes this item's expiry date.
     */
    Date expiredate;
    double basebalance;
    double morebalance;
    double lessbalance;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    /**
     * Returns the result of FixNullString on the stored serial number rather than the raw field.
     */
    public String getSerialno() {
        return MibeVo_2.FixNullString(serialno);
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getLotno() {
        return MibeVo_2.FixNullString(lotno);
    }

    public void setLotno(String lotno) {
        this.lotno = lotno;
    }

    public Date getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(Date expiredate) {
        this.expiredate = expiredate;
    }

    public double getBasebalance() {
        return basebalance;
    }

    public void setBasebalance(double basebalance) {
        this.basebalance = basebalance;
    }

    public double getMorebalance() {
        return morebalance;
    }

    public void setMorebalance(double morebalance) {
        this.morebalance = morebalance;
    }

    public double getLessbalance() {
        return lessbalance;
    }

    public void setLessbalance(double lessbalance) {
        this.lessbalance = lessbalance;
    }

}
