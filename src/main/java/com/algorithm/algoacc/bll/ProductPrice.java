/*
 * Plain data holder for one product's prices under one price type, with three price levels (base,
 * more, less) and a matching win value for each. All members are plain getters and setters with no
 * validation or derivation, so the win values are not computed from the prices here and must be
 * set by the caller.
 */
package com.algorithm.algoacc.bll;

public class ProductPrice {
    long id;
    long productpriceid;
    /**
     * pricetypeid and productid together point to the price type and product this row prices;
     * nothing here enforces that the pair is unique.
     */
    long pricetypeid;
    long productid;
    double moreprice;
    double baseprice;
    double lessprice;
    /**
     * The win fields are declared in less, base, more order, unlike the prices above; the getters
     * and setters match them by name, not by position.
     */
    double lesswin;
    double basewin;
    double morewin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductpriceid() {
        return productpriceid;
    }

    public void setProductpriceid(long productpriceid) {
        this.productpriceid = productpriceid;
    }

    public long getPricetypeid() {
        return pricetypeid;
    }

    public void setPricetypeid(long pricetypeid) {
        this.pricetypeid = pricetypeid;
    }

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public double getMoreprice() {
        return moreprice;
    }

    public void setMoreprice(double moreprice) {
        this.moreprice = moreprice;
    }

    public double getBaseprice() {
        return baseprice;
    }

    public void setBaseprice(double baseprice) {
        this.baseprice = baseprice;
    }

    public double getLessprice() {
        return lessprice;
    }

    public void setLessprice(double lessprice) {
        this.lessprice = lessprice;
    }

    public double getLesswin() {
        return lesswin;
    }

    public void setLesswin(double lesswin) {
        this.lesswin = lesswin;
    }

    public double getBasewin() {
        return basewin;
    }

    public void setBasewin(double basewin) {
        this.basewin = basewin;
    }

    public double getMorewin() {
        return morewin;
    }

    public void setMorewin(double morewin) {
        this.morewin = morewin;
    }

}
