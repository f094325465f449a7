/*
 * Holds one row of a history list and moves it through a Parcel. It shares patrolHallId, aphType,
 * className, place, hasExceptionFlag, exceptionDesc, classDuration, operateDate and classTeacher
 * with ZnxtDetailInfo. It adds operateUser, hasRead and isSelect, and it has no exception type,
 * statistics or lists. writeToParcel and the Parcel constructor handle the same twelve fields in
 * the same order.
 */
package com.brinevan.xnt.logic.model.teacher.znxt;

import android.os.Parcel;
import android.os.Parcelable;

public class ZnxtHistoryInfo implements Parcelable {
	private String 	patrolHallId;
	private int		aphType;//教室圈人类型(1:表示教室、0：表示圈人)
	private String 	className;//班级名称
	private String 	place;//教学地点
	private int 	hasExceptionFlag;//是否当前用户特殊情况 YES:  是  NO:  否
	private String 	exceptionDesc;//特殊备注
	private String 	classDuration;//上课时长
	private String 	operateDate;//操作时间
	private String 	classTeacher;//上课老师
	private String  operateUser;//老师信息(面板1  可见，创建者名称)
	/**
	 * Kept as an int, not a boolean, and parcelled with writeInt. Any value the producer sets is
	 * therefore preserved as is.
	 */
	private int 	hasRead;//是否阅读过
	/**
	 * Parcelled along with the data fields, so a selection made on one screen survives being
	 * passed to another component.
	 */
	private boolean isSelect;// 是否选中
	public String getPatrolHallId() {
		return patrolHallId;
	}
	public void setPatrolHallId(String patrolHallId) {
		this.patrolHallId = patrolHallId;
	}
	public int getAphType() {
		return aphType;
	}
	public void setAphType(int aphType) {
		this.aphType = aphType;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public int getHasExceptionFlag() {
		return hasExceptionFlag;
	}
	public void setHasExceptionFlag(int hasExceptionFlag) {
		this.hasExceptionFlag = hasExceptionFlag;
	}
	public String getExceptionDesc() {
		return exceptionDesc;
	}
	public void setExceptionDesc(String exceptionDesc) {
		this.exceptionDesc = exceptionDesc;
	}
	public String getClassDuration() {
		return classDuration;
	}
	public void setClassDuration(String classDuration) {
		this.classDuration = classDuration;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
	public String getClassTeacher() {
		return classTeacher;
	}
	public void setClassTeacher(String classTeacher) {
		this.classTeacher = classTeacher;
	}
	public String getOperateUser() {
		return operateUser;
	}
	public void setOperateUser(String operateUser) {
		this.operateUser = operateUser;
	}
	public int getHasRead() {
		return hasRead;
	}
	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean select) {
		isSelect = select;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.patrolHallId);
		dest.writeInt(this.aphType);
		dest.writeString(this.className);
		dest.writeString(this.place);
		dest.writeInt(this.hasExceptionFlag);
		dest.writeString(this.exceptionDesc);
		dest.writeString(this.classDuration);
		dest.writeString(this.operateDate);
		dest.writeString(this.classTeacher);
		dest.writeString(this.operateUser);
		dest.writeInt(this.hasRead);
		// Parcel in this code writes the boolean as a single byte: true becomes 1 and false
		// becomes 0.
		dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
	}

	public ZnxtHistoryInfo() {
	}

	/**
	 * Reads back in the write order. Adding a field means inserting it at the same position in
	 * both methods.
	 */
	protected ZnxtHistoryInfo(Parcel in) {
		this.patrolHallId = in.readString();
		this.aphType = in.readInt();
		this.className = in.readString();
		this.place = in.readString();
		this.hasExceptionFlag = in.readInt();
		this.exceptionDesc = in.readString();
		this.classDuration = in.readString();
		this.operateDate = in.readString();
		this.classTeacher = in.readString();
		this.operateUser = in.readString();
		this.hasRead = in.readInt();
		// Any nonzero byte decodes as true, so the 1 written for a selected row reads back as
		// true.
		this.isSelect = in.readByte() != 0;
	}

	/**
	 * Used by Android to recreate instances and typed arrays from a Parcel.
	 */
	public static final Creator<ZnxtHistoryInfo> CREATOR = new Creator<ZnxtHistoryInfo>() {
		@Override
		public ZnxtHistoryInfo createFromParcel(Parcel source) {
			return new ZnxtHistoryInfo(source);
		}

		@Override
		public ZnxtHistoryInfo[] newArray(int size) {
			return new ZnxtHistoryInfo[size];
		}
	};
}
