/*
 * Pairs a RectF with a course id and parcels the two together, so the rectangle and its course
 * travel as one object.
 */
package com.brinevan.xnt.logic.model.comment.timetable;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点击rect对象
 */

public class RectClickInfo implements Parcelable {
	/**
	 * 对象
	 */
	private RectF rectF;
	/**
	 * 课程id
	 */
	private String courseId;

	public RectF getRectF() {
		return rectF;
	}

	public void setRectF(RectF rectF) {
		this.rectF = rectF;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the rectangle's class name before its contents, and the reader
		// resolves that class through RectF's class loader. A null rectangle is written as null
		// and read back as null.
		dest.writeParcelable(this.rectF, flags);
		dest.writeString(this.courseId);
	}

	public RectClickInfo() {
	}

	protected RectClickInfo(Parcel in) {
		this.rectF = in.readParcelable(RectF.class.getClassLoader());
		this.courseId = in.readString();
	}

	public static final Parcelable.Creator<RectClickInfo> CREATOR = new Parcelable.Creator<RectClickInfo>() {
		@Override
		public RectClickInfo createFromParcel(Parcel source) {
			return new RectClickInfo(source);
		}

		@Override
		public RectClickInfo[] newArray(int size) {
			return new RectClickInfo[size];
		}
	};
}
