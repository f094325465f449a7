/*
 * Describes one workbench menu entry with a title, detail text, icon resource id and type number.
 * Every field has a setter, so an entry can be built in code one setter at a time.
 */
package com.brinevan.xnt.logic.model.parent.menu;

/**
 * 工作台菜单项
 */
public class MenuInfo {
    private String title;
    private String detail;
    // 图标资源
    private int icon;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
