/*
 * Holds a news item with its read and like counts, flags, cover images and fields for a student,
 * class and score, and reports a layout type to a multi-type list adapter. Counts and flags are
 * strings, so "0" and "1" are matched as text. The layout choice depends only on the second cover
 * image.
 */
package com.brinevan.xnt.logic.model.parent.menu;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 新闻资讯
 */
public class NewsInfo implements MultiItemEntity {
    private String newsId;
    private String newsTitle;
    private String newsContent;
    private String newsColumnName;
    private String publishTime;
    private String readCount;
    private String praiseCount;
    // "0"：未点赞
    private String hasPraise;
    // "1"：置顶
    private String isOnTop;
    // "1"：热门
    private String isHot;
    private String coverImg1;
    private String coverImg2;
    private String coverImg3;
    private String imgUrl;
    private String imgThumbnailUrl;
    private String desc;
    private String stuName;
    private String className;
    private String score;

    public String getNewsId() {
        return newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsColumnName() {
        return newsColumnName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getHasPraise() {
        return hasPraise;
    }

    public String getIsOnTop() {
        return isOnTop;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getCoverImg1() {
        return coverImg1;
    }

    public String getCoverImg2() {
        return coverImg2;
    }

    public String getCoverImg3() {
        return coverImg3;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgThumbnailUrl() {
        return imgThumbnailUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getStuName() {
        return stuName;
    }

    public String getClassName() {
        return className;
    }

    public String getScore() {
        return score;
    }

    /**
     * 0：一张封面；1：两张或三张封面
     */
    @Override
    public int getItemType() {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing second cover gives 0
        // even if coverImg3 is set. With coverImg2 set to "a.jpg", the result is 1 whether or not
        // a third cover exists.
        return TextUtils.isEmpty(coverImg2) ? 0 : 1;
    }
}
