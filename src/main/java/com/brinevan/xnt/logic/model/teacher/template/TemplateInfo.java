/*
 * Holds two lists of template types, a personal list and a system list, and carries both through
 * an Android Parcel. Each list is written with writeTypedList and rebuilt with
 * TemplateTypeInfo.CREATOR, personal first and system second.
 */
package com.brinevan.xnt.logic.model.teacher.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TemplateInfo implements Parcelable {

    /**
     * Both lists start empty and share the element type TemplateTypeInfo.
     */
    private List<TemplateTypeInfo> personTempleteType = new ArrayList<>();
    private List<TemplateTypeInfo> systemTempleteType = new ArrayList<>();

    public TemplateInfo() {
    }

    protected TemplateInfo(Parcel in) {
        // Must read personal before system to mirror writeToParcel; since both lists have the same
        // type, swapping these lines would exchange them with no error. A null list written comes
        // back as null.
        this.personTempleteType = in.createTypedArrayList(TemplateTypeInfo.CREATOR);
        this.systemTempleteType = in.createTypedArrayList(TemplateTypeInfo.CREATOR);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<TemplateTypeInfo> getPersonTempleteType() {
        return personTempleteType;
    }

    public void setPersonTempleteType(List<TemplateTypeInfo> personTempleteType) {
        this.personTempleteType = personTempleteType;
    }

    public List<TemplateTypeInfo> getSystemTempleteType() {
        return systemTempleteType;
    }

    public void setSystemTempleteType(List<TemplateTypeInfo> systemTempleteType) {
        this.systemTempleteType = systemTempleteType;
    }

    @Override
    public int describeContents() {
        // Returns 0: no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The personal list goes first; the constructor depends on that order.
        dest.writeTypedList(this.personTempleteType);
        dest.writeTypedList(this.systemTempleteType);
    }

    /**
     * CREATOR that the framework calls to rebuild instances.
     */
    public static final Creator<TemplateInfo> CREATOR = new Creator<TemplateInfo>() {
        @Override
        public TemplateInfo createFromParcel(Parcel source) {
            return new TemplateInfo(source);
        }

        @Override
        public TemplateInfo[] newArray(int size) {
            return new TemplateInfo[size];
        }
    };
}
