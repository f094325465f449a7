/*
 * Holds one lesson's start time, end time and course type plus a client-side checked flag. It can
 * be passed between screens as a Parcelable with the flag included, so a ticked slot stays ticked
 * after the trip.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一节课的上课时间
 */
public class CourseTimeInfo implements Parcelable
{
	private String startTime;
	private String endTime;
	private String courseType;
	// 是否选中请假，只在客户端使用
	private boolean isChecked;

	public String getStartTime()
	{
		return startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public String getCourseType()
	{
		return courseType;
	}

	public boolean isChecked()
	{
		return isChecked;
	}

	public void setChecked(boolean checked)
	{
		// Only the checked flag has a setter; the times and course type keep whatever the object
		// was built or parcelled with.
		isChecked = checked;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		dest.writeString(this.courseType);
		// The flag goes into the parcel as one byte, 1 for true and 0 for false, and the
		// constructor reads any nonzero byte back as true.
		dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
	}

	public CourseTimeInfo()
	{
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected CourseTimeInfo(Parcel in)
	{
		this.startTime = in.readString();
		this.endTime = in.readString();
		this.courseType = in.readString();
		this.isChecked = in.readByte() != 0;
	}

	public static final Parcelable.Creator<CourseTimeInfo> CREATOR = new Parcelable.Creator<CourseTimeInfo>()
	{
		@Override
		public CourseTimeInfo createFromParcel(Parcel source)
		{
			return new CourseTimeInfo(source);
		}

		@Override
		public CourseTimeInfo[] newArray(int size)
		{
			return new CourseTimeInfo[size];
		}
	};
}
