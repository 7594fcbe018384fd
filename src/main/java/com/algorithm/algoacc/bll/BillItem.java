/*
 * Describes one line of a bill: its bill and product ids, quantities in a base unit and two other
 * units with their exp values, prices, discount, tax, a gift flag, and names and units for
 * display. calcTotal is the only method that derives anything; every other method stores or
 * returns one field. It does not extend AlgoBLL, so although it has a getId it cannot be passed
 * where an AlgoBLL is expected.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public class BillItem {

	long id;
	long billitemid;
	long billid;
	long productitemid;
	double baseamount;
	double lessamount;
	double moreamount;
	double lessexp;
	double moreexp;
	double price;
	double costprice;
	double discount;
	double itemtax;
	/**
	 * Capitalised field name, so setRemark assigns it without this, relying on the parameter name
	 * differing in case.
	 */
	String Remark;
	int isgift;
	/**
	 * Read by isService and written by setService, which pair under JavaBeans naming as a property
	 * called service.
	 */
	boolean isService;
	double customerprice;
	int whichamountprice;
	String productname;
	String storename;
	String baseunit;
	String lessunit;
	String moreunit;
	String shortcut;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBillitemid() {
		return billitemid;
	}

	public void setBillitemid(long billitemid) {
		this.billitemid = billitemid;
	}

	public long getBillid() {
		return billid;
	}

	public void setBillid(long billid) {
		this.billid = billid;
	}

	public long getProductitemid() {
		return productitemid;
	}

	public void setProductitemid(long productitemid) {
		this.productitemid = productitemid;
	}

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

	public int getWhichamountprice() {
		return whichamountprice;
	}

	public void setWhichamountprice(int whichamountprice) {
		this.whichamountprice = whichamountprice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getCostprice() {
		return costprice;
	}

	public void setCostprice(double costprice) {
		this.costprice = costprice;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getItemtax() {
		return itemtax;
	}

	public void setItemtax(double itemtax) {
		this.itemtax = itemtax;
	}

	public String getRemark() {
		return MibeVo_2.FixNullString(Remark);
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public int getIsgift() {
		return isgift;
	}

	public void setIsgift(int isgift) {
		this.isgift = isgift;
	}

	public double getCustomerprice() {
		return customerprice;
	}

	public void setCustomerprice(double customerprice) {
		this.customerprice = customerprice;
	}

	public String getProductname() {
		return MibeVo_2.FixNullString(productname);
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getStorename() {
		return MibeVo_2.FixNullString(storename);
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getBaseunit() {
		return MibeVo_2.FixNullString(baseunit);
	}

	public void setBaseunit(String baseunit) {
		this.baseunit = baseunit;
	}

	public String getLessunit() {
		return MibeVo_2.FixNullString(lessunit);
	}

	public void setLessunit(String lessunit) {
		this.lessunit = lessunit;
	}

	public String getMoreunit() {
		return MibeVo_2.FixNullString(moreunit);
	}

	public void setMoreunit(String moreunit) {
		this.moreunit = moreunit;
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

	public boolean isService() {
		return isService;
	}

	public void setService(boolean isService) {
		this.isService = isService;
	}

	/**
	 * Multiplies price by the sum of the three amounts, then subtracts discount once for the whole
	 * line, not per unit. For example, price 2.5 with amounts 4, 1 and 0 and discount 1 gives 2.5
	 * * 5 - 1 = 11.5. itemtax, costprice, customerprice, whichamountprice and the exp values play
	 * no part, so the three amounts are added as if they were in one unit. Nothing clamps the
	 * result, so a discount larger than the gross gives a negative total.
	 */
	public double calcTotal() {
		return price * (getBaseamount() + getLessamount() + getMoreamount()) - getDiscount();
	}

	public String getShortcut() {
		return MibeVo_2.FixNullString(shortcut);
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}

}
