/*
 * Renders the upload queue as rows, each with a cover loaded from the video path, a numeric
 * progress bar, the description and a status label chosen from the item's error flag and progress.
 */
package com.brinevan.xnt.ui.teacher.dynamic.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;

import java.util.List;

public class UploadProgressAdapter extends BaseQuickAdapter<UploadVideoInfo, BaseViewHolder> {
    public UploadProgressAdapter(int layoutResId, @Nullable List<UploadVideoInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadVideoInfo item) {
        Phoenix.with((SimpleDraweeView) helper.getView(R.id.photo_img)).load(item.getVideoPath());
        NumberProgressBar progressBar = helper.getView(R.id.number_progress_bar);
        // The bar first takes the item's progress, and is overridden below only for a failed item.
        progressBar.setProgress(item.getProgress());
        helper.setText(R.id.dynamic_txt, item.getDesc());
        // The error flag wins over any progress: a failed item at 60 shows the failure label with
        // an empty bar. Otherwise 0 means waiting, 100 means done and anything between means in
        // progress.
        if (item.isError()){
            helper.setText(R.id.upload_txt, "上传失败");
            progressBar.setProgress(0);
        }
        else if (item.getProgress() == 0) {
            helper.setText(R.id.upload_txt, "等待上传");
        }
        else if (item.getProgress() == 100) {
            helper.setText(R.id.upload_txt, "上传成功");
        } else {
            helper.setText(R.id.upload_txt, "上传中");
        }

    }
}
