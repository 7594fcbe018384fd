/*
 * Holds three independent product balances, base, less and more, as doubles with plain getters and
 * setters and no conversion between them; a new instance holds zeros.
 */
package com.algorithm.algoacc.bll.report;

public class ProductBalance {
    private double basebalance;
    private double lessbalance;
    private double morebalance;

    public double getBasebalance() {
        return basebalance;
    }

    public void setBasebalance(double basebalance) {
        this.basebalance = basebalance;
    }

    public double getLessbalance() {
        return lessbalance;
    }

    public void setLessbalance(double lessbalance) {
        this.lessbalance = lessbalance;
    }

    public double getMorebalance() {
        return morebalance;
    }

    public void setMorebalance(double morebalance) {
        this.morebalance = morebalance;
    }

}
