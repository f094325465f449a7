/*
 * Extends PinyinBaseInfo with an id, a name and an int type code, and makes the whole object
 * Parcelable. Serialization writes the parent's state first and then these three fields. The
 * Parcel constructor reads them in the same order, so the parent's format and this class's format
 * must stay aligned.
 */
package com.brinevan.xnt.logic.model.teacher.znxt;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.teacher.PinyinBaseInfo;

public class ZnxtTeacherInfo extends PinyinBaseInfo implements Parcelable {
	private String 	teacherId;//令管老师Id
	private String 	teacherName;//令管老师名称
	/**
	 * Stored unchecked, and defaults to 0 when neither the setter nor the Parcel assigns it.
	 */
	private int 	courseType;//行级别(10:级别高 、20:普通类、默认0)

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's data goes first. Reading it back in any other position would shift
		// teacherId, teacherName and courseType onto the wrong bytes.
		super.writeToParcel(dest, flags);
		dest.writeString(this.teacherId);
		dest.writeString(this.teacherName);
		dest.writeInt(this.courseType);
	}

	public ZnxtTeacherInfo() {
	}

	protected ZnxtTeacherInfo(Parcel in) {
		// The parent constructor must consume exactly what the parent's writeToParcel produced,
		// before this class reads its own three fields.
		super(in);
		this.teacherId = in.readString();
		this.teacherName = in.readString();
		this.courseType = in.readInt();
	}

	public static final Creator<ZnxtTeacherInfo> CREATOR = new Creator<ZnxtTeacherInfo>() {
		@Override
		public ZnxtTeacherInfo createFromParcel(Parcel source) {
			return new ZnxtTeacherInfo(source);
		}

		@Override
		public ZnxtTeacherInfo[] newArray(int size) {
			return new ZnxtTeacherInfo[size];
		}
	};
}
