/*
 * Binds a photo-picking grid that ends with an "add" cell. That cell is a normal item whose photo
 * URL equals "top". The constructor appends one when the list has fewer than nine items and none
 * is present, so 3 photos show as 4 cells and 9 photos get no add cell. convert draws the add cell
 * as an icon on the layout background, and every other cell as a photo with a remove button.
 */
package com.brinevan.xnt.ui.teacher.dynamic.adapter;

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

    /**
     * 是否存在添加按钮
     */
    private boolean hasAddButton = false;

    /**
     * 当前屏幕宽度
     */
    private int itemSize;

    private Context context;

    public PhotoGridAdapter(int layoutResId, @Nullable List<MyPhotoInfo> data, Context context) {
        super(layoutResId, data);
        itemSize = DensityUtil.getDisplayWidth(context);
        this.context = context;
        // With null data, the adapter's own list is used, so the add cell goes into the list the
        // grid actually shows.
        if (data == null) {
            data = getData();
        }
        // The scan stops at the first "top" item, so the flag ends true only when the list already
        // has an add cell.
        for (MyPhotoInfo model : data) {
            if (model.getPhotoUrl().equals("top")) {
                hasAddButton = true;
                break;
            } else {
                hasAddButton = false;
            }
        }
        if (data.size() < 9 && !hasAddButton) {
            MyPhotoInfo info = new MyPhotoInfo();
            info.setPhotoUrl("top");
            data.add(info);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoInfo item) {
        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.img_item);
        if (item.getPhotoUrl().equals("top")) {
            // The add cell hides the remove button. Photo cells show it and register it for child
            // clicks, so the owner receives the tapped position.
            helper.setGone(R.id.right_finsh_img, false);
            imageView.setBackgroundColor(context.getResources().getColor(R.color.layout_bg));
            Phoenix.with(imageView).setWidth((itemSize - AppUtils.dpToPx(context, 40)) / 3)
                    .setHeight((itemSize - AppUtils.dpToPx(context, 40)) / 3)
                    .load(R.drawable.add_dynamic_item_icon);
        } else {
            helper.setGone(R.id.right_finsh_img, true)
                    .addOnClickListener(R.id.right_finsh_img);
            Phoenix.with(imageView).setWidth((itemSize - AppUtils.dpToPx(context, 40)) / 3)
                    .setHeight((itemSize - AppUtils.dpToPx(context, 40)) / 3)
                    .load(item.getPhotoUrl());
        }
    }
}
