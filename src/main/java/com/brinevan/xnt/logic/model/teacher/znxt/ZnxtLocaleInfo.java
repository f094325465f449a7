/*
 * Describes one place entry together with its list of ZnxtClassInfo items. ZnxtDetailInfo carries
 * these entries in lstCascadeData. Serialization writes four scalars and then the typed list, and
 * the Parcel constructor reads them in the same order.
 */
package com.brinevan.xnt.logic.model.teacher.znxt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ZnxtLocaleInfo implements Parcelable {
	private String 	localeId;//场地id
	private String 	localeName;//场地名称
	/**
	 * Same 1 and 0 convention as aphType in ZnxtDetailInfo. An unset value reads as 0.
	 */
	private int 	isroomFlag;//教室圈人类型(1:表示教室、0：表示圈人)
	private String 	patrolHallId;//当前场地是否属于当前用户
	private List<ZnxtClassInfo> lstClassInfo;//班级名称和专科名

	public String getLocaleId() {
		return localeId;
	}

	public void setLocaleId(String localeId) {
		this.localeId = localeId;
	}

	public String getLocaleName() {
		return localeName;
	}

	public void setLocaleName(String localeName) {
		this.localeName = localeName;
	}

	public int getIsroomFlag() {
		return isroomFlag;
	}

	public void setIsroomFlag(int isroomFlag) {
		this.isroomFlag = isroomFlag;
	}

	public String getPatrolHallId() {
		return patrolHallId;
	}

	public void setPatrolHallId(String patrolHallId) {
		this.patrolHallId = patrolHallId;
	}

	public List<ZnxtClassInfo> getLstClassInfo() {
		return lstClassInfo;
	}

	public void setLstClassInfo(List<ZnxtClassInfo> lstClassInfo) {
		this.lstClassInfo = lstClassInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.localeId);
		dest.writeString(this.localeName);
		dest.writeInt(this.isroomFlag);
		dest.writeString(this.patrolHallId);
		// A null list is written as -1 and restored as null. Otherwise the list is written as its
		// size followed by each ZnxtClassInfo.
		dest.writeTypedList(this.lstClassInfo);
	}

	public ZnxtLocaleInfo() {
	}

	/**
	 * Reads in the write order. The nested list depends on ZnxtClassInfo.CREATOR matching that
	 * class's writeToParcel.
	 */
	protected ZnxtLocaleInfo(Parcel in) {
		this.localeId = in.readString();
		this.localeName = in.readString();
		this.isroomFlag = in.readInt();
		this.patrolHallId = in.readString();
		this.lstClassInfo = in.createTypedArrayList(ZnxtClassInfo.CREATOR);
	}

	/**
	 * Also used by ZnxtDetailInfo to rebuild its lstCascadeData list.
	 */
	public static final Creator<ZnxtLocaleInfo> CREATOR = new Creator<ZnxtLocaleInfo>() {
		@Override
		public ZnxtLocaleInfo createFromParcel(Parcel source) {
			return new ZnxtLocaleInfo(source);
		}

		@Override
		public ZnxtLocaleInfo[] newArray(int size) {
			return new ZnxtLocaleInfo[size];
		}
	};
}
