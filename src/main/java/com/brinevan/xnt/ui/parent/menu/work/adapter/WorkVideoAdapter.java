/*
 * Shows work videos in square cells. Each WorkVideoInfo's cover image is loaded into img_item at a
 * side length fixed once in the constructor, and its check status decides whether the error badge
 * or the video marker appears.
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
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class WorkVideoAdapter extends BaseQuickAdapter<WorkVideoInfo, BaseViewHolder> {
	private int screenWidth;
	private int imageSize;

	public WorkVideoAdapter(int layoutResId, @Nullable List<WorkVideoInfo> data, Context context) {
		super(layoutResId, data);
		screenWidth = DensityUtil.getDisplayWidth(context);
		// This is the same formula as WorkImageAdapter, so both adapters produce cells of the same
		// size for the same context.
		imageSize = (screenWidth - AppUtils.dpToPx(context, 40)) / 3;
	}

	@Override
	protected void convert(BaseViewHolder helper, WorkVideoInfo item) {
		SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.img_item);
		Phoenix.with(imageView).setWidth(imageSize).setHeight(imageSize).load(item.getUf_videoCover());
		// Status 0 pairs status_img with the upload_error drawable, and status 1 flips both flags.
		// Any other value hides both views.
		if(item.getUf_checkStatus()==0){  
			helper.setGone(R.id.status_img, true);
			helper.setVisible(R.id.video_img, false);
			// The background is set only in this branch; the other branches pass false to setGone
			// for status_img, so a recycled cell's leftover error drawable stays out of sight.
			helper.setBackgroundRes(R.id.status_img, R.drawable.upload_error);    
		}else if(item.getUf_checkStatus()==1){    
			helper.setGone(R.id.status_img, false);
			helper.setVisible(R.id.video_img, true);    
		}else{
			helper.setGone(R.id.status_img, false);
			helper.setVisible(R.id.video_img, false);
		}
		// The completion marker is hidden for every item, whatever its status.
		helper.setVisible(R.id.right_finsh_img, false);
	}

}
