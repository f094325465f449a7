/*
 * Holds one template item's name and its list of values, with no setters to fill them.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import java.util.List;

/**
 * 任务评价模板项及其取值
 */
public class TempalteWorkInfo {
    private String itemName;
    private List<TempalteWorkDetailInfo> itemValueList;

    public String getItemName() {
        return itemName;
    }

    /**
     * Returns the stored list itself, not a copy, or null when it was never filled.
     */
    public List<TempalteWorkDetailInfo> getItemValueList() {
        return itemValueList;
    }
}
