/*
 * Carries one study group's homework submission view: group id, name and icon, the member,
 * handed-in and not-handed-in counts, an urge status with the next urge time, an evaluation flag,
 * and the two student lists. Unlike ClassWorkStuListInfo, the three counts here are strings copied
 * as given, so any arithmetic on them needs parsing by the caller. writeToParcel and the Parcel
 * constructor share one fixed order: six strings, an int, a string, an int, then two typed lists
 * of HandinStuItemListInfo.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组作业学生列表
 *
 *
 */
public class GroupWorkStuListInfo implements Parcelable
{
	/**
	 * Required by the Parcelable contract; it is how a GroupWorkStuListInfo inside a Bundle or
	 * another Parcel gets rebuilt.
	 */
	public static final Parcelable.Creator<GroupWorkStuListInfo> CREATOR = new Parcelable.Creator<GroupWorkStuListInfo>()
	{

		@Override
		public GroupWorkStuListInfo createFromParcel(Parcel source)
		{
			return new GroupWorkStuListInfo(source);
		}

		@Override
		public GroupWorkStuListInfo[] newArray(int size)
		{
			return new GroupWorkStuListInfo[size];
		}
	};

	/**
	 * 小组id
	 */
	private String groupId;
	/**
	 * 小组名
	 */
	private String groupName;

	/**
	 * 小组头像
	 */
	private String groupIcon;

	/**
	 * 小组人数
	 */
	private String groupStuCnt;
	/**
	 * 提交人数
	 */
	private String handinStuCnt;
	/**
	 * 未提交人数
	 */
	private String unhandinStuCnt;

	/**
	 * 是否催提交
	 */
	private int urgeStatus;

	/**
	 * 下次可以催提交的时间
	 */
	private String nextUrgeTime;

	/**
	 * 是否允许评价
	 */
	private int isAllowEval;

	/**
	 * 已提交人员列表
	 */
	private List<HandinStuItemListInfo> handinStuItemList = new ArrayList<HandinStuItemListInfo>();

	/**
	 * 未提交人员列表
	 */
	private List<HandinStuItemListInfo> unhandinStuItemList = new ArrayList<HandinStuItemListInfo>();

	public GroupWorkStuListInfo()
	{
	}

	/**
	 * Must mirror writeToParcel exactly: the ints urgeStatus and isAllowEval sit between strings,
	 * so moving either read shifts every later field and corrupts the two list reads.
	 */
	protected GroupWorkStuListInfo(Parcel in)
	{
		this.groupId = in.readString();
		this.groupName = in.readString();
		this.groupIcon = in.readString();
		this.groupStuCnt = in.readString();
		this.handinStuCnt = in.readString();
		this.unhandinStuCnt = in.readString();
		this.urgeStatus = in.readInt();
		this.nextUrgeTime = in.readString();
		this.isAllowEval = in.readInt();
		// A list written as null is read back as null here, which overrides the empty ArrayList
		// the field starts with.
		this.handinStuItemList = in.createTypedArrayList(HandinStuItemListInfo.CREATOR);
		this.unhandinStuItemList = in.createTypedArrayList(HandinStuItemListInfo.CREATOR);
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getGroupIcon()
	{
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon)
	{
		this.groupIcon = groupIcon;
	}

	/**
	 * Returned as stored; this class does no conversion to a number.
	 */
	public String getGroupStuCnt()
	{
		return groupStuCnt;
	}

	public void setGroupStuCnt(String groupStuCnt)
	{
		this.groupStuCnt = groupStuCnt;
	}

	public String getHandinStuCnt()
	{
		return handinStuCnt;
	}

	public void setHandinStuCnt(String handinStuCnt)
	{
		this.handinStuCnt = handinStuCnt;
	}

	public String getUnhandinStuCnt()
	{
		return unhandinStuCnt;
	}

	public void setUnhandinStuCnt(String unhandinStuCnt)
	{
		this.unhandinStuCnt = unhandinStuCnt;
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

	public int getIsAllowEval()
	{
		return isAllowEval;
	}

	public void setIsAllowEval(int isAllowEval)
	{
		this.isAllowEval = isAllowEval;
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
		dest.writeString(this.groupId);
		dest.writeString(this.groupName);
		dest.writeString(this.groupIcon);
		dest.writeString(this.groupStuCnt);
		dest.writeString(this.handinStuCnt);
		dest.writeString(this.unhandinStuCnt);
		// Written with writeInt, not writeString, so the reader must call readInt at this same
		// position.
		dest.writeInt(this.urgeStatus);
		dest.writeString(this.nextUrgeTime);
		dest.writeInt(this.isAllowEval);
		dest.writeTypedList(this.handinStuItemList);
		dest.writeTypedList(this.unhandinStuItemList);
	}

}
