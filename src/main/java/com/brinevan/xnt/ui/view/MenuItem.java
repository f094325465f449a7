/*
 * Holds one menu entry: its title, subtitle, style, action string, selection flag and badge count,
 * plus the click listener to run. It also carries payloads that the listener can read back from
 * the item: a school, two separate class lists, a teacher list, a number, an extra string and a
 * course name. Every field is a plain reference or value with a getter and setter, and nothing is
 * validated or copied.
 */
package com.brinevan.xnt.ui.view;

import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.SchoolInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtClassInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtTeacherInfo;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MenuItem {
    private String title;
    private String subtitle;
    private String action;
    private MenuItemStyle style;
    private MenuItemClickListener callback;
    private boolean selected;
    private int badgeCount;
    /**
     * The payload fields start as a fresh SchoolInfo and empty lists, so their getters return
     * non-null values unless a setter or constructor stores null.
     */
    private SchoolInfo schoolInfo = new SchoolInfo();
    private List<ClassInfo> classInfos = new ArrayList<>();
    private List<ZnxtClassInfo> znxtClassInfos = new ArrayList<>();
    private List<ZnxtTeacherInfo> znxtTeacherInfos = new ArrayList<>();
    /**
     * A number the caller reads back on click, e.g. a locale's room flag or a teacher's course type.
     */
    private int type;
    /**
     * A second string the caller reads back on click, e.g. a locale's patrol hall id.
     */
    private String extra;
    private String courseName;

    /**
     * The two visual styles an item can be given. Which one is chosen is left to whatever renders
     * the item.
     */
    public enum MenuItemStyle {COMMON, STRESS}

    /**
     * Leaves the title, subtitle, action, style, callback and courseName null, selected false, and
     * badgeCount and type 0.
     */
    public MenuItem() {
    }

    /**
     * Replaces the default classInfos with the given list, which may be null. The school, the
     * other two lists, type, extra and courseName keep their defaults.
     */
    public MenuItem(String inTitle, String inSubtitle, MenuItemStyle inStyle, String inAction, boolean inSelected, List<ClassInfo> inClassInfos, int inBadgeCount, MenuItemClickListener inCallback) {
        title = inTitle;
        subtitle = inSubtitle;
        style = inStyle;
        selected = inSelected;
        callback = inCallback;
        action = inAction;
        classInfos = inClassInfos;
        badgeCount = inBadgeCount;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public MenuItemStyle getStyle() {
        return style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public void setStyle(MenuItemStyle style) {
        this.style = style;
    }

    public MenuItemClickListener getCallback() {
        return callback;
    }

    public void setCallback(MenuItemClickListener callback) {
        this.callback = callback;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public List<ClassInfo> getClassInfos() {
        return classInfos;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show through
     * getClassInfos.
     */
    public void setClassInfos(List<ClassInfo> classInfos) {
        this.classInfos = classInfos;
    }

    /**
     * Reads znxtClassInfos, a list kept separately from classInfos. Each list has its own getter
     * and setter pair.
     */
    public List<ZnxtClassInfo> getClassList() {
        return znxtClassInfos;
    }

    public void setClassList(List<ZnxtClassInfo> znxtClassInfos) {
        this.znxtClassInfos = znxtClassInfos;
    }

    /**
     * Returns the live list held by the item, not a copy.
     */
    public List<ZnxtTeacherInfo> getTeacherInfos() {
        return znxtTeacherInfos;
    }

    public void setTeacherInfos(List<ZnxtTeacherInfo> znxtTeacherInfos) {
        this.znxtTeacherInfos = znxtTeacherInfos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
