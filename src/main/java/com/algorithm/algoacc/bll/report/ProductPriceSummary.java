/*
 * Summary row for one product under one price type, with base, more and less prices, a profit for
 * each, a cost-price flag and a modified flag. The accessors store and return values as given; no
 * profit is derived from the prices here, and modified changes only through setModified, not when
 * another setter runs.
 */
package com.algorithm.algoacc.bll.report;

public class ProductPriceSummary {
    private long productid;
    private long pricetypeid;
    private long productpriceid;
    private String pricetypename;
    /**
     * Each price has a matching profit field of the same level, and the pairs are independent;
     * e.g. setting baseprice to 12 leaves baseprofit unchanged.
     */
    private double baseprice, moreprice, lessprice;
    private double baseprofit, moreprofit, lessprofit;
    /**
     * The field isCostPrice is read through isCostPrice() and written through setIsCostPrice, so
     * the getter shares the field's name.
     */
    private boolean isCostPrice;
    /**
     * modified starts false and stays so until setModified is called; setters such as setBaseprice
     * leave it alone.
     */
    private boolean modified;

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public long getPricetypeid() {
        return pricetypeid;
    }

    public void setPricetypeid(long pricetypeid) {
        this.pricetypeid = pricetypeid;
    }

    public long getProductpriceid() {
        return productpriceid;
    }

    public void setProductpriceid(long productpriceid) {
        this.productpriceid = productpriceid;
    }

    public String getPricetypename() {
        return pricetypename;
    }

    public void setPricetypename(String pricetypename) {
        this.pricetypename = pricetypename;
    }

    public double getLessprice() {
        return lessprice;
    }

    public void setLessprice(double lessprice) {
        this.lessprice = lessprice;
    }

    public double getLessprofit() {
        return lessprofit;
    }

    public void setLessprofit(double lessprofit) {
        this.lessprofit = lessprofit;
    }

    public double getBaseprice() {
        return baseprice;
    }

    public void setBaseprice(double baseprice) {
        this.baseprice = baseprice;
    }

    public double getBaseprofit() {
        return baseprofit;
    }

    public void setBaseprofit(double baseprofit) {
        this.baseprofit = baseprofit;
    }

    public double getMoreprice() {
        return moreprice;
    }

    public void setMoreprice(double moreprice) {
        this.moreprice = moreprice;
    }

    public double getMoreprofit() {
        return moreprofit;
    }

    public void setMoreprofit(double moreprofit) {
        this.moreprofit = moreprofit;
    }

    public boolean isCostPrice() {
        return isCostPrice;
    }

    public void setIsCostPrice(boolean isCostPrice) {
        this.isCostPrice = isCostPrice;
    }

}
