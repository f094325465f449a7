/*
 * Binds a grid of picked photos. While there are fewer than nine photos, it appends a "top"
 * placeholder that acts as the add tile. The placeholder shows an add icon and hides the delete
 * button. Real photos show the delete button with a child click listener. Every cell is square and
 * sized to a third of the screen width less 40dp.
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

public class PhotoGridAdapter extends BaseQuickAdapter<MyPhotoInfo, BaseViewHolder> {

    private int displayWidth;

    private Context context;

    private boolean hasTopItem = false;

    public PhotoGridAdapter(int layoutResId, @Nullable List<MyPhotoInfo> data, Context context) {
        super(layoutResId, data);
        this.displayWidth = DensityUtil.getDisplayWidth(context);
        this.context = context;
        // Stops at the first placeholder, so the flag shows whether any "top" entry exists.
        for (MyPhotoInfo myPhotoInfo : data) {
            if (myPhotoInfo.getPhotoUrl().equals("top")) {
                hasTopItem = true;
                break;
            } else {
                hasTopItem = false;
            }
        }
        // Appends to the caller's own list. For example, 8 photos become 9 entries with the add
        // tile, while 9 photos get none.
        if (data.size() < 9 && !hasTopItem) {
            MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
            myPhotoInfo.setPhotoUrl("top");
            data.add(myPhotoInfo);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoInfo item) {
        SimpleDraweeView imgItem = (SimpleDraweeView) helper.getView(R.id.img_item);
        if (item.getPhotoUrl().equals("top")) {
            helper.setGone(R.id.right_finsh_img, false);
            imgItem.setBackgroundColor(context.getResources().getColor(R.color.layout_bg)); //设置背景色
            // For example, on a 1080px screen at density 3, 40dp is 120px, giving (1080 - 120) / 3
            // = 320px per side.
            Phoenix.with(imgItem).setWidth((displayWidth - AppUtils.dpToPx(context, 40.0F)) / 3)
                    .setHeight((displayWidth - AppUtils.dpToPx(context, 40.0F)) / 3).load(R.drawable.add_dynamic_item_icon);
        } else {
            helper.setGone(R.id.right_finsh_img, true).addOnClickListener(R.id.right_finsh_img);
            Phoenix.with(imgItem).setWidth((displayWidth - AppUtils.dpToPx(context, 40.0F)) / 3)
                    .setHeight((displayWidth - AppUtils.dpToPx(context, 40.0F)) / 3).load(item.getPhotoUrl());
        }
    }
}
