/*
 * Describes one row of a tree display: each node has its own id and its parent's id, a depth
 * level, up to four display strings, expand-state flags, a visibility value, and int ids for the
 * row layout and the icon. Nodes hold no references to each other, so building, ordering and
 * showing the tree is done by calling code that matches parentid to id.
 */
package com.algorithm.algoacc.bll.report;

public class TreeNode {
    private long id ;
    private long parentid;
    private int rowlayoutid;
    private String displaytext;
    private String displaytext2;
    private String displaytext3;
    private String displaytext4;
    private boolean isexpanded;
    private boolean isexpandable;
    private int icondrawableid;
    /**
     * Level and visibility are plain ints set by callers; nothing here works out the level from
     * parentid or ties visibility to the parent's expanded state.
     */
    private int level;
    private int visible;

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDisplaytext2() {
        return displaytext2;
    }

    public void setDisplaytext2(String displaytext2) {
        this.displaytext2 = displaytext2;
    }

    public String getDisplaytext3() {
        return displaytext3;
    }

    public void setDisplaytext3(String displaytext3) {
        this.displaytext3 = displaytext3;
    }

    public String getDisplaytext4() {
        return displaytext4;
    }

    public void setDisplaytext4(String displaytext4) {
        this.displaytext4 = displaytext4;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public String getDisplaytext() {
        return displaytext;
    }

    public void setDisplaytext(String displaytext) {
        this.displaytext = displaytext;
    }

    /**
     * The accessor names differ from the field names: isExpanded pairs with setIsexpanded, and
     * isIsexpandable pairs with setIsexpandable. This matters to any tool that matches getters to
     * setters by name.
     */
    public boolean isExpanded() {
        return isexpanded;
    }

    public void setIsexpanded(boolean isexpanded) {
        this.isexpanded = isexpanded;
    }

    public boolean isIsexpandable() {
        return isexpandable;
    }

    public void setIsexpandable(boolean isexpandable) {
        this.isexpandable = isexpandable;
    }

    public int getRowlayoutid() {
        return rowlayoutid;
    }

    public void setRowlayoutid(int rowlayoutid) {
        this.rowlayoutid = rowlayoutid;
    }

    public int getIcondrawableid() {
        return icondrawableid;
    }

    public void setIcondrawableid(int icondrawableid) {
        this.icondrawableid = icondrawableid;
    }
}
