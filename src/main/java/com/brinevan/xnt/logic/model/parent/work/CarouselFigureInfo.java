/*
 * Holds one carousel slide's image, news id and news title, and carries it across Android Parcels:
 * writeToParcel writes the three strings in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 轮播图
 *
 */
public class CarouselFigureInfo implements Parcelable
{
	/**
	 * Android looks up this static field by name to rebuild instances, and it hands the work to
	 * the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<CarouselFigureInfo> CREATOR = new Parcelable.Creator<CarouselFigureInfo>()
	{

		@Override
		public CarouselFigureInfo createFromParcel(Parcel source)
		{
			return new CarouselFigureInfo(source);
		}

		@Override
		public CarouselFigureInfo[] newArray(int size)
		{
			return new CarouselFigureInfo[size];
		}
	};

	/**
	 * 图片地址
	 */
	private String img;

	/**
	 * 新闻id
	 */
	private String newsId;

	/**
	 * 新闻标题
	 */
	private String newsTitle;

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public String getNewsId()
	{
		return newsId;
	}

	public void setNewsId(String newsId)
	{
		this.newsId = newsId;
	}

	public String getNewsTitle()
	{
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle)
	{
		this.newsTitle = newsTitle;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.img);
		dest.writeString(this.newsId);
		dest.writeString(this.newsTitle);
	}

	public CarouselFigureInfo()
	{
	}

	/**
	 * Reads must follow writeToParcel's order of img, newsId, newsTitle; since all three are
	 * strings, swapping two lines would silently swap field values.
	 */
	protected CarouselFigureInfo(Parcel in)
	{
		this.img = in.readString();
		this.newsId = in.readString();
		this.newsTitle = in.readString();
	}
}
