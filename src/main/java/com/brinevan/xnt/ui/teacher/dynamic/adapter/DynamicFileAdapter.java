/*
 * Binds the attached files of one post into grid cells, and fileType decides how. Type 2 means
 * video: the cover is loaded center-cropped, and the item's check status chooses between the play
 * button and an error badge. Any other type loads an image at the size passed to the constructor,
 * fitted to the start when the list has exactly one file and center-cropped otherwise.
 */
package com.brinevan.xnt.ui.teacher.dynamic.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicFileInfo;

import java.util.List;

/***
 * 文件列表值
 */
public class DynamicFileAdapter extends BaseQuickAdapter<DynamicFileInfo, BaseViewHolder> {

    //文件类型（2 视频）
    private int fileType;

    /**
     * Target size in pixels for image cells only; video cells load the cover without it.
     */
    private int itemWidth;

    private int itemHeight;

    public DynamicFileAdapter(int layoutResId, @Nullable List<DynamicFileInfo> data, int fileType, int itemWidth, int itemHeight) {
        super(layoutResId, data);
        this.fileType = fileType;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicFileInfo item) {
        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.img_view);
        if (fileType != 2) {
            // A lone image is fitted instead of cropped, so it shows whole and keeps its aspect
            // ratio.
            if (getData().size() == 1) {
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
            } else {
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
            // setGone with false hides the view (GONE), so image cells never show the play button.
            helper.setGone(R.id.video_play_btn, false);
            Phoenix.with(imageView).setWidth(itemWidth).setHeight(itemHeight).load(item.getDfUrl());
        } else {
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // Registers the play button for child clicks, so the owner's OnItemChildClickListener
            // gets the cell position.
            helper.addOnClickListener(R.id.video_play_btn);
            Phoenix.with(imageView).load(item.getDfCover());

            // Check status 0 shows the error badge and hides the play button. Any other value
            // hides the badge and shows the play button.
            if (item.getVideoCheckStatus() == 0) {
                helper.setBackgroundRes(R.id.status_img, R.drawable.upload_error)
                        .setGone(R.id.status_img, true)
                        .setGone(R.id.video_play_btn, false);
            } else {
                helper.setGone(R.id.status_img, false)
                        .setGone(R.id.video_play_btn, true);
            }
        }
    }
}
