/*
 * Holds one news column's id, name, sort code and display mode as strings, and lets it cross
 * Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor move the
 * four fields in one fixed order, and the framework calls CREATOR to rebuild single instances and
 * arrays.
 */
package com.brinevan.xnt.logic.model.parent.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯分类信息
 */

public class NewsTypeInfo implements Parcelable {

    private String columnId; //栏目编号
    private String columnName;  //栏目名称
    private String sortCode;  //排序
    private String displayModel;  //显示模式

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getDisplayModel() {
        return displayModel;
    }

    public void setDisplayModel(String displayModel) {
        this.displayModel = displayModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; because all
        // four fields are strings, swapping two lines would not fail but would put, say, the name
        // into columnId.
        dest.writeString(this.columnId);
        dest.writeString(this.columnName);
        dest.writeString(this.sortCode);
        dest.writeString(this.displayModel);
    }

    public NewsTypeInfo() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a string that was null when written
     * comes back as null.
     */
    protected NewsTypeInfo(Parcel in) {
        this.columnId = in.readString();
        this.columnName = in.readString();
        this.sortCode = in.readString();
        this.displayModel = in.readString();
    }

    public static final Creator<NewsTypeInfo> CREATOR = new Creator<NewsTypeInfo>() {
        @Override
        public NewsTypeInfo createFromParcel(Parcel source) {
            return new NewsTypeInfo(source);
        }

        @Override
        public NewsTypeInfo[] newArray(int size) {
            return new NewsTypeInfo[size];
        }
    };
}
