/*
 * Holds one product record: category, three units with their factors and cost prices, tax id,
 * physical sizes, stock limits, barcodes, descriptions and a shelf position. There is no logic:
 * getters return what setters stored, and every String getter passes its field through
 * MibeVo_2.FixNullString. getId reports id, which is separate from productid.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

public class Product extends AlgoBLL {
    /**
     * Package-private, so classes in this package can read or change the raw fields directly and
     * skip the FixNullString step of the getters.
     */
    long id;
    long productid;
    long productcategid;
    String productname;
    String shortcut;
    /**
     * The base, more and less unit ids are independent. Nothing here checks that they differ or
     * that the more and less ids are set together with their moreexp and lessexp factors.
     */
    long baseunitid;
    long moreunitid;
    long lessunitid;
    /**
     * Plain doubles defaulting to 0, with no range checks in the setters.
     */
    double lessexp;
    double moreexp;
    /**
     * Just a long reference; no tax rate or lookup lives in this class.
     */
    long taxid;
    /**
     * One cost price per unit kind, each kept separately; nothing derives one from another through
     * the factors.
     */
    double basecostprice;
    double morecostprice;
    double lesscostprice;
    /**
     * Sizes are kept as free text, not numbers, so they are neither parsed nor validated.
     */
    String width;
    String height;
    String depth;
    String remark;
    String info;
    String diameter;
    /**
     * Limits and reorder values are stored independently, so a minlimit above maxlimit is
     * accepted.
     */
    double maxlimit;
    double minlimit;
    double reorderlevel;
    double reorderquantity;
    /**
     * One barcode per unit kind, again free text with no uniqueness check here.
     */
    String basebarcode;
    String morebarcode;
    String lessbarcode;
    String description1;
    String description2;
    String description3;

    /**
     * Shelf, row and arrayposition are int coordinates that default to 0.
     */
    int Shelf;
    int row;
    int arrayposition;
    /**
     * An int rather than a boolean, so callers supply and test numeric values. show_in_summary
     * below is the only private field.
     */
    int visible;
    private int show_in_summary;

    public int getShow_in_summary() {
        return show_in_summary;
    }

    public void setShow_in_summary(int show_in_summary) {
        this.show_in_summary = show_in_summary;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    /**
     * Overrides AlgoBLL's id with the id field, not productid.
     */
    @Override
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductid() {
        return this.productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public long getProductcategid() {
        return this.productcategid;
    }

    public void setProductcategid(long productcategid) {
        this.productcategid = productcategid;
    }

    public String getProductname() {
        return MibeVo_2.FixNullString(this.productname);
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getShortcut() {
        return MibeVo_2.FixNullString(this.shortcut);
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public long getBaseunitid() {
        return this.baseunitid;
    }

    public void setBaseunitid(long baseunitid) {
        this.baseunitid = baseunitid;
    }

    public long getMoreunitid() {
        return this.moreunitid;
    }

    public void setMoreunitid(long moreunitid) {
        this.moreunitid = moreunitid;
    }

    public long getLessunitid() {
        return this.lessunitid;
    }

    public void setLessunitid(long lessunitid) {
        this.lessunitid = lessunitid;
    }

    public double getLessexp() {
        return this.lessexp;
    }

    public void setLessexp(double lessexp) {
        this.lessexp = lessexp;
    }

    public double getMoreexp() {
        return this.moreexp;
    }

    public void setMoreexp(double moreexp) {
        this.moreexp = moreexp;
    }

    public long getTaxid() {
        return this.taxid;
    }

    public void setTaxid(long taxid) {
        this.taxid = taxid;
    }

    public double getBasecostprice() {
        return this.basecostprice;
    }

    public void setBasecostprice(double basecostprice) {
        this.basecostprice = basecostprice;
    }

    public double getMorecostprice() {
        return this.morecostprice;
    }

    public void setMorecostprice(double morecostprice) {
        this.morecostprice = morecostprice;
    }

    public double getLesscostprice() {
        return this.lesscostprice;
    }

    public void setLesscostprice(double lesscostprice) {
        this.lesscostprice = lesscostprice;
    }

    public String getWidth() {
        return MibeVo_2.FixNullString(this.width);
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return MibeVo_2.FixNullString(this.height);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDepth() {
        return MibeVo_2.FixNullString(this.depth);
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public String getRemark() {
        return MibeVo_2.FixNullString(this.remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInfo() {
        return MibeVo_2.FixNullString(this.info);
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDiameter() {
        return MibeVo_2.FixNullString(this.diameter);
    }

    public void setDiameter(String diameter) {
        this.diameter = diameter;
    }

    public double getMaxlimit() {
        return this.maxlimit;
    }

    public void setMaxlimit(double maxlimit) {
        this.maxlimit = maxlimit;
    }

    public double getMinlimit() {
        return this.minlimit;
    }

    public void setMinlimit(double minlimit) {
        this.minlimit = minlimit;
    }

    public double getReorderlevel() {
        return this.reorderlevel;
    }

    public void setReorderlevel(double reorderlevel) {
        this.reorderlevel = reorderlevel;
    }

    public double getReorderquantity() {
        return this.reorderquantity;
    }

    public void setReorderquantity(double reorderquantity) {
        this.reorderquantity = reorderquantity;
    }

    public String getBasebarcode() {
        return MibeVo_2.FixNullString(this.basebarcode);
    }

    public void setBasebarcode(String basebarcode) {
        this.basebarcode = basebarcode;
    }

    public String getMorebarcode() {
        return MibeVo_2.FixNullString(this.morebarcode);
    }

    public void setMorebarcode(String morebarcode) {
        this.morebarcode = morebarcode;
    }

    public String getLessbarcode() {
        return MibeVo_2.FixNullString(this.lessbarcode);
    }

    public void setLessbarcode(String lessbarcode) {
        this.lessbarcode = lessbarcode;
    }

    public String getDescription1() {
        return MibeVo_2.FixNullString(this.description1);
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getDescription2() {
        return MibeVo_2.FixNullString(this.description2);
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getDescription3() {
        return MibeVo_2.FixNullString(this.description3);
    }

    public void setDescription3(String description3) {
        this.description3 = description3;
    }

    public int getShelf() {
        return Shelf;
    }

    /**
     * The parameter shelf differs in case from the field Shelf, so the bare assignment targets the
     * field without needing this.
     */
    public void setShelf(int shelf) {
        Shelf = shelf;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getArrayposition() {
        return arrayposition;
    }

    public void setArrayposition(int arrayposition) {
        this.arrayposition = arrayposition;
    }

}
