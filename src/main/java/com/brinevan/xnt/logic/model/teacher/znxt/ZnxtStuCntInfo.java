/*
 * Pairs an int count with a name and makes the pair Parcelable. The int is written first and the
 * String second, and the constructor reads them back in that order.
 */
package com.brinevan.xnt.logic.model.teacher.znxt;

import android.os.Parcel;
import android.os.Parcelable;

public class ZnxtStuCntInfo implements Parcelable {
	/**
	 * A plain int, so an unset count reads as 0 and survives the Parcel unchanged.
	 */
	private int 	studentCnt;//次数
	private String 	materialName;//面板二 专科名

	public int getStudentCnt() {
		return studentCnt;
	}

	public void setStudentCnt(int studentCnt) {
		this.studentCnt = studentCnt;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.studentCnt);
		dest.writeString(this.materialName);
	}

	public ZnxtStuCntInfo() {
	}

	/**
	 * Must read the int before the String, matching writeToParcel, or the name slot would be
	 * misread as part of the count.
	 */
	protected ZnxtStuCntInfo(Parcel in) {
		this.studentCnt = in.readInt();
		this.materialName = in.readString();
	}

	public static final Creator<ZnxtStuCntInfo> CREATOR = new Creator<ZnxtStuCntInfo>() {
		@Override
		public ZnxtStuCntInfo createFromParcel(Parcel source) {
			return new ZnxtStuCntInfo(source);
		}

		@Override
		public ZnxtStuCntInfo[] newArray(int size) {
			return new ZnxtStuCntInfo[size];
		}
	};
}
