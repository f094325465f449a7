/*
 * Binds one roster row per student: avatar and name, plus optional group, login and post views.
 * The group name tag and the post name tag are each hidden when their text is empty or null. The
 * monthly login count and the activated badge appear together, and only when hasActived is exactly
 * 1.
 */
package com.brinevan.xnt.ui.teacher.menu.manage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.manage.StudentManageInfo;

import java.util.List;

public class StudentManageAdapter extends BaseQuickAdapter<StudentManageInfo, BaseViewHolder> {

    public StudentManageAdapter(int layoutResId, @Nullable List<StudentManageInfo> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, StudentManageInfo item) {
        Phoenix.with((SimpleDraweeView) helper.getView(R.id.head_img)).load(item.getStuHeadicon());
        helper.setText(R.id.stu_name_txt, item.getStuName());
        // Hiding the tag with GONE removes its space in the row, so rows without a group close the
        // gap.
        if (TextUtils.isEmpty(item.getStuGroupName())) {
            helper.setGone(R.id.group_txt, false);
        } else {
            helper.setGone(R.id.group_txt, true).setText(R.id.group_txt, item.getStuGroupName());
        }
        // For example, hasActived 1 with monthLoginCnt 7 shows "月登录7" and the activated badge. Any
        // other value hides both views.
        if (item.getHasActived() == 1) {
            helper.setGone(R.id.month_txt, true)
                    .setText(R.id.month_txt, "月登录" + item.getMonthLoginCnt())
                    .setGone(R.id.activat_txt, true);

        } else {
            helper.setGone(R.id.month_txt, false)
                    .setGone(R.id.activat_txt, false);
        }
        if(TextUtils.isEmpty(item.getStuPostName())){
            helper.setGone(R.id.stu_post_name_txt, false);
        }else{
            helper.setGone(R.id.stu_post_name_txt, true).setText(R.id.stu_post_name_txt, item.getStuPostName());
        }

    }

}
