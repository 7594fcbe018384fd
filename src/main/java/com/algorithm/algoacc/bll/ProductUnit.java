/*
 * Unit-of-measure record extending AlgoBLL, overriding its getId to return this class's own id
 * field.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public class ProductUnit extends AlgoBLL {

    /**
     * Fields start at zero and empty text, so a unit that was never filled has id 0 and a blank
     * name and remark.
     */
    long id = 0;
    long produnitid = 0;
    String produnitname = "";
    /**
     * unitprecision is an int stored unchecked; negative values are accepted.
     */
    int unitprecision = 0;
    String remark = "";

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProdunitid() {
        return produnitid;
    }

    public void setProdunitid(long produnitid) {
        this.produnitid = produnitid;
    }

    /**
     * The name and the remark pass through MibeVo_2.FixNullString on the way out, while their
     * setters store the raw argument.
     */
    public String getProdunitname() {
        return MibeVo_2.FixNullString(produnitname);
    }

    public void setProdunitname(String produnitname) {
        this.produnitname = produnitname;
    }

    public int getUnitprecision() {
        return unitprecision;
    }

    public void setUnitprecision(int unitprecision) {
        this.unitprecision = unitprecision;
    }

    public String getRemark() {
        return MibeVo_2.FixNullString(remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
