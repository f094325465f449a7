/*
 * Pairs one course date string with the list of CourseTimeInfo entries held for that date, and
 * parcels them as the date followed by the typed list, read back in that order.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程上课时间
 *
 */
public class CourseDateInfo implements Parcelable
{

	public static final Parcelable.Creator<CourseDateInfo> CREATOR = new Parcelable.Creator<CourseDateInfo>()
	{

		@Override
		public CourseDateInfo createFromParcel(Parcel source)
		{
			return new CourseDateInfo(source);
		}

		@Override
		public CourseDateInfo[] newArray(int size)
		{
			return new CourseDateInfo[size];
		}
	};

	/**
	 * 上课日期
	 */
	private String courseDate;

	/**
	 * 具体上课时间
	 */
	private List<CourseTimeInfo> courseTime = new ArrayList<CourseTimeInfo>();

	public CourseDateInfo()
	{
	}

	protected CourseDateInfo(Parcel in)
	{
		this.courseDate = in.readString();
		// CourseTimeInfo.CREATOR rebuilds each element; a list that was null when written comes
		// back as null rather than as the empty default list.
		this.courseTime = in.createTypedArrayList(CourseTimeInfo.CREATOR);
	}

	public String getCourseDate()
	{
		return courseDate;
	}

	public void setCourseDate(String courseDate)
	{
		this.courseDate = courseDate;
	}

	public List<CourseTimeInfo> getCourseTime()
	{
		return courseTime;
	}

	public void setCourseTime(List<CourseTimeInfo> courseTime)
	{
		this.courseTime = courseTime;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.courseDate);
		// Must stay second to match the constructor's read order.
		dest.writeTypedList(this.courseTime);
	}
}
