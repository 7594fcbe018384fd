/*
 * Store record extending AlgoBLL, holding the store's ids, name, contact text and remark. It
 * overrides getId to return its own id field; every text getter wraps its field in
 * MibeVo_2.FixNullString, and every setter stores its argument unchanged.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public class Store extends AlgoBLL {

    /**
     * id and storeid are distinct fields; getId, the AlgoBLL override, returns id, not storeid.
     */
    long id;
    long storeid;
    /**
     * The text fields start null, and reads go through FixNullString, so callers get that method's
     * result rather than the raw field.
     */
    String storename;
    String address;
    String phone1;
    String phone2;
    String fax;
    String remark;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStoreid() {
        return storeid;
    }

    public void setStoreid(long storeid) {
        this.storeid = storeid;
    }

    public String getStorename() {
        return MibeVo_2.FixNullString(storename);
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getAddress() {
        return MibeVo_2.FixNullString(address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone1() {
        return MibeVo_2.FixNullString(phone1);
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return MibeVo_2.FixNullString(phone2);
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getFax() {
        return MibeVo_2.FixNullString(fax);
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getRemark() {
        return MibeVo_2.FixNullString(remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
