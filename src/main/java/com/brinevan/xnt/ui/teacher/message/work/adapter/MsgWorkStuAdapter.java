/*
 * Fills one list row for each MsgWorkInfo. It loads the student's head icon into a
 * SimpleDraweeView through Phoenix and shows the student name with a fixed suffix, the creation
 * date and the written answer. An unread marker appears only when hasRead is 0.
 */
package com.brinevan.xnt.ui.teacher.message.work.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.msg.MsgWorkInfo;

import java.util.List;

public class MsgWorkStuAdapter extends BaseQuickAdapter<MsgWorkInfo, BaseViewHolder> {

    public MsgWorkStuAdapter(int layoutResId, @Nullable List<MsgWorkInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgWorkInfo item) {
        SimpleDraweeView headView = (SimpleDraweeView) holder.getView(R.id.head_view);
        // A null or empty icon goes to the first branch, so Phoenix gets a literal empty argument
        // instead of null.
        if (TextUtils.isEmpty(item.getStuHeadIcon())) {
            Phoenix.with(headView).load("");
        } else {
            Phoenix.with(headView).load(item.getStuHeadIcon());
        }
        holder.setText(R.id.work_stu_name_txt, item.getStuName() + "的任务")
                .setText(R.id.work_date_txt, item.getCreateDate())
                .setText(R.id.work_detail_txt, item.getWordsAnswer())
                .setVisible(R.id.read_view, item.getHasRead() == 0);
    }
}
