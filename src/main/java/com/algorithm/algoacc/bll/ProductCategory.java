/*
 * Holds one product category: ids, a parent id and level, a name and remark, and int flags named
 * for serial numbers, expiry dates, lots, less and more units, dimensions and tax. The class only
 * stores values. getId returns id, which is separate from prodcategid.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public class ProductCategory extends AlgoBLL {
    /**
     * Package-private, so code in this package can bypass the getters.
     */
    long id;
    long prodcategid;
    /**
     * parentid and level are stored as given. Nothing here checks that level matches the depth
     * reached by following parentid.
     */
    long parentid;
    /**
     * prodcategname and remark start as "", so a fresh category has non-null text in both before
     * any setter runs. A setter can still store null.
     */
    String prodcategname = "";
    /**
     * The has flags are ints defaulting to 0, not booleans, so any value a setter receives is kept
     * as is.
     */
    int hasserialno;
    int hasexpiredate;
    int haslot;
    int haslessunit;
    int hasmoreunit;
    int hasdimentions;
    int hastax;
    String remark = "";
    int visible;
    int level;

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public ProductCategory() {

    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProdcategid() {
        return prodcategid;
    }

    public void setProdcategid(long prodcategid) {
        this.prodcategid = prodcategid;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public String getProdcategname() {
        return MibeVo_2.FixNullString(prodcategname);
    }

    public void setProdcategname(String prodcategname) {
        this.prodcategname = prodcategname;
    }

    public int getHasserialno() {
        return hasserialno;
    }

    public void setHasserialno(int hasserialno) {
        this.hasserialno = hasserialno;
    }

    public int getHasexpiredate() {
        return hasexpiredate;
    }

    public void setHasexpiredate(int hasexpiredate) {
        this.hasexpiredate = hasexpiredate;
    }

    public int getHaslot() {
        return haslot;
    }

    public void setHaslot(int haslot) {
        this.haslot = haslot;
    }

    public int getHaslessunit() {
        return haslessunit;
    }

    public void setHaslessunit(int haslessunit) {
        this.haslessunit = haslessunit;
    }

    public int getHasmoreunit() {
        return hasmoreunit;
    }

    public void setHasmoreunit(int hasmoreunit) {
        this.hasmoreunit = hasmoreunit;
    }

    public int getHasdimentions() {
        return hasdimentions;
    }

    public void setHasdimentions(int hasdimentions) {
        this.hasdimentions = hasdimentions;
    }

    public int getHastax() {
        return hastax;
    }

    public void setHastax(int hastax) {
        this.hastax = hastax;
    }

    public String getRemark() {
        return MibeVo_2.FixNullString(remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
