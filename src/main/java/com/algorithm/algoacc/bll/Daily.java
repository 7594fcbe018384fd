/*
 * Carries one daily entry: amount, currency and rate, debit and credit sides with ids and names,
 * link fields and a balance. Implementing KvmSerializable lets ksoap2 read and write it by
 * position. getPropertyCount reports 15 slots, and getProperty, getPropertyInfo and setProperty
 * must agree on which field each index 0 to 14 stands for. Accessors return the fields as set,
 * with the String getters passing through MibeVo_2.FixNullString.
 */
package com.algorithm.algoacc.bll;

import MibeVo.MibeVo_2;

import java.sql.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@SuppressWarnings("rawtypes")
public class Daily extends AlgoBLL implements KvmSerializable {
    private long _id;
    private long dailyid;
    private Date dailydate;
    /**
     * amount and currencyrate are stored as given, and nothing here combines them.
     */
    private double amount;
    private String currencyid;
    private double currencyrate;
    private long debitid;
    private String debitname;
    private long creditid;
    private String creditname;
    private String comments;
    /**
     * Not computed here: it is only stored and carried in slot 14.
     */
    private double balance;
    private long linktype;
    private long linkid;
    private long linkindex;

    /**
     * Public and outside the 15 serialized slots, so the property methods never send or fill it.
     */
    public Currency currency;
    /**
     * Constructor
     */

    public Daily() {

    }

    /**
     * Returns the field for the index, boxed as Long, Double, String or java.sql.Date. balance
     * sits at 14, after the link fields, even though it is declared earlier. An index outside 0 to
     * 14 returns null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return _id;
            case 1:
                return dailyid;
            case 2:
                return dailydate;
            case 3:
                return amount;
            case 4:
                return currencyid;
            case 5:
                return currencyrate;
            case 6:
                return debitid;
            case 7:
                return debitname;
            case 8:
                return creditid;
            case 9:
                return creditname;
            case 10:
                return comments;
            case 11:
                return linktype;
            case 12:
                return linkid;
            case 13:
                return linkindex;
            case 14:
                return balance;

            default:
                break;
        }
        return null;
    }

    /**
     * Fills the name and declared type for an index and does not use the properties table. The
     * declared types differ from the Java types: date, amount, currency id, rate and balance are
     * announced as strings, while ids and link values are longs. Unknown indexes leave info
     * untouched.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "_id";
                break;
            case 1:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "dailyid";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "dailydate";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "amount";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "currencyid";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "currencyrate";
                break;
            case 6:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "debitid";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "debitname";
                break;
            case 8:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "creditid";
                break;
            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "creditname";
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "comments";
                break;
            case 11:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "linktype";
                break;
            case 12:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "linkid";
                break;
            case 13:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "linkindex";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "balance";
                break;
            default:
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in the three property methods. Adding a field means
        // raising this and extending each switch at the same new index.
        return 15;
    }

    /**
     * Converts each incoming value through toString, so a wire string and a boxed number both
     * work. A null value raises NullPointerException, and bad text raises NumberFormatException
     * from the numeric parsers.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // Goes through setId, so index 0 fills _id, the value getId reports.
                this.setId(Long.parseLong(value.toString()));
                break;
            case 1:
                this.setDaily_id(Long.parseLong(value.toString()));
                break;
            case 2:
                // Date.valueOf accepts only year-month-day text with hyphens. Anything else throws
                // IllegalArgumentException.
                this.setDailydate(Date.valueOf(value.toString()));
                break;
            case 3:
                this.setAmount(Double.parseDouble(value.toString()));
                break;
            case 4:
                this.setCurrencyid(value.toString());
                break;
            case 5:
                this.setCurrencyrate(Double.parseDouble(value.toString()));
                break;
            case 6:
                this.setDebitid(Long.parseLong(value.toString()));
                break;
            case 7:
                this.setDebitname(value.toString());
                break;
            case 8:
                this.setCreditid(Long.parseLong(value.toString()));
                break;
            case 9:
                this.setCreditname(value.toString());
                break;
            case 10:
                this.setComments(value.toString());
                break;
            case 11:
                this.setLinktype(Long.parseLong(value.toString()));
                break;
            case 12:
                this.setLinkid(Long.parseLong(value.toString()));
                break;
            case 13:
                this.setLinkindex(Long.parseLong(value.toString()));
                break;
            case 14:
                this.setBalance(Double.parseDouble(value.toString()));
                break;
            default:
                break;
        }
    }

    /**
     * The entity id comes from _id, while dailyid is a separate value exposed through getDaily_id.
     */
    @Override
    public long getId() {
        return _id;
    }

    public void setId(long _id) {
        this._id = _id;
    }

    public long getDaily_id() {
        return dailyid;
    }

    public void setDaily_id(long daily_id) {
        this.dailyid = daily_id;
    }

    public Date getDailydate() {
        return dailydate;
    }

    public void setDailydate(Date dailydate) {
        this.dailydate = dailydate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyid() {
        return MibeVo_2.FixNullString(currencyid);
    }

    public void setCurrencyid(String currencyid) {
        this.currencyid = currencyid;
    }

    public double getCurrencyrate() {
        return currencyrate;
    }

    public void setCurrencyrate(double currencyrate) {
        this.currencyrate = currencyrate;
    }

    public long getDebitid() {
        return debitid;
    }

    public void setDebitid(long debitid) {
        this.debitid = debitid;
    }

    public String getDebitname() {
        return MibeVo_2.FixNullString(debitname);
    }

    public void setDebitname(String debitname) {
        this.debitname = debitname;
    }

    public long getCreditid() {
        return creditid;
    }

    public void setCreditid(long creditid) {
        this.creditid = creditid;
    }

    public String getCreditname() {
        return MibeVo_2.FixNullString(creditname);
    }

    public void setCreditname(String creditname) {
        this.creditname = creditname;
    }

    public String getComments() {
        return MibeVo_2.FixNullString(comments);
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public long getLinktype() {
        return linktype;
    }

    public void setLinktype(long linktype) {
        this.linktype = linktype;
    }

    public long getLinkid() {
        return linkid;
    }

    public void setLinkid(long linkid) {
        this.linkid = linkid;
    }

    public long getLinkindex() {
        return linkindex;
    }

    public void setLinkindex(long linkindex) {
        this.linkindex = linkindex;
    }

    private static final long serialVersionUID = -4872313975732374054L;
}
