/*
 * Displays work images as fixed-size square thumbnails, three per row, loading each from its image
 * URL. The size is worked out once in the constructor from the screen width.
 */
package com.brinevan.xnt.ui.teacher.menu.work.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class WorkImageAdapter extends BaseQuickAdapter<WorkImageInfo, BaseViewHolder> {

    private int screenWidth=0;
    private int itemSize=0;

    public WorkImageAdapter(int layoutResId, @Nullable List<WorkImageInfo> data,Context context) {
        super(layoutResId, data);
        screenWidth = DensityUtil.getDisplayWidth(context);
        // For example, a 1080 px screen with 40 dp equal to 120 px gives (1080 - 120) / 3 = 320 px
        // per side.
        itemSize = (screenWidth-AppUtils.dpToPx(context,40))/3;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkImageInfo item) {
        Phoenix.with(helper.getView(R.id.img_item)).setWidth(itemSize).setHeight(itemSize).load(item.getUf_imageUrl());
        // The delete and video markers are hidden on every bind, so no image cell shows them.
        helper.setVisible(R.id.right_finsh_img,false).setVisible(R.id.video_img,false);
    }
}
