/*
 * Carries a class-wide homework submission summary: the head counts, an urge status with the next
 * allowed urge time, and two lists of HandinStuItemListInfo, one for students who handed in and
 * one for those who did not. writeToParcel and the Parcel constructor must agree field by field.
 * The nested lists are written with writeTypedList and rebuilt through
 * HandinStuItemListInfo.CREATOR, so that class's own parcel order is part of this one's format.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级作业学生列表
 *
 */
public class ClassWorkStuListInfo implements Parcelable
{
	public static final Parcelable.Creator<ClassWorkStuListInfo> CREATOR = new Parcelable.Creator<ClassWorkStuListInfo>()
	{

		@Override
		public ClassWorkStuListInfo createFromParcel(Parcel source)
		{
			return new ClassWorkStuListInfo(source);
		}

		@Override
		public ClassWorkStuListInfo[] newArray(int size)
		{
			return new ClassWorkStuListInfo[size];
		}
	};
	/**
	 * 提交人数
	 */
	private int handinStuCnt;
	/**
	 * 班级人数
	 */
	private int classStuCnt;

	/**
	 * 是否催提交
	 */
	private int urgeStatus;

	/**
	 * 下次可以催提交的时间
	 */
	private String nextUrgeTime;

	/**
	 * 已提交人员列表
	 */
	private List<HandinStuItemListInfo> handinStuItemList = new ArrayList<HandinStuItemListInfo>();

	/**
	 * 未提交人员列表
	 */
	private List<HandinStuItemListInfo> unhandinStuItemList = new ArrayList<HandinStuItemListInfo>();


	public ClassWorkStuListInfo()
	{
	}

	protected ClassWorkStuListInfo(Parcel in)
	{
		this.handinStuCnt = in.readInt();
		this.classStuCnt = in.readInt();
		this.urgeStatus = in.readInt();
		this.nextUrgeTime = in.readString();
		// If the writer had a null list, writeTypedList records that and createTypedArrayList
		// returns null here. That replaces the empty list the field initializer provides, so
		// callers of the getters cannot assume a non-null list after a round trip.
		this.handinStuItemList = in.createTypedArrayList(HandinStuItemListInfo.CREATOR);
		this.unhandinStuItemList = in.createTypedArrayList(HandinStuItemListInfo.CREATOR);
	}

	public int getHandinStuCnt()
	{
		return handinStuCnt;
	}

	public void setHandinStuCnt(int handinStuCnt)
	{
		this.handinStuCnt = handinStuCnt;
	}

	public int getClassStuCnt()
	{
		return classStuCnt;
	}

	public void setClassStuCnt(int classStuCnt)
	{
		this.classStuCnt = classStuCnt;
	}

	public int getUrgeStatus()
	{
		return urgeStatus;
	}

	public void setUrgeStatus(int urgeStatus)
	{
		this.urgeStatus = urgeStatus;
	}

	public String getNextUrgeTime()
	{
		return nextUrgeTime;
	}

	public void setNextUrgeTime(String nextUrgeTime)
	{
		this.nextUrgeTime = nextUrgeTime;
	}

	public List<HandinStuItemListInfo> getHandinStuItemList()
	{
		return handinStuItemList;
	}

	public void setHandinStuItemList(List<HandinStuItemListInfo> handinStuItemList)
	{
		this.handinStuItemList = handinStuItemList;
	}

	public List<HandinStuItemListInfo> getUnhandinStuItemList()
	{
		return unhandinStuItemList;
	}

	public void setUnhandinStuItemList(
			List<HandinStuItemListInfo> unhandinStuItemList)
	{
		this.unhandinStuItemList = unhandinStuItemList;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The counts are stored separately from the list sizes, and nothing here keeps
		// handinStuCnt equal to handinStuItemList.size(), so both are copied as given.
		dest.writeInt(this.handinStuCnt);
		dest.writeInt(this.classStuCnt);
		dest.writeInt(this.urgeStatus);
		dest.writeString(this.nextUrgeTime);
		dest.writeTypedList(this.handinStuItemList);
		dest.writeTypedList(this.unhandinStuItemList);
	}
}
