/*
 * Data holder for one step of an average price calculation: three amounts, a moving value, a price
 * and an int bill type. It has only getters and setters and does no arithmetic itself.
 */
package com.algorithm.algoacc.bll.report;

public class AvergePirceCalc {

    private double baseamount;
    private double lessamount;
    private double moreamount;
    /**
     * moving is stored as given; nothing here updates it from the amounts or the price.
     */
    private double moving;
    private double price;
    /**
     * billtype is a bare int with no constants or range check here.
     */
    private int billtype;

    public double getBaseamount() {
        return baseamount;
    }

    public void setBaseamount(double baseamount) {
        this.baseamount = baseamount;
    }

    public double getLessamount() {
        return lessamount;
    }

    public void setLessamount(double lessamount) {
        this.lessamount = lessamount;
    }

    public double getMoreamount() {
        return moreamount;
    }

    public void setMoreamount(double moreamount) {
        this.moreamount = moreamount;
    }

    public double getMoving() {
        return moving;
    }

    public void setMoving(double moving) {
        this.moving = moving;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getBilltype() {
        return billtype;
    }

    public void setBilltype(int billtype) {
        this.billtype = billtype;
    }

}
