package com.brinevan.xnt.ui.teacher.dynamic.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.e_2;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;

import java.util.List;

/**
 * Shows one row per queued video, with its cover, description, progress bar and status text.
 */
public class UploadProgressAdapter extends c_2<UploadVideoInfo, e_2> {
    public UploadProgressAdapter(int layoutResId, @Nullable List<UploadVideoInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(e_2 helper, UploadVideoInfo item) {
        Phoenix.with((SimpleDraweeView) helper.e(R.id.photo_img)).load(item.getVideoPath());
        NumberProgressBar progressBar = helper.e(R.id.number_progress_bar);
        progressBar.setProgress(item.getProgress());
        helper.a(R.id.dynamic_txt, item.getDesc());
        // Error is checked first, so a failed item always reads as failed and its bar is reset to
        // 0. Otherwise 0 means waiting and 100 means done.
        if (item.isError()){
            helper.a(R.id.upload_txt, "上传失败");
            progressBar.setProgress(0);
        }
        else if (item.getProgress() == 0) {
            helper.a(R.id.upload_txt, "等待上传");
        }
        else if (item.getProgress() == 100) {
            helper.a(R.id.upload_txt, "上传成功");
        } else {
            helper.a(R.id.upload_txt, "上传中");
        }

    }
}
