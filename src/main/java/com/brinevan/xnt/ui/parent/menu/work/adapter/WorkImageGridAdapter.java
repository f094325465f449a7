/*
 * Backs a grid of work images with a plain BaseAdapter whose drawing depends on mode. In mode 1
 * the constructor appends a sentinel entry whose URL is "top" when the list has fewer than nine
 * entries and no sentinel yet. getView then draws that entry as an add button and gives the other
 * entries a visible finishedImg that reports clicks, with their position, to the
 * ItemChosenListener. In mode 0 every entry is drawn as a plain image.
 */
package com.brinevan.xnt.ui.parent.menu.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.util.List;

public class WorkImageGridAdapter extends BaseAdapter {

	private Context context;

	/** 图片数据源 */
	private List<WorkImageInfo> images;

	/** 屏幕宽度 */
	private int screenWidth;

	/** 适配器的显示模式 */
	private int mode;

	/** 是否添加默认显示按钮 */
	private boolean hasAddButton = false;
	private int itemLayout;

	public WorkImageGridAdapter(Context context, int itemLayout, List<WorkImageInfo> images, int mode) {
		this.images = images;
		this.mode = mode;
		this.context = context;
		this.itemLayout = itemLayout;
		screenWidth = DensityUtil.getDisplayWidth(context);

		// --如果是无编辑模式，就不需要添加按钮
		if (mode == 1) {
			for (WorkImageInfo itemInfo : images) {
				if (itemInfo.getUf_imageUrl().equals("top")) {
					hasAddButton = true;
					break;
				}
				hasAddButton = false;
			}
			// Example: eight images and no sentinel gain a ninth entry, while nine images gain
			// none.
			if (images.size() < 9 && !hasAddButton) {
				WorkImageInfo addInfo = new WorkImageInfo();
				addInfo.setUf_imageUrl("top");
				images.add(addInfo);
			}
		}
	}

	private ItemChosenListener clickListener;

	public void setClickListener(ItemChosenListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The inflated view is tagged with its ViewHolder, so a recycled convertView skips the
			// findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(itemLayout, null);
			holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.img_item);
			holder.finishedImg = (ImageView) convertView.findViewById(R.id.right_finsh_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any mode other than 0 takes the editing branch here, although the constructor adds the
		// sentinel only for mode 1.
		if (mode == 0) {
			holder.finishedImg.setVisibility(View.GONE);
			Phoenix.with(holder.imageView).setWidth((screenWidth - AppUtils.dpToPx(context, 40)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 40)) / 3).load(images.get(position).getUf_imageUrl());
		} else {
			if (images.get(position).getUf_imageUrl().equals("top")) {
				holder.finishedImg.setVisibility(View.GONE);
				Phoenix.with(holder.imageView).setWidth((screenWidth - AppUtils.dpToPx(context, 40)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 40)) / 3).load(R.drawable.default_add_img);
			} else {
				holder.finishedImg.setVisibility(View.VISIBLE);
				Phoenix.with(holder.imageView).setWidth((screenWidth - AppUtils.dpToPx(context, 40)) / 3).setHeight((screenWidth - AppUtils.dpToPx(context, 40)) / 3).load(images.get(position).getUf_imageUrl());
				// The listener is replaced on each bind, so a recycled view reports the position
				// it now shows.
				holder.finishedImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemChosen(v, position);
					}
				});
			}

		}
		return convertView;
	}

	class ViewHolder {
		public SimpleDraweeView imageView;
		public ImageView finishedImg;
	}

}
