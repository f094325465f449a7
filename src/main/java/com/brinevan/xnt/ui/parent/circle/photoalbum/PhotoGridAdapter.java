/*
 * Fills one square cell of a three-column grid per photo or video entry. The cell edge is worked
 * out once in the constructor from the screen width and reused for every image load. Photos load
 * their thumbnail with all overlays hidden, while videos load their cover and set the play icon,
 * upload status and duration label from the entry.
 */
package com.brinevan.xnt.ui.parent.circle.photoalbum;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;

import java.util.List;

/*
 *相册页面适配器
 * */
public class PhotoGridAdapter extends BaseQuickAdapter<MyPhotoInfo, BaseViewHolder> {

    private List<MyPhotoInfo> photoList;

    private int itemSize;

    public PhotoGridAdapter(Context context, int layoutResId, @Nullable List<MyPhotoInfo> data) {
        super(layoutResId, data);

        photoList = data;
        // Screen width minus 10 dp, split in three; at 1080 px and density 3 that is (1080 - 30) /
        // 3 = 350 px.
        itemSize = (DensityUtil.getDisplayWidth(context) - DensityUtil.dipToPixels(context, 10)) / 3;
    }


    @Override
    protected void convert(BaseViewHolder helper, MyPhotoInfo item) {
        SimpleDraweeView img = helper.getView(R.id.img_item);
        // Photo type "1" means a still image.
        if (item.getPhotoType().equals("1")) {
            helper.setGone(R.id.time_txt, false).setGone(R.id.status_img, false).setGone(R.id.video_img, false);
            Phoenix.with(img).setWidth(itemSize).setHeight(itemSize).load(item.getPhotoThumbUrl());
        } else {
            Phoenix.with(img).setWidth(itemSize).setHeight(itemSize).load(item.getVideoImageUrl());
            // Status 0 shows the upload_error image without the play icon, status 1 shows the play
            // icon only, and other values leave both as they were.
            if (item.getCheckStatus() == 0) {
                helper.setBackgroundRes(R.id.status_img, R.drawable.upload_error).setGone(R.id.video_img, false).setGone(R.id.status_img, true);
            } else if (item.getCheckStatus() == 1) {
                helper.setBackgroundRes(R.id.status_img, R.drawable.upload_error).setGone(R.id.video_img, true).setGone(R.id.status_img, false);
            }
            // An empty duration hides the label while keeping its space and sets "00:00".
            helper.setVisible(R.id.time_txt, !TextUtils.isEmpty(item.getVideoDuration())).setText(R.id.time_txt, TextUtils.isEmpty(item.getVideoDuration()) ? "00:00" : item.getVideoDuration());
        }
    }
}
