/*
 * Display entry pairing a key with a value, a displayed value and a title, plus flags and a color
 * that tell the consumer how to show it. Every field starts at 0, false or empty text, and the
 * text getters route through MibeVo_2.FixNullString.
 */
package com.algorithm.algoacc.bll.report;

import MibeVo.MibeVo_2;

public class KeyValueInformation {

    private long id = 0;
    private String key = "";
    private String value = "";
    /**
     * displayedvalue is kept apart from value and never derived from it, so callers must set both.
     */
    private String displayedvalue = "";
    private String title = "";
    /**
     * The flags are independent booleans; nothing stops istable, isboolean, isnumber and isbutton
     * from all being true at once.
     */
    private boolean istable = false;
    /**
     * textcolor is an int with no range check; 0 is its initial value.
     */
    private int textcolor = 0;
    private boolean isboolean = false;
    private boolean isnumber = false;
    private boolean isbutton = false;

    public boolean isIsbutton() {
        return isbutton;
    }

    public void setIsbutton(boolean isbutton) {
        this.isbutton = isbutton;
    }

    public boolean getIsboolean() {
        return isboolean;
    }

    public void setIsboolean(boolean isboolean) {
        this.isboolean = isboolean;
    }

    public boolean getIsnumber() {
        return isnumber;
    }

    public void setIsnumber(boolean isnumber) {
        this.isnumber = isnumber;
    }

    public int getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(int textcolor) {
        this.textcolor = textcolor;
    }

    public boolean isIstable() {
        return istable;
    }

    public void setIstable(boolean istable) {
        this.istable = istable;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return MibeVo_2.FixNullString(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplayedvalue() {
        return MibeVo_2.FixNullString(displayedvalue);
    }

    public void setDisplayedvalue(String displayedvalue) {
        this.displayedvalue = displayedvalue;
    }

    public String getTitle() {
        return MibeVo_2.FixNullString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return MibeVo_2.FixNullString(value);
    }

    public void setValue(String value) {
        this.value = value;
    }

}
