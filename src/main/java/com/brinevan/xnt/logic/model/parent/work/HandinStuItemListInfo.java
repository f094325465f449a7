/*
 * Describes one student in a homework submission list: id, name, head icon, answer date, and
 * counts of handed-in and evaluated assignments. The same type fills both the handed-in and
 * not-handed-in lists of ClassWorkStuListInfo and GroupWorkStuListInfo. Those classes parcel it
 * through this class's CREATOR, so its field order is embedded in theirs.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作业提交学生信息
 *
 *
 */
public class HandinStuItemListInfo implements Parcelable
{
	public static final Parcelable.Creator<HandinStuItemListInfo> CREATOR = new Parcelable.Creator<HandinStuItemListInfo>()
	{

		@Override
		public HandinStuItemListInfo createFromParcel(Parcel source)
		{
			return new HandinStuItemListInfo(source);
		}

		@Override
		public HandinStuItemListInfo[] newArray(int size)
		{
			return new HandinStuItemListInfo[size];
		}
	};
	/**
	 * 学生id
	 */
	private String stuId;
	/**
	 * 学生姓名
	 */
	private String stuName;
	/**
	 * 学生头像
	 */
	private String stuHeadIcon;
	/**
	 * 提交日期
	 */
	private String stujobAnswerDate;

	/**
	 * 提交作业个数
	 */
	private int stujobHandinCnt;

	/**
	 * 已评价作业个数
	 */
	private int stujobEvaledCnt;

	public String getStuId()
	{
		return stuId;
	}

	public void setStuId(String stuId)
	{
		this.stuId = stuId;
	}

	public String getStuName()
	{
		return stuName;
	}

	public void setStuName(String stuName)
	{
		this.stuName = stuName;
	}

	public String getStuHeadIcon()
	{
		return stuHeadIcon;
	}

	public void setStuHeadIcon(String stuHeadIcon)
	{
		this.stuHeadIcon = stuHeadIcon;
	}

	public String getStujobAnswerDate()
	{
		return stujobAnswerDate;
	}

	public void setStujobAnswerDate(String stujobAnswerDate)
	{
		this.stujobAnswerDate = stujobAnswerDate;
	}

	public int getStujobHandinCnt()
	{
		return stujobHandinCnt;
	}

	public void setStujobHandinCnt(int stujobHandinCnt)
	{
		this.stujobHandinCnt = stujobHandinCnt;
	}

	public int getStujobEvaledCnt()
	{
		return stujobEvaledCnt;
	}

	public void setStujobEvaledCnt(int stujobEvaledCnt)
	{
		this.stujobEvaledCnt = stujobEvaledCnt;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Four strings, then two ints. The Parcel constructor reads in this order, so any change
		// here must be made there too, or lists nested in the class and group summaries will
		// misread.
		dest.writeString(this.stuId);
		dest.writeString(this.stuName);
		dest.writeString(this.stuHeadIcon);
		dest.writeString(this.stujobAnswerDate);
		dest.writeInt(this.stujobHandinCnt);
		dest.writeInt(this.stujobEvaledCnt);
	}

	public HandinStuItemListInfo()
	{
	}

	protected HandinStuItemListInfo(Parcel in)
	{
		this.stuId = in.readString();
		this.stuName = in.readString();
		this.stuHeadIcon = in.readString();
		this.stujobAnswerDate = in.readString();
		// Both counts are plain ints with no bound checks, and nothing here limits stujobEvaledCnt
		// to stujobHandinCnt.
		this.stujobHandinCnt = in.readInt();
		this.stujobEvaledCnt = in.readInt();
	}
}
