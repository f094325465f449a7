/*
 * A plain mutable holder with no logic: each of its three fields is read and written only through
 * its own getter and setter.
 */
package com.brinevan.xnt.logic.model.teacher.statistics;

/**
 * 统计项
 */
public class StatisticsInfo {
    /**
     * Unset, the two ints read as 0 and itemName as null; the setters store any value unchecked.
     */
    private int drawable;
    private String itemName;
    private int type;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
