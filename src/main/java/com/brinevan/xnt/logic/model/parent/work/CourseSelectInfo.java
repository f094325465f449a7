/*
 * Represents one entry in a course selection list with two roles: it is parcelled as two strings,
 * and as a MultiItemEntity it tells a multi-type adapter of the BaseRecyclerViewAdapterHelper
 * library which item layout to use.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 选择课程
 *
 */
public class CourseSelectInfo implements Parcelable, MultiItemEntity
{
	public static final Parcelable.Creator<CourseSelectInfo> CREATOR = new Parcelable.Creator<CourseSelectInfo>()
	{

		@Override
		public CourseSelectInfo createFromParcel(Parcel source)
		{
			return new CourseSelectInfo(source);
		}

		@Override
		public CourseSelectInfo[] newArray(int size)
		{
			return new CourseSelectInfo[size];
		}
	};

	/**
	 * 日期
	 */
	private String courseDate;
	/**
	 * 课程类型
	 */
	private String courseType;

	public CourseSelectInfo()
	{
	}

	public String getCourseDate()
	{
		return courseDate;
	}

	public void setCourseDate(String courseDate)
	{
		this.courseDate = courseDate;
	}

	public String getCourseType()
	{
		return courseType;
	}

	public void setCourseType(String courseType)
	{
		this.courseType = courseType;
	}

	@Override
	public int getItemType()
	{
		// The literal courseDate "add" marks a special entry and yields type 1; any other date
		// string yields 0. courseDate must be set first, because a null value makes equals throw
		// NullPointerException.
		if (courseDate.equals("add"))
		{
			return 1;
		}
		return 0;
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
		dest.writeString(this.courseType);
	}

	protected CourseSelectInfo(Parcel in)
	{
		this.courseDate = in.readString();
		this.courseType = in.readString();
	}
}
