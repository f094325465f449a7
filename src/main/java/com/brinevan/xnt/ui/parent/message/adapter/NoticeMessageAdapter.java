/*
 * Binds notice messages to rows. A state of 0 shows only a plain notice text. Any other state
 * shows a detailed layout with a sender, an optional course line, and chat and receive buttons
 * whose clicks go to the adapter's child-click listener.
 */
package com.brinevan.xnt.ui.parent.message.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.msg.MessageDetailInfo;

import java.util.List;

public class NoticeMessageAdapter extends BaseQuickAdapter<MessageDetailInfo, BaseViewHolder> {

	public NoticeMessageAdapter(int layoutResId, @Nullable List<MessageDetailInfo> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MessageDetailInfo messageInfo) {
		helper.setText(R.id.time_title, messageInfo.getDate());
		View noticeLay = helper.getView(R.id.notice_lay);
		TextView noticeTxt = (TextView) helper.getView(R.id.notice_txt);
		// Exactly one of the two views is visible per row, so recycled rows never show both.
		if (messageInfo.getState() == 0) {
			noticeLay.setVisibility(View.GONE);
			noticeTxt.setVisibility(View.VISIBLE);
		} else {
			noticeLay.setVisibility(View.VISIBLE);
			noticeTxt.setVisibility(View.GONE);
			if (messageInfo.getIsAssistant() == 0) {
				// setGone(id, true) makes the course line visible, and it shows only for
				// non-assistant messages (flag 0).
				helper.setGone(R.id.kc_txt, true).setText(R.id.kc_txt, "课程：" + messageInfo.getCourseType());
			} else {
				helper.setGone(R.id.kc_txt, false);
			}
			helper.setText(R.id.teacher_name_txt, "来自：" + messageInfo.getTeacherName())
			        .setText(R.id.content_txt, messageInfo.getContent()).addOnClickListener(R.id.chat_txt).addOnClickListener(R.id.receive_txt);
			// getHasRead must be non-null here because equals is called on it. "0" styles the
			// receive button yellow with black text, and anything else gray with hint-coloured
			// text.
			if (messageInfo.getHasRead().equals("0")) {
				helper.setBackgroundRes(R.id.receive_txt, R.drawable.shape_circle_yellow).setTextColor(R.id.receive_txt,
				        mContext.getResources().getColor(R.color.black));
			} else {
				helper.setBackgroundRes(R.id.receive_txt, R.drawable.shape_circle_gray60).setTextColor(R.id.receive_txt,
				        mContext.getResources().getColor(R.color.hint_txt));
			}
		}

	}

}
