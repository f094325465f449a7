/*
 * Holds a title string, a week subtitle string and a list of CurweekCtspanInfo days, each carrying
 * its own CourseTspanInfo list. CurDayCtspanInfo keeps a list of these objects. writeToParcel
 * walks the whole tree through nested writeTypedList calls, and the Parcel constructor rebuilds it
 * element by element through each type's CREATOR.
 */
package com.brinevan.xnt.logic.model.comment.timetable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 总的课表信息
 */
public class TotalCtspanDataInfo implements Parcelable {
	/**
	 * 顶部标题
	 */
	private String dateTitletxt;
	/**
	 * 周标题
	 */
	private String dateSubtitletxt;

	/**
	 * 总的课表
	 */
	private List<CurweekCtspanInfo> curweekCtspanList = new ArrayList<CurweekCtspanInfo>();

	public String getDateTitletxt() {
		return dateTitletxt;
	}

	public void setDateTitletxt(String dateTitletxt) {
		this.dateTitletxt = dateTitletxt;
	}

	public String getDateSubtitletxt() {
		return dateSubtitletxt;
	}

	public void setDateSubtitletxt(String dateSubtitletxt) {
		this.dateSubtitletxt = dateSubtitletxt;
	}

	public List<CurweekCtspanInfo> getCurweekCtspanList() {
		return curweekCtspanList;
	}

	public void setCurweekCtspanList(List<CurweekCtspanInfo> curweekCtspanList) {
		this.curweekCtspanList = curweekCtspanList;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.dateTitletxt);
		dest.writeString(this.dateSubtitletxt);
		// Each CurweekCtspanInfo is written inline together with its course list, so the parcel
		// grows with the total number of courses across the week.
		dest.writeTypedList(this.curweekCtspanList);
	}

	public TotalCtspanDataInfo() {
	}

	protected TotalCtspanDataInfo(Parcel in) {
		this.dateTitletxt = in.readString();
		this.dateSubtitletxt = in.readString();
		this.curweekCtspanList = in.createTypedArrayList(CurweekCtspanInfo.CREATOR);
	}

	public static final Parcelable.Creator<TotalCtspanDataInfo> CREATOR = new Parcelable.Creator<TotalCtspanDataInfo>() {
		@Override
		public TotalCtspanDataInfo createFromParcel(Parcel source) {
			return new TotalCtspanDataInfo(source);
		}

		@Override
		public TotalCtspanDataInfo[] newArray(int size) {
			return new TotalCtspanDataInfo[size];
		}
	};
}
