/*
 * Binds each HeadMasterListInfo to a feedback-list row: avatar, sender name with a fixed suffix,
 * date, content, a read marker and a reply status that depend on the item's read and reply counts.
 */
package com.brinevan.xnt.ui.teacher.message.feedback.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.hm.HeadMasterListInfo;

import java.util.List;

public class HmFeedBackListAdapter extends BaseQuickAdapter<HeadMasterListInfo, BaseViewHolder> {

    public HmFeedBackListAdapter(int layoutResId, @Nullable List<HeadMasterListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HeadMasterListInfo item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.simpleDraweeView);
        Phoenix.with(simpleDraweeView).load(item.getHeadIcon());
        // setGone shows a view when its flag is true, so the red marker shows while hasRead is 0,
        // and while replyCount is 0 the status turns red and no_tip_txt shows; addOnClickListener
        // routes no_tip_txt taps to the activity's child-click listener.
        helper.setText(R.id.reply_name_txt, item.getFbuserName() + "的来信").setGone(R.id.tip_red_lay, item.getHasRead() == 0)
                .setText(R.id.reply_time_txt, item.getFeedbackDate()).setText(R.id.reply_content_txt, item.getFeedbackContent())
                .setText(R.id.reply_status_txt, item.getReplyCount() == 0 ? "待回复" : "已回复").setTextColor(R.id.reply_status_txt, item.getReplyCount() == 0 ? mContext.getResources().getColor(R.color.red_option) : mContext.getResources().getColor(R.color.black)).setGone(R.id.no_tip_txt, item.getReplyCount() == 0).addOnClickListener(R.id.no_tip_txt);
    }
}
