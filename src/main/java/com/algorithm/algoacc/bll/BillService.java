/*
 * Records a service charge attached to a bill: the bill id, the account id it is charged to, a
 * price and a remark. Each field has one getter and setter, and only remark passes through
 * FixNullString on the way out.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public class BillService {
	long id;
	long billserviceid;
	long billid;
	long accountid;
	double serviceprice;
	String remark;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getBillserviceid() {
		return billserviceid;
	}

	public void setBillserviceid(long billserviceid) {
		this.billserviceid = billserviceid;
	}

	public long getBillid() {
		return billid;
	}

	public void setBillid(long billid) {
		this.billid = billid;
	}

	public long getAccountid() {
		return accountid;
	}

	public void setAccountid(long accountid) {
		this.accountid = accountid;
	}

	public double getServiceprice() {
		return serviceprice;
	}

	public void setServiceprice(double serviceprice) {
		this.serviceprice = serviceprice;
	}

	public String getRemark() {
		return MibeVo_2.FixNullString(remark);
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
