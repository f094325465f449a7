/*
 * Binds MyPhotoInfo items into square tiles of a three-column grid. Photos of type "1" show their
 * thumbnail, and every other type shows the video cover with status and play icons and a duration
 * label. The tile side is computed once as the screen width less 10dp, divided by 3. For example,
 * 1080px minus 30px gives 1050, and 1050 / 3 = 350px. Whether checkboxes show is fixed at
 * construction by selectable, so a mode change needs a new adapter.
 */
package com.brinevan.xnt.ui.teacher.circle.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;

import java.util.List;

public class PhotoGridAdapter extends BaseQuickAdapter<MyPhotoInfo, BaseViewHolder> {
    private int itemWidth;
    private boolean selectable;
    private int parentPosition;

    public PhotoGridAdapter(Context context, int layoutResId, @Nullable List<MyPhotoInfo> data, boolean selectable, int parentPosition) {
        super(layoutResId, data);
        this.selectable = selectable;
        this.parentPosition = parentPosition;
        itemWidth = (DensityUtil.getDisplayWidth(context) - DensityUtil.dipToPixels(context, 10)) / 3;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyPhotoInfo item) {
        // When selection is off, stale check flags are cleared on the model so they do not return
        // once selection is turned back on.
        if (!selectable && item.isCheck()) {
            item.setCheck(false);
        }

        SimpleDraweeView simpleDraweeView = helper.getView(R.id.img_item);
        final CheckBox checkBox = helper.getView(R.id.checkbox);

        // photoType is compared as the string "1", so it must be non-null.
        if (item.getPhotoType().equals("1")) {
            Phoenix.with(simpleDraweeView)
                    .setWidth(itemWidth)
                    .setHeight(itemWidth)
                    .load(item.getPhotoThumbUrl());
            helper.setGone(R.id.video_img, false)
                    .setGone(R.id.status_img, false)
                    .setGone(R.id.time_txt, false);
        } else {
            Phoenix.with(simpleDraweeView)
                    .setWidth(itemWidth)
                    .setHeight(itemWidth)
                    .load(item.getVideoImageUrl());
            // A checkStatus of 0 shows the error icon and 1 shows the play icon. Any other value
            // keeps whatever a recycled tile last showed.
            if (item.getCheckStatus() == 0) {
                helper.setGone(R.id.status_img, true)
                        .setGone(R.id.video_img, false)
                        .setBackgroundRes(R.id.status_img, R.drawable.upload_error);
            } else if (item.getCheckStatus() == 1) {
                helper.setGone(R.id.video_img, true)
                        .setGone(R.id.status_img, false);
            }
            helper.setVisible(R.id.time_txt, !TextUtils.isEmpty(item.getVideoDuration()))
                    .setText(R.id.time_txt, TextUtils.isEmpty(item.getVideoDuration()) ? "00:00" : item.getVideoDuration());
        }
        helper.addOnClickListener(R.id.image);

        // The checkbox is shown only when selectable, and its state comes from the model. A tap on
        // it does not write back to the item here.
        checkBox.setVisibility(!selectable ? View.GONE : View.VISIBLE);
        checkBox.setChecked(item.isCheck());
    }
}
