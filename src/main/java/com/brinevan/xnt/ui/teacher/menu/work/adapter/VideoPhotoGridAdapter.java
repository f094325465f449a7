/*
 * Uses the same grid and add-cell scheme as the photo grid. The constructor appends a placeholder
 * item whose URL is "top" when the list is below maxSize and has no such item. Unlike that grid,
 * media cells load the item's video image URL for both photo and video types. A remote video with
 * check status 0 shows the under-review image instead. Cells are squares of (screen width - 60 dp)
 * / 3.
 */
package com.brinevan.xnt.ui.teacher.menu.work.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

/**
 * VideoPhotoGridAdapter
 *
 * @describe 添加视频显示，多一个加号图标。
 */

public class VideoPhotoGridAdapter extends BaseQuickAdapter<MyPhotoInfo, BaseViewHolder> {

    private boolean hasTopItem = false;
    // 屏幕宽度
    private int screenWidth = 0;
    private Context context = null;

    /**
     * 构造器
     *
     * @param layoutResId
     * @param data
     */
    public VideoPhotoGridAdapter(int layoutResId, @Nullable List<MyPhotoInfo> data, Context ctx, int maxSize) {
        super(layoutResId, data);
        // 获取屏幕宽度
        screenWidth = DensityUtil.getDisplayWidth(ctx);
        context = ctx;
        // Any single "top" item is enough to skip appending another, so building the adapter again
        // on the same list adds at most one.
        for (MyPhotoInfo item : data) {
            if (item.getPhotoUrl().equals("top")) {
                hasTopItem = true;
                break;
            } else {
                hasTopItem = false;
            }
        }
        // For example, maxSize 1 with an empty list appends the marker, so the grid shows only the
        // add cell.
        if (data.size() < maxSize && !hasTopItem) {
            MyPhotoInfo add = new MyPhotoInfo();
            add.setPhotoUrl("top");
            data.add(add);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoInfo item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.img_item);
        if (item.getPhotoUrl().equals("top")) {
            helper.setVisible(R.id.right_finsh_img, false).setVisible(R.id.video_img, false);
            simpleDraweeView.setBackgroundColor(context.getResources().getColor(R.color.layout_bg));
            Phoenix.with(simpleDraweeView).setWidth((screenWidth - AppUtils.dpToPx(context, 60)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 60)) / 3).load(R.drawable.add_dynamic_item_icon);
        } else {
            // right_finsh_img is made visible and its taps go to the adapter's child click
            // listener. The add cell hides it instead.
            helper.setGone(R.id.right_finsh_img, true).addOnClickListener(R.id.right_finsh_img);
            if (item.getPhotoType().equals("1")) {
                // 照片
                helper.setVisible(R.id.video_img, false);
                // Type "1" items also load getVideoImageUrl, not getPhotoUrl, so that field must
                // hold the thumbnail for photos too.
                Phoenix.with(simpleDraweeView).setWidth((screenWidth - AppUtils.dpToPx(context, 60)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 60)) / 3).load(item.getVideoImageUrl());
            } else {
                // 视频
                helper.setVisible(R.id.video_img, true);
                if (!item.isLocal() && item.getCheckStatus() == 0) {
                    Phoenix.with(simpleDraweeView).setWidth((screenWidth - AppUtils.dpToPx(context, 60)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 60)) / 3).load(R.drawable.under_review_v);
                } else {
                    Phoenix.with(simpleDraweeView).setWidth((screenWidth - AppUtils.dpToPx(context, 60)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 60)) / 3).load(item.getVideoImageUrl());
                }

            }
        }
    }

}
