/*
 * Binds each student row of the checking list: the name, the avatar, and a leave badge that
 * appears only when hasApplication is 1. The badge sends both clicks and long clicks to the
 * adapter's child listeners. Its text and color follow applicationStatus.
 */
package com.brinevan.xnt.ui.teacher.menu.checking.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.StudentInfo;

import java.util.List;

public class CheckingAdapter extends BaseQuickAdapter<StudentInfo, BaseViewHolder> {

    public CheckingAdapter(int layoutResId, @Nullable List<StudentInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentInfo item) {
        //设置姓名
        helper.setText(R.id.stu_name_txt, item.getStudentName());
        //设置头像
        SimpleDraweeView headView = (SimpleDraweeView) helper.getView(R.id.head_img);
        // A null or empty icon path is sent as "", so load never gets null.
        if (!TextUtils.isEmpty(item.getStudentHeadicon())) {
            Phoenix.with(headView).load(item.getStudentHeadicon());
        } else {
            Phoenix.with(headView).load("");
        }

        helper.setVisible(R.id.leave_status_txt, item.getHasApplication() == 1).addOnClickListener(R.id.leave_status_txt).addOnLongClickListener(R.id.leave_status_txt);

        // Only the values 0, 1 and 2 rewrite the badge. Any other status keeps the text and color
        // the row view already had.
        if (item.getApplicationStatus() == 0) {
            helper.setText(R.id.leave_status_txt, "请假待审批").setTextColor(R.id.leave_status_txt, mContext.getResources().getColor(R.color.index_bar_color));
        } else if (item.getApplicationStatus() == 1) {
            helper.setText(R.id.leave_status_txt, "请假未通过").setTextColor(R.id.leave_status_txt, mContext.getResources().getColor(R.color.red_dark));

        } else if (item.getApplicationStatus() == 2) {
            helper.setText(R.id.leave_status_txt, "请假已通过").setTextColor(R.id.leave_status_txt, mContext.getResources().getColor(R.color.green));
        }

    }
}
