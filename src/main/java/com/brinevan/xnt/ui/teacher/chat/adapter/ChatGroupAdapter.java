/*
 * Lists chat groups as single rows showing only the group name, with the member count and arrow
 * views hidden so groups carry no expand cue. The first row sits flush with the top and every
 * later row gets a 10dp top margin.
 */
package com.brinevan.xnt.ui.teacher.chat.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.android.baseline.util.DimensionUtils;
import com.brinevan.xnt.ui.yx.model.ChatGroupInfo;

import java.util.List;

public class ChatGroupAdapter extends BaseQuickAdapter<ChatGroupInfo, BaseViewHolder> {

    public ChatGroupAdapter(int layoutResId, @Nullable List<ChatGroupInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatGroupInfo item) {
        final View view = helper.getView(R.id.group_lay);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (helper.getLayoutPosition() == 0) {
            params.topMargin = 0;
        } else {
            params.topMargin = DimensionUtils.dpToPx(mContext, 10.0f);
        }
        view.setLayoutParams(params);
        // setGone with false makes these views GONE, so they also give up their space in the row.
        helper.setText(R.id.class_name_txt, item.getGroupName())
            .setGone(R.id.friend_num_txt, false)
            .setGone(R.id.arrow_img, false);
    }

}
