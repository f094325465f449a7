/*
 * Represents a class as a top-level, expandable row of a notification-recipient list, with
 * StudentInfo items beneath it. It extends the adapter library's expandable item and reports its
 * row type through MultiItemEntity.
 */
package com.brinevan.xnt.logic.model.comment;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 班级及其学生（通知对象列表中可展开的班级行，学生是子项）
 */
public class InformStudentInfo extends AbstractExpandableItem<StudentInfo> implements MultiItemEntity {
    private String classId;
    private String className;
    private List<StudentInfo> studentList;
    // 选择状态，只在客户端使用
    private boolean isChecked;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public List<StudentInfo> getStudentList() {
        // Returns this class's own field, not the sub items kept by the expandable base class.
        return studentList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * 班级行的类型，学生行为 1
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
