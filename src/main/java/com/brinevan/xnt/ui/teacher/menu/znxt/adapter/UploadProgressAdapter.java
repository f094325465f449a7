/*
 * Shows each patrol video as a row with its thumbnail, a progress bar, a fixed patrol label and a
 * status text. The status is derived from the item's error flag and progress.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtVideoInfo;

import java.util.List;

public class UploadProgressAdapter extends BaseQuickAdapter<ZnxtVideoInfo, BaseViewHolder> {

    public UploadProgressAdapter(int layoutResId, @Nullable List<ZnxtVideoInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZnxtVideoInfo item) {
        //显示图片
        SimpleDraweeView imgItem = (SimpleDraweeView) helper.getView(R.id.photo_img);
        // The thumbnail is loaded from the video's own path.
        Phoenix.with(imgItem).load(item.getVideoPath());

        //进度条
        NumberProgressBar videoProgressBar = (NumberProgressBar) helper.getView(R.id.number_progress_bar);
        videoProgressBar.setProgress(item.getProgress());

        helper.setText(R.id.dynamic_txt, "智能巡堂");

        // An error wins over any progress, and the bar is forced back to 0.
        if (item.isError()) {
            helper.setText(R.id.upload_txt, "上传失败");
            videoProgressBar.setProgress(0);
        } else {
            // Only exactly 0 means waiting and exactly 100 means done. For example, 55 shows the
            // uploading text.
            if (item.getProgress() == 0) {
                helper.setText(R.id.upload_txt, "等待上传");
            } else if (item.getProgress() == 100) {
                helper.setText(R.id.upload_txt, "上传成功");
            } else {
                helper.setText(R.id.upload_txt, "上传中");
            }
        }
    }
}
