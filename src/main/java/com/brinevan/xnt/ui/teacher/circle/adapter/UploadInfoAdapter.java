/*
 * Shows upload entries, each with its local image loaded by Glide and a numeric progress bar. An
 * overlay and an upload label stay visible until the item reports success. Each bind reads
 * progress and state fresh from the UploadInfo, so the list must be rebound for a progress change
 * to appear.
 */
package com.brinevan.xnt.ui.teacher.circle.adapter;

import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.UploadInfo;

import java.util.List;

public class UploadInfoAdapter extends BaseQuickAdapter<UploadInfo, BaseViewHolder> {

    public UploadInfoAdapter(int layoutResId, @Nullable List<UploadInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadInfo item) {
        ImageView imageView = helper.getView(R.id.photo_img);
        NumberProgressBar progressBar = helper.getView(R.id.number_progress_bar);

        Glide.with(mContext).load(item.getPath()).into(imageView);

        progressBar.setProgress(item.getProgress());

        // Success hides the overlay and the label. Every other state shows both and logs the
        // success flag, the progress and the row position.
        if (item.isSucceed()) {
            helper.setVisible(R.id.back_cover_img, false).setVisible(R.id.upload_txt, false);
        } else {
            helper.setVisible(R.id.back_cover_img, true).setVisible(R.id.upload_txt, true);
            Log.e("TAG", "" + item.isSucceed() + " " + item.getProgress() + " " + helper.getLayoutPosition());
        }
    }
}
