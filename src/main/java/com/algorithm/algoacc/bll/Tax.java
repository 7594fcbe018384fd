/*
 * Holds one tax row as plain values. Each setter stores its value unchanged, and taxpercent gets
 * no range check. The fields are package-private, so code in the same package can read or set them
 * directly.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

/**
 * getId returns id (the local row), not taxid (the PC's id). The string getters pass values
 * through MibeVo_2.FixNullString.
 */
public class Tax extends AlgoBLL {

    long id;
    /**
     * Kept separate from id, so a row keeps both keys.
     */
    long taxid;
    String taxname;
    double taxpercent;
    String remark;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTaxid() {
        return taxid;
    }

    public void setTaxid(long taxid) {
        this.taxid = taxid;
    }

    public String getTaxname() {
        return MibeVo_2.FixNullString(taxname);
    }

    public void setTaxname(String taxname) {
        this.taxname = taxname;
    }

    public double getTaxpercent() {
        return taxpercent;
    }

    public void setTaxpercent(double taxpercent) {
        this.taxpercent = taxpercent;
    }

    public String getRemark() {
        return MibeVo_2.FixNullString(remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
