/*
 * Binds a grid of picked videos with the same placeholder scheme as PhotoGridAdapter but a limit
 * of three. A "top" entry is appended as the add tile when fewer than three videos are present and
 * none exists yet. The tile shows an add icon and hides the delete and play buttons. Each real
 * video shows both buttons with child click listeners. Cells are square, a third of the screen
 * width less 40dp.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.adapter;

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

public class VideoGridAdapter extends BaseQuickAdapter<MyPhotoInfo, BaseViewHolder> {

    private int displayWidth;

    private Context context;

    private boolean hasTopItem = false;

    public VideoGridAdapter(int layoutResId, @Nullable List<MyPhotoInfo> data, Context context) {
        super(layoutResId, data);
        this.displayWidth = DensityUtil.getDisplayWidth(context);
        this.context = context;
        for (MyPhotoInfo myPhotoInfo : data) {
            // The same "top" marker as the photo grid, so an existing placeholder in the list is
            // recognised and not added twice.
            if (myPhotoInfo.getPhotoUrl().equals("top")) {
                hasTopItem = true;
                break;
            } else {
                hasTopItem = false;
            }
        }
        // Mutates the caller's list. For example, 2 videos gain the add tile to make 3 entries,
        // while 3 videos get none.
        if (data.size() < 3 && !hasTopItem) {
            MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
            myPhotoInfo.setPhotoUrl("top");
            data.add(myPhotoInfo);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoInfo item) {
        SimpleDraweeView videoDraweeview = (SimpleDraweeView) helper.getView(R.id.video_draweeview);
        if (item.getPhotoUrl().equals("top")) {
            helper.setGone(R.id.right_finsh_img, false)
                    .setGone(R.id.video_play_img, false);
            videoDraweeview.setBackgroundColor(context.getResources().getColor(R.color.layout_bg)); //设置背景色
            Phoenix.with(videoDraweeview).setWidth((displayWidth - AppUtils.dpToPx(context, 40.0F)) / 3)
                    .setHeight((displayWidth - AppUtils.dpToPx(context, 40.0F)) / 3).load(R.drawable.add_dynamic_item_icon);
        } else {
            // Both overlay buttons report taps as child clicks so the host can tell delete from
            // play.
            helper.setGone(R.id.right_finsh_img, true)
                    .setGone(R.id.video_play_img, true)
                    .addOnClickListener(R.id.right_finsh_img)
                    .addOnClickListener(R.id.video_play_img);
            Phoenix.with(videoDraweeview).setWidth((displayWidth - AppUtils.dpToPx(context, 40.0F)) / 3)
                    .setHeight((displayWidth - AppUtils.dpToPx(context, 40.0F)) / 3).load(item.getPhotoUrl());
        }
    }
}
