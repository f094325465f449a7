/*
 * Shows photo and video thumbnails in a grid that ends with an "add" cell while the list is under
 * a size limit. The constructor appends a placeholder item whose photo URL is the marker "top".
 * convert draws that marker as the add cell and every other item as media, choosing a photo, a
 * video, or an under-review image. All cells are squares one third of the screen width less 60 dp.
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
 * PhotoGridAdapter
 *
 * @describe 图片GridView
 */

public class PhotoGridAdapter extends BaseQuickAdapter<MyPhotoInfo, BaseViewHolder> {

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
    public PhotoGridAdapter(int layoutResId, @Nullable List<MyPhotoInfo> data, Context ctx, int maxSize) {
        super(layoutResId, data);
        // 获取屏幕宽度
        screenWidth = DensityUtil.getDisplayWidth(ctx);
        context = ctx;
        // The scan stops at the first "top" item. An empty list leaves hasTopItem false.
        for (MyPhotoInfo item : data) {
            if (item.getPhotoUrl().equals("top")) {
                hasTopItem = true;
                break;
            } else {
                hasTopItem = false;
            }
        }
        // With maxSize 9 and 4 photos, a marker item is appended to data, giving 5 cells. With 9
        // photos none is added, so the add cell is absent at the limit.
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
            // If the screen is 1080 px and 60 dp comes to 180 px, each side is (1080 - 180) / 3 =
            // 300 px.
            Phoenix.with(simpleDraweeView).setWidth((screenWidth - AppUtils.dpToPx(context, 60)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 60)) / 3).load(R.drawable.add_dynamic_item_icon);
        } else {
            // Media cells show right_finsh_img and send taps on it to the adapter's child click
            // listener.
            helper.setGone(R.id.right_finsh_img, true).addOnClickListener(R.id.right_finsh_img);
            if (item.getPhotoType().equals("1")) {
                // 照片
                helper.setVisible(R.id.video_img, false);
                Phoenix.with(simpleDraweeView).setWidth((screenWidth - AppUtils.dpToPx(context, 60)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 60)) / 3).load(item.getPhotoUrl());
            } else {
                // 视频
                helper.setVisible(R.id.video_img, true);
                if (!item.isLocal() && item.getCheckStatus() == 0) {
                    Phoenix.with(simpleDraweeView).setWidth((screenWidth - AppUtils.dpToPx(context, 60)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 60)) / 3).load(R.drawable.under_review_v);
                } else {
                    Phoenix.with(simpleDraweeView).setWidth((screenWidth - AppUtils.dpToPx(context, 60)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 60)) / 3).load(item.getPhotoUrl());
                }

            }
        }
    }

}
