/*
 * Groups one day's courses: a date string, a weekday string, the day's CourseTspanInfo list and a
 * list of TotalCtspanDataInfo. Each TotalCtspanDataInfo in turn nests week lists of courses.
 * Parceling recurses: writeTypedList calls writeToParcel on every element, and
 * createTypedArrayList rebuilds each element through its type's CREATOR.
 */
package com.brinevan.xnt.logic.model.comment.timetable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 单天课程列表
 */
public class CurDayCtspanInfo implements Parcelable {
	/**
	 * 日期
	 */
	private String curdayDate;
	/**
	 * 星期
	 */
	private String curdayOfweek;
	/**
	 * 课程
	 */
	private List<CourseTspanInfo> curdayCtspanList = new ArrayList<CourseTspanInfo>();
	/**
	 * 总的课表对象
	 */
	private List<TotalCtspanDataInfo> totalCtspanDataList = new ArrayList<TotalCtspanDataInfo>();

	public String getCurdayDate() {
		return curdayDate;
	}

	public void setCurdayDate(String curdayDate) {
		this.curdayDate = curdayDate;
	}

	public String getCurdayOfweek() {
		return curdayOfweek;
	}

	public void setCurdayOfweek(String curdayOfweek) {
		this.curdayOfweek = curdayOfweek;
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes to it alter this object.
	 */
	public List<CourseTspanInfo> getCurdayCtspanList() {
		return curdayCtspanList;
	}

	public void setCurdayCtspanList(List<CourseTspanInfo> curdayCtspanList) {
		this.curdayCtspanList = curdayCtspanList;
	}

	public List<TotalCtspanDataInfo> getTotalCtspanDataList() {
		return totalCtspanDataList;
	}

	public void setTotalCtspanDataList(List<TotalCtspanDataInfo> totalCtspanDataList) {
		this.totalCtspanDataList = totalCtspanDataList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.curdayDate);
		dest.writeString(this.curdayOfweek);
		// A null list is written as a length of -1 and read back as null rather than as an empty
		// list. A list set to null therefore stays null after unparceling, even though the field
		// starts as an empty ArrayList.
		dest.writeTypedList(this.curdayCtspanList);
		dest.writeTypedList(this.totalCtspanDataList);
	}

	public CurDayCtspanInfo() {
	}

	protected CurDayCtspanInfo(Parcel in) {
		this.curdayDate = in.readString();
		this.curdayOfweek = in.readString();
		// Each list must be read with the CREATOR of the element type written at the same
		// position. Reading the two lists in the other order would feed course data to the wrong
		// type.
		this.curdayCtspanList = in.createTypedArrayList(CourseTspanInfo.CREATOR);
		this.totalCtspanDataList = in.createTypedArrayList(TotalCtspanDataInfo.CREATOR);
	}

	public static final Parcelable.Creator<CurDayCtspanInfo> CREATOR = new Parcelable.Creator<CurDayCtspanInfo>() {
		@Override
		public CurDayCtspanInfo createFromParcel(Parcel source) {
			return new CurDayCtspanInfo(source);
		}

		@Override
		public CurDayCtspanInfo[] newArray(int size) {
			return new CurDayCtspanInfo[size];
		}
	};
}
