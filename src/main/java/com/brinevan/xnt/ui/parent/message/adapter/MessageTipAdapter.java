/*
 * Binds message-category summaries to list rows, each with an icon, a name, the last message time
 * and content, and an unread badge.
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
import com.brinevan.xnt.logic.model.parent.msg.MessageTipInfo;
import com.brinevan.xnt.ui.view.MyTextView;

import java.util.List;

public class MessageTipAdapter extends BaseQuickAdapter<MessageTipInfo, BaseViewHolder> {

	public MessageTipAdapter(int layoutResId, @Nullable List<MessageTipInfo> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MessageTipInfo messageTipInfo) {
		MyTextView tipTxt = (MyTextView) helper.getView(R.id.tip_txt);
		SimpleDraweeView headImg = (SimpleDraweeView) helper.getView(R.id.msg_img);
		// Types 99 and 100 use bundled drawables, and every other type loads the icon the item
		// supplies.
		if (messageTipInfo.getMessageTypeId() == 99) {
			Phoenix.with(headImg).load(R.drawable.video_upload_icon);
		} else if (messageTipInfo.getMessageTypeId() == 100) {
			Phoenix.with(headImg).load(R.drawable.msg_chat_icon);
		} else {
			Phoenix.with(headImg).load(messageTipInfo.getMsgIcon());
		}
		// With this library's setGone, true means visible, so the time shows only when the date is
		// non-empty.
		helper.setText(R.id.msg_name_txt, messageTipInfo.getMessageTypeNme())
		        .setGone(R.id.msg_time, !TextUtils.isEmpty(messageTipInfo.getLastDate()))
		        .setText(R.id.msg_time, messageTipInfo.getLastDate()).setText(R.id.msg_detail, messageTipInfo.getLastContent());
		tipTxt.setVisibility(messageTipInfo.getUnReadCount() != 0 ? View.VISIBLE : View.GONE);
		// The badge is capped at two digits, so 42 shows "42" and 100 or more shows "99+". A count
		// of 0 hides it entirely.
		tipTxt.setText(messageTipInfo.getUnReadCount() >= 100 ? "99+" : messageTipInfo.getUnReadCount() + "");
	}
}
