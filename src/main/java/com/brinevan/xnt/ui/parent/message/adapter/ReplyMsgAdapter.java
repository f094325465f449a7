/*
 * Binds reply entries to rows, each showing the replier's avatar, name, time and reply text beside
 * the original mailbox post's date and content. It also shows an optional attached image.
 */
package com.brinevan.xnt.ui.parent.message.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.my.HmFbMsgInfo;

import java.util.List;

public class ReplyMsgAdapter extends BaseQuickAdapter<HmFbMsgInfo, BaseViewHolder> {

	public ReplyMsgAdapter(int layoutResId, @Nullable List<HmFbMsgInfo> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, HmFbMsgInfo hmFbMsgInfo) {
		SimpleDraweeView headView = (SimpleDraweeView) helper.getView(R.id.head_img);
		SimpleDraweeView imgView = (SimpleDraweeView) helper.getView(R.id.img_view);
		// TextUtils.isEmpty treats null as empty, so a missing image hides the view and skips
		// loading.
		if (TextUtils.isEmpty(hmFbMsgInfo.getImg())) {
			imgView.setVisibility(View.GONE);
		} else {
			imgView.setVisibility(View.VISIBLE);
			Phoenix.with(imgView).load(hmFbMsgInfo.getImg());
		}
		Phoenix.with(headView).load(hmFbMsgInfo.getReplyUserHeadIcon());
		// The reply fields and the original post's fields come from the same item, so one row
		// pairs a reply with the message it answers.
		helper.setText(R.id.user_name_txt, hmFbMsgInfo.getReplyUserName()).setText(R.id.time_txt, hmFbMsgInfo.getReplyDate())
		        .setText(R.id.reply_content_txt, hmFbMsgInfo.getReplyContent())
		        .setText(R.id.publis_time_txt, hmFbMsgInfo.getMailBoxDate())
		        .setText(R.id.mail_box_txt, hmFbMsgInfo.getMailBoxContent());
	}

}
