/*
 * Binds rows for locally queued video uploads. Each row shows the cover image, a label chosen from
 * the video type code, and one of three upload states. The state decides whether the progress bar,
 * a status message or the upload button is visible. Taps on the upload button are passed to the
 * adapter's item-child click listener.
 */
package com.brinevan.xnt.ui.teacher.message.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;

import java.util.List;

public class LocalUploadAdapter extends BaseQuickAdapter<LocalUploadInfo, BaseViewHolder> {

    public LocalUploadAdapter(int layoutResId, @Nullable List<LocalUploadInfo> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, final LocalUploadInfo item) {
        Phoenix.with((SimpleDraweeView)helper.getView(R.id.img_view)).load(item.getVideoCoverPath());
        helper.addOnClickListener(R.id.upload_btn);
        // Type codes outside 0 to 3 leave the label untouched, so a recycled row can keep the
        // previous item's text.
        switch (item.getVideoType()){
            //0-相册视频；1-任务视频；2-智能巡堂视频3-班级圈视频
            case 0:
                helper.setText(R.id.video_type_txt,"相册视频");
                break;
            case 1:
                helper.setText(R.id.video_type_txt,"任务视频");
                break;
            case 2:
                helper.setText(R.id.video_type_txt,"智能巡堂视频");
                break;
            case 3:
                helper.setText(R.id.video_type_txt,"班级圈视频");
                break;
        }
        switch (item.getUploadStatus()){
            // Status 0: hide the progress area, show the failure message, and make the upload
            // button visible again.
            case 0:
                helper.setGone(R.id.progress_lay,false).setGone(R.id.upload_error_txt,true).setText(R.id.upload_error_txt,"上传失败")
                        .setGone(R.id.upload_btn,true);
                break;
            // Status 1: the same progress value drives both the bar and the label, so a progress
            // of 45 shows "45%".
            case 1:
                helper.setGone(R.id.progress_lay,true).setGone(R.id.upload_error_txt,false).setGone(R.id.upload_btn,false)
                        .setProgress(R.id.progress_bar,item.getProgress()).setText(R.id.progress_txt,item.getProgress()+"%");
                break;
            // Status 2: show the waiting message and keep the button hidden. Any other status
            // value leaves all of these views as they were.
            case 2:
                helper.setGone(R.id.progress_lay,false).setGone(R.id.upload_error_txt,true).setText(R.id.upload_error_txt,"等待上传")
                        .setGone(R.id.upload_btn,false);
                break;
        }
    }
}
