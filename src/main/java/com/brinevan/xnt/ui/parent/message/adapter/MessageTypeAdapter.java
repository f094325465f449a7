/*
 * Renders message details in one layout whose title, bottom line and divider depend on a category
 * code fixed for the whole adapter. Each row gets its date and content. The code picks a fixed
 * title and decides whether the sender or course line appears.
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

public class MessageTypeAdapter extends BaseQuickAdapter<MessageDetailInfo, BaseViewHolder> {

	/**
	 * Category code set once at construction and used for every row. It selects one of the
	 * branches in convert.
	 */
	private int type;

	public MessageTypeAdapter(int layoutResId, @Nullable List<MessageDetailInfo> data, int type) {
		super(layoutResId, data);
		this.type = type;
	}

	@Override
	protected void convert(BaseViewHolder helper, MessageDetailInfo messageInfo) {
		helper.setText(R.id.time_title, messageInfo.getDate());
		TextView titleTxt = (TextView) helper.getView(R.id.message_title);
		TextView ifjsTxt = (TextView) helper.getView(R.id.message_js);
		TextView teacherTxt = (TextView) helper.getView(R.id.message_teacher);
		View line = helper.getView(R.id.line_view);
		TextView desTxt = (TextView) helper.getView(R.id.message_bottom);
		// Types 2 and 3 show the divider and bottom line, while 7, 4 and 13 hide them. Any other
		// code sets only the date, leaving the recycled views as they were.
		if (type == 2) {
			ifjsTxt.setVisibility(View.GONE);
			teacherTxt.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			desTxt.setVisibility(View.VISIBLE);
			desTxt.setText("发件人：" + messageInfo.getTeacherName());
			titleTxt.setText("通知");
			helper.setText(R.id.message_detail, messageInfo.getContent());
		} else if (type == 3) {
			ifjsTxt.setVisibility(View.GONE);
			teacherTxt.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			desTxt.setVisibility(View.VISIBLE);
			titleTxt.setText("签到提醒");
			// Type 3 prefixes the content with a fixed salutation line and puts the class name in
			// the bottom line.
			helper.setText(R.id.message_detail, "尊敬的家长：\n" + messageInfo.getContent());
			desTxt.setText("课程：" + messageInfo.getClassName());
		} else if (type == 7) {
			// Branches 7, 4 and 13 differ only in their fixed title text.
			ifjsTxt.setVisibility(View.GONE);
			teacherTxt.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			desTxt.setVisibility(View.GONE);
			titleTxt.setText("明日课程提醒");
			helper.setText(R.id.message_detail, messageInfo.getContent());
		} else if (type == 4) {
			ifjsTxt.setVisibility(View.GONE);
			teacherTxt.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			desTxt.setVisibility(View.GONE);
			titleTxt.setText("请假通过提醒");
			helper.setText(R.id.message_detail, messageInfo.getContent());
		} else if (type == 13) {
			ifjsTxt.setVisibility(View.GONE);
			teacherTxt.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			desTxt.setVisibility(View.GONE);
			titleTxt.setText("上课提醒");
			helper.setText(R.id.message_detail, messageInfo.getContent());
		}
	}
}
