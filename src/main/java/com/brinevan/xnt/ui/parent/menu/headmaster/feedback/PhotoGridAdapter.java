/*
 * Shows photos as square cells, each one third of the screen width after a fixed margin is taken
 * off. In display type 1, the constructor may append a placeholder entry whose URL is "top". That
 * cell shows the add image and hides the delete icon, while real photos show the icon and register
 * it for child clicks. Other display types use a wider margin and hide the delete icon.
 */
package com.brinevan.xnt.ui.parent.menu.headmaster.feedback;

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

	private Context context;
	/**
	 * Becomes true in the constructor when the list already holds a "top" entry. This keeps a
	 * second placeholder from being added.
	 */
	private boolean topAdded = false;
	private int displayType;
	private int screenWidth;

	public PhotoGridAdapter(int layoutResId, @Nullable List<MyPhotoInfo> data, Context context, int type) {
		super(layoutResId, data);
		this.context = context;
		this.displayType = type;
		// Read once here. Every cell size below is derived from it.
		screenWidth = DensityUtil.getDisplayWidth(context);
		// Only display type 1 looks at the list here, and it needs a non-null list whose entries
		// all have a non-null URL.
		if (type == 1) {
			for (MyPhotoInfo mpi : data) {
				// The loop stops at the first "top" entry. If there is none, topAdded ends false.
				if (mpi.getPhotoUrl().equals("top")) {
					topAdded = true;
					break;
				} else {
					topAdded = false;
				}
			}
			// The placeholder is appended to the passed-in list itself. For example, 8 photos
			// become 9 entries, the last being the placeholder, while 9 photos get no placeholder.
			if (data.size() < 9) {// 在数据集的末尾添加一个
				if (!topAdded) {
					MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
					myPhotoInfo.setPhotoUrl("top");
					data.add(myPhotoInfo);
				}
			}
		}
	}

	@Override
	protected void convert(BaseViewHolder helper, MyPhotoInfo item) {
		SimpleDraweeView imageView = helper.getView(R.id.img_item);
		if (displayType == 1) {
			if (item.getPhotoUrl().equals("top")) {
				// 需要根据屏幕的大小来计算
				helper.setGone(R.id.right_finsh_img, false);
				// Cell side is (screenWidth - 60dp) / 3 in whole pixels. For example, a
				// 1080px-wide screen at density 3 gives (1080 - 180) / 3 = 300px.
				Phoenix.with(imageView)
						.setWidth((screenWidth - AppUtils.dpToPx(context, 60))/3)
						.setHeight((screenWidth - AppUtils.dpToPx(context, 60))/3)
						.load(R.drawable.default_add_img);
			} else {
				helper.setGone(R.id.right_finsh_img, true).addOnClickListener(R.id.right_finsh_img);
				Phoenix.with(imageView)
						.setWidth((screenWidth - AppUtils.dpToPx(context, 60))/3)
						.setHeight((screenWidth - AppUtils.dpToPx(context, 60))/3)
						.load(item.getPhotoUrl());
			}
		} else {
			// With the 80dp margin, the same 1080px screen at density 3 gives (1080 - 240) / 3 =
			// 280px cells.
			helper.setGone(R.id.right_finsh_img, false).addOnClickListener(R.id.right_finsh_img);
			Phoenix.with(imageView)
					.setWidth((screenWidth - AppUtils.dpToPx(context, 80))/3)
					.setHeight((screenWidth - AppUtils.dpToPx(context, 80))/3)
					.load(item.getPhotoUrl());
		}
	}
}
