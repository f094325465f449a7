/*
 * Shows work images in square cells. Each WorkImageInfo's image URL is loaded into img_item at a
 * side length fixed in the constructor from the display width, and the cell's completion and video
 * markers are hidden.
 */
package com.brinevan.xnt.ui.parent.menu.work.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class WorkImageAdapter extends BaseQuickAdapter<WorkImageInfo, BaseViewHolder> {
	private int screenWidth;
	private int imageSize;

	public WorkImageAdapter(int layoutResId, @Nullable List<WorkImageInfo> data, Context context) {
		super(layoutResId, data);
		screenWidth = DensityUtil.getDisplayWidth(context);
		// This is computed once here: a third of the display width after subtracting
		// AppUtils.dpToPx(context, 40), e.g. (1080 - 120) / 3 = 320.
		imageSize = (screenWidth - AppUtils.dpToPx(context, 40)) / 3;
	}

	@Override
	protected void convert(BaseViewHolder helper, WorkImageInfo item) {
		SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.img_item);
		// Width and height are both imageSize, so every item gets a square of the same size.
		Phoenix.with(imageView).setWidth(imageSize).setHeight(imageSize).load(item.getUf_imageUrl());
		// Both markers are hidden on each bind, so a reused cell never shows them, whatever item
		// it held before.
		helper.setVisible(R.id.right_finsh_img, false).setVisible(R.id.video_img, false);
	}

}
