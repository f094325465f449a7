/*
 * Binds each StudentInfo row in the student picker. The avatar is loaded into a SimpleDraweeView
 * through Phoenix. The check mark shows only for the student whose id equals the shared user
 * info's parent student id. The row also sets the student's name and a gender icon.
 */
package com.brinevan.xnt.ui.parent;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.ui.config.MyDroid;

import java.util.List;

public class StudentSelectAdapter extends BaseQuickAdapter<StudentInfo, BaseViewHolder> {

    public StudentSelectAdapter(int layoutResId, @Nullable List<StudentInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentInfo item) {
        SimpleDraweeView headImg = helper.getView(R.id.head_img);
        Phoenix.with(headImg).load(item.getStudentHeadicon());
        // getStudentId must be non-null because equals is called on it. A stuGender of 1 selects
        // the woman icon, and any other value selects the man icon.
        helper
                .setVisible(R.id.selected_img, item.getStudentId().equals(MyDroid.getInstance().getUserInfo().getParentStudentId()))
                .setText(R.id.stu_name_txt, item.getStudentName())
                .setBackgroundRes(R.id.sex_img, item.getStuGender() == 1 ? R.drawable.woman_select_icon : R.drawable.man_select_icon);
    }
}
