/*
 * Binds a selectable student row: the checkbox reflects isChecked == 1, along with the name and
 * avatar. The leader label shows only when mode is nonzero and the student's headman flag is 1.
 */
package com.brinevan.xnt.ui.teacher.menu.manage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.manage.StudentManageInfo;

import java.util.List;

public class StudentSelectAdapter extends BaseQuickAdapter<StudentManageInfo, BaseViewHolder> {
    /**
     * 0 无组长 1有组长
     */
    private int mode;

    public StudentSelectAdapter(int layoutResId, @Nullable List<StudentManageInfo> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentManageInfo item) {
        // setVisible(false) makes the label INVISIBLE, so it keeps its space. Mode 0 hides it in
        // every row whatever the flag; any other mode value shows it per student.
        if (mode == 0) {
            helper.setVisible(R.id.student_headman_txt, false);
        } else {
            helper.setVisible(R.id.student_headman_txt, item.getIsHeadman() == 1);
        }
        // Only isChecked equal to 1 counts as checked; any other value leaves the box unchecked.
        helper.setChecked(R.id.checkbox, item.getIsChecked() == 1)
                .setText(R.id.student_name_txt, item.getStuName());
        Phoenix.with((SimpleDraweeView) helper.getView(R.id.head_img)).load(item.getStuHeadicon());
    }

}
