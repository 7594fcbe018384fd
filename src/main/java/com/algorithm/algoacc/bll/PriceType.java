package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

/**
 * getId returns id, not pricetypeid. The string getters pass values through
 * MibeVo_2.FixNullString, while the raw fields stay visible to the package.
 */
public class PriceType extends AlgoBLL {

    long id;
    long pricetypeid;
    String pricetypename;
    String remark;

    public PriceType() {

    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPricetypeid() {
        return pricetypeid;
    }

    public void setPricetypeid(long pricetypeid) {
        this.pricetypeid = pricetypeid;
    }

    public String getPricetypename() {
        return MibeVo_2.FixNullString(pricetypename);
    }

    public void setPricetypename(String pricetypename) {
        this.pricetypename = pricetypename;
    }

    public String getRemark() {
        return MibeVo_2.FixNullString(remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
