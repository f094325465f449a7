/*
 * Binds each HandinStuItemListInfo to a row in convert: head_img gets the student's head icon, and
 * four text views get the name, answer date, hand-in count and evaluated count.
 */
package com.brinevan.xnt.ui.parent.menu.work.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.work.HandinStuItemListInfo;

import java.util.List;

public class HandinStuAdapter extends BaseQuickAdapter<HandinStuItemListInfo, BaseViewHolder> {

	public HandinStuAdapter(int layoutResId, @Nullable List<HandinStuItemListInfo> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, HandinStuItemListInfo item) {
		SimpleDraweeView stuImg = (SimpleDraweeView) helper.getView(R.id.head_img);
		Phoenix.with(stuImg).load(item.getStuHeadIcon());
		// The counts get + "" so the CharSequence setText overload is used; a bare int would be
		// read as a string resource id.
		helper.setText(R.id.stu_name_txt, item.getStuName()).setText(R.id.time_txt, item.getStujobAnswerDate())
				.setText(R.id.tj_num_txt, item.getStujobHandinCnt() + "").setText(R.id.pj_num_txt, item.getStujobEvaledCnt() + "");
	}
}
