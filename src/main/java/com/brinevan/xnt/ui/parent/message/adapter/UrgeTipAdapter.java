package com.brinevan.xnt.ui.parent.message.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.msg.UrgeTipInfo;

import java.util.List;

public class UrgeTipAdapter extends BaseQuickAdapter<UrgeTipInfo, BaseViewHolder> {

	public UrgeTipAdapter(int layoutResId, @Nullable List<UrgeTipInfo> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, UrgeTipInfo urgeTipInfo) {
		// Null or empty content clears message_detail.
		if (!TextUtils.isEmpty(urgeTipInfo.getUrgeContent())) {
			// Colour the last six characters of the content
			SpannableStringBuilder content = new SpannableStringBuilder(urgeTipInfo.getUrgeContent());
			// Shorter content is coloured in full, so the start index never goes negative. For
			// length 20, characters 14 to 20 are coloured.
			content.setSpan(
			        new ForegroundColorSpan(
			                mContext.getResources().getColor(R.color.dp_blue_color)),
			        Math.max(0, urgeTipInfo.getUrgeContent().length() - 6),
			        urgeTipInfo.getUrgeContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			helper.setText(R.id.message_detail, content);
		} else {
			helper.setText(R.id.message_detail, "");
		}
		helper.setText(R.id.time_title, urgeTipInfo.getUrgeDtime()).setText(R.id.message_bottom, "来自：" + urgeTipInfo.getUrgeFrom());
	}
}
