/*
 * Describes a kind of bill: numeric ids, billkind and inout codes stored as ints, and a name,
 * serviceside, refreshaccom and remark stored as strings. Every string getter passes its field
 * through FixNullString, and no setter validates its input.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public class BillType {
	long id;
	long billtypeid;
	/**
	 * billkind and inout are plain ints with no range enforced here; their meaning lies with the
	 * code that reads them.
	 */
	int billkind ;
	String billtypename;
	int inout ;
	String serviceside ;
	String refreshaccom ;
	String remark ;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getBilltypeid() {
		return billtypeid;
	}
	public void setBilltypeid(long billtypeid) {
		this.billtypeid = billtypeid;
	}
	public int getBillkind() {
		return billkind;
	}
	public void setBillkind(int billkind) {
		this.billkind = billkind;
	}
	public String getBilltypename() {
		return MibeVo_2.FixNullString(billtypename);
	}
	public void setBilltypename(String billtypename) {
		this.billtypename = billtypename;
	}
	public int getInout() {
		return inout;
	}
	public void setInout(int inout) {
		this.inout = inout;
	}
	public String getServiceside() {
		return MibeVo_2.FixNullString(serviceside);
	}
	public void setServiceside(String serviceside) {
		this.serviceside = serviceside;
	}
	public String getRefreshaccom() {
		return MibeVo_2.FixNullString(refreshaccom);
	}
	public void setRefreshaccom(String refreshaccom) {
		this.refreshaccom = refreshaccom;
	}
	public String getRemark() {
		return MibeVo_2.FixNullString(remark);
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
}
