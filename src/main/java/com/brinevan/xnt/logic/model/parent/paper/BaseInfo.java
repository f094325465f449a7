/*
 * Gives the question types a shared abstract Parcelable base whose constructor and writeToParcel
 * do nothing, so each subclass's parcel layout begins with its own first field.
 */
package com.brinevan.xnt.logic.model.parent.paper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 试题的公共父类：选择、填空、听力、阅读题都放在 List<BaseInfo> 里按题号排序。
 * 父类没有自己的字段，子类先调用 super.writeToParcel / super(in) 再读写自己的字段。
 */
public abstract class BaseInfo implements Parcelable {

    public BaseInfo() {
    }

    protected BaseInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
