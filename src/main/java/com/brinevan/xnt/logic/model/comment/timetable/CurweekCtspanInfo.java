/*
 * Holds one day in a week view: a date string, an int marking whether it is today, and that day's
 * course list. TotalCtspanDataInfo keeps a list of these, and the CourseTspanInfo elements are
 * parceled inside each one through writeTypedList and CREATOR.
 */
package com.brinevan.xnt.logic.model.comment.timetable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一周课程列表
 */

public class CurweekCtspanInfo implements Parcelable {
	/**
	 * 日期
	 */
	private String courseDate;
	/**
	 * 是否今天
	 */
	private int isToday;
	/**
	 * 课程
	 */
	private List<CourseTspanInfo> courseTspanList = new ArrayList<CourseTspanInfo>();

	public String getCourseDate() {
		return courseDate;
	}

	public void setCourseDate(String courseDate) {
		this.courseDate = courseDate;
	}

	public List<CourseTspanInfo> getCourseTspanList() {
		return courseTspanList;
	}

	public void setCourseTspanList(List<CourseTspanInfo> courseTspanList) {
		this.courseTspanList = courseTspanList;
	}

	public int getIsToday() {
		return isToday;
	}

	public void setIsToday(int isToday) {
		this.isToday = isToday;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.courseDate);
		dest.writeInt(this.isToday);
		// The list is written last, after the two scalar fields, and the constructor reads in the
		// same order. A list set to null is parceled as null and comes back null, not empty.
		dest.writeTypedList(this.courseTspanList);
	}

	public CurweekCtspanInfo() {
	}

	protected CurweekCtspanInfo(Parcel in) {
		this.courseDate = in.readString();
		this.isToday = in.readInt();
		this.courseTspanList = in.createTypedArrayList(CourseTspanInfo.CREATOR);
	}

	public static final Parcelable.Creator<CurweekCtspanInfo> CREATOR = new Parcelable.Creator<CurweekCtspanInfo>() {
		@Override
		public CurweekCtspanInfo createFromParcel(Parcel source) {
			return new CurweekCtspanInfo(source);
		}

		@Override
		public CurweekCtspanInfo[] newArray(int size) {
			return new CurweekCtspanInfo[size];
		}
	};
}
