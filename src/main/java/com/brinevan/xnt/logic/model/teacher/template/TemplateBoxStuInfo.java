/*
 * Holds one student's name and id plus a list of that student's parent contacts, each a nested
 * ParentInfo with a phone number and a parent name, and carries both levels through an Android
 * Parcel. The outer parent list is written with writeList, which tags each element with its class,
 * and read back with readList using ParentInfo's class loader to resolve that tag. TemplateBoxInfo
 * rebuilds its telList through this class's CREATOR.
 */
package com.brinevan.xnt.logic.model.teacher.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TemplateBoxStuInfo implements Parcelable {

    private String stuName;
    private String stuId;
    /**
     * Empty by default; the Parcel constructor always replaces it with a freshly created list.
     */
    private List<ParentInfo> parentsTel = new ArrayList<>();


    /**
     * One parent contact; parceled as two strings, tel then parentName.
     */
    public static class ParentInfo implements Parcelable {

        private String tel;
        private String parentName;

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // tel is written first; the ParentInfo constructor reads tel first to match.
            dest.writeString(this.tel);
            dest.writeString(this.parentName);
        }

        public ParentInfo() {
        }

        /**
         * Reads tel then parentName in the order writeToParcel used.
         */
        protected ParentInfo(Parcel in) {
            this.tel = in.readString();
            this.parentName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the framework to rebuild each ParentInfo when the outer list is read back.
         */
        public static final Creator<ParentInfo> CREATOR = new Creator<ParentInfo>() {
            @Override
            public ParentInfo createFromParcel(Parcel source) {
                return new ParentInfo(source);
            }

            @Override
            public ParentInfo[] newArray(int size) {
                return new ParentInfo[size];
            }
        };
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    /**
     * Returns the live list, so callers modifying it change this object.
     */
    public List<ParentInfo> getParentsTel() {
        return parentsTel;
    }

    public void setParentsTel(List<ParentInfo> parentsTel) {
        this.parentsTel = parentsTel;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    @Override
    public int describeContents() {
        // Returns 0: no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // stuName then stuId; the constructor reads them in this order before the list.
        dest.writeString(this.stuName);
        dest.writeString(this.stuId);
        // Unlike a typed list, writeList writes each element as a generic value with its class
        // recorded, which is why the reading side needs a class loader.
        dest.writeList(this.parentsTel);
    }

    public TemplateBoxStuInfo() {
    }

    protected TemplateBoxStuInfo(Parcel in) {
        this.stuName = in.readString();
        this.stuId = in.readString();
        // readList appends into an existing list rather than creating one, so a new empty list
        // must be in place first; a null list written on the other side reads back as this empty
        // list.
        this.parentsTel = new ArrayList<ParentInfo>();
        // ParentInfo's class loader lets readList find the class recorded for each element.
        in.readList(this.parentsTel, ParentInfo.class.getClassLoader());
    }

    public static final Creator<TemplateBoxStuInfo> CREATOR = new Creator<TemplateBoxStuInfo>() {
        @Override
        public TemplateBoxStuInfo createFromParcel(Parcel source) {
            return new TemplateBoxStuInfo(source);
        }

        @Override
        public TemplateBoxStuInfo[] newArray(int size) {
            return new TemplateBoxStuInfo[size];
        }
    };
}
