/*
 * Displays uploaded work videos as square cover thumbnails, three per row. Each item's check
 * status chooses between an upload-error badge and a play marker. The cell size is fixed in the
 * constructor as (screen width - 40 dp) / 3.
 */
package com.brinevan.xnt.ui.teacher.menu.work.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class WorkVideoAdapter extends BaseQuickAdapter<WorkVideoInfo, BaseViewHolder> {

    private int screenWidth=0;
    private int itemSize=0;

    public WorkVideoAdapter(int layoutResId, @Nullable List<WorkVideoInfo> data,Context context) {
        super(layoutResId, data);
        screenWidth = DensityUtil.getDisplayWidth(context);
        itemSize = (screenWidth-AppUtils.dpToPx(context,40))/3;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkVideoInfo item) {
        Phoenix.with(helper.getView(R.id.img_item)).setWidth(itemSize).setHeight(itemSize).load(item.getUf_videoCover());
        // Check status 0 and 1 are handled. Other values hide status_img and video_img
        // in this bind.
        if (item.getUf_checkStatus() == 0) {
            helper.setGone(R.id.status_img,true).setVisible(R.id.video_img,false);
            // The error drawable is set only in this branch, and status_img is gone in the other
            // branches, so a recycled cell never shows it for another status.
            helper.setBackgroundRes(R.id.status_img,R.drawable.upload_error);
        } else if (item.getUf_checkStatus() == 1) {
            helper.setGone(R.id.status_img,false).setVisible(R.id.video_img,true);
        } else {
            helper.setGone(R.id.status_img,false).setVisible(R.id.video_img,false);
        }
        // The delete marker is hidden for every video cell.
        helper.setVisible(R.id.right_finsh_img,false);
    }
}
