/*
 * Holds one template category: an ID, a type name, and two lists of TemplateNoticeInfo named
 * systemNotice and personNotice. Android can pass it between components as a Parcel, and a list
 * adapter can sort it into two row kinds. The Parcel constructor reads the two strings and then
 * the two lists in the same order writeToParcel writes them, so the two methods must change
 * together. getItemType picks the row kind from the category ID alone.
 */
package com.brinevan.xnt.logic.model.teacher.template;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class TemplateTypeInfo implements Parcelable, MultiItemEntity {
    private String TemplateTypeID;
    private String TemlateType;
    /**
     * Both lists start empty, but a setter or a Parcel that carried a null list can leave them
     * null.
     */
    private List<TemplateNoticeInfo> systemNotice = new ArrayList<>();
    private List<TemplateNoticeInfo> personNotice = new ArrayList<>();

    public String getTemplateTypeID() {
        return TemplateTypeID;
    }

    public void setTemplateTypeID(String templateTypeID) {
        TemplateTypeID = templateTypeID;
    }

    public String getTemlateType() {
        return TemlateType;
    }

    public void setTemlateType(String temlateType) {
        TemlateType = temlateType;
    }

    public List<TemplateNoticeInfo> getSystemNotice() {
        return systemNotice;
    }

    public void setSystemNotice(List<TemplateNoticeInfo> systemNotice) {
        this.systemNotice = systemNotice;
    }

    public List<TemplateNoticeInfo> getPersonNotice() {
        return personNotice;
    }

    public void setPersonNotice(List<TemplateNoticeInfo> personNotice) {
        this.personNotice = personNotice;
    }

    public TemplateTypeInfo() {
    }

    protected TemplateTypeInfo(Parcel in) {
        TemplateTypeID = in.readString();
        TemlateType = in.readString();
        systemNotice = in.createTypedArrayList(TemplateNoticeInfo.CREATOR);
        personNotice = in.createTypedArrayList(TemplateNoticeInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TemplateTypeID);
        dest.writeString(TemlateType);
        dest.writeTypedList(systemNotice);
        dest.writeTypedList(personNotice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TemplateTypeInfo> CREATOR = new Creator<TemplateTypeInfo>() {
        @Override
        public TemplateTypeInfo createFromParcel(Parcel in) {
            return new TemplateTypeInfo(in);
        }

        @Override
        public TemplateTypeInfo[] newArray(int size) {
            return new TemplateTypeInfo[size];
        }
    };

    @Override
    public int getItemType() {
        // TextUtils.isEmpty returns true for null as well as "", and it runs first, so equals is
        // never called on null. For example, a null or "0" ID gives 1 and "12" gives 0.
        if (TextUtils.isEmpty(TemplateTypeID) || TemplateTypeID.equals("0")) {
            return 1;
        } else {
            return 0;
        }
    }
}
