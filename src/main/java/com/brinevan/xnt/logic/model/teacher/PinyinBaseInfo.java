/*
 * Gives name-sorted list items a shared letters field for grouping, and writes that field into the
 * parcel ahead of any subclass data.
 */
package com.brinevan.xnt.logic.model.teacher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 按姓名拼音首字母分组排序的列表项的父类（通讯录、学生列表）。
 * letters 在父类部分写入 Parcel，子类先调用 super.writeToParcel / super(in)。
 */
public abstract class PinyinBaseInfo implements Parcelable {
    // 拼音首字母（大写），非字母为 "#"
    private String letters;

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.letters);
    }

    public PinyinBaseInfo() {
    }

    protected PinyinBaseInfo(Parcel in) {
        // A null letters written with writeString comes back as null from readString, so an item
        // without an initial stays without one after parcelling.
        this.letters = in.readString();
    }
}
