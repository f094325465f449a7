/*
 * Binds patrol history records. The setters set teacherMode and selectMode, both 0 until set, and
 * convert reads them at bind time to choose labels and show the checkbox. Set them before the list
 * is refreshed.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtHistoryInfo;

import java.util.List;

public class ZnxtHistoryAdapter extends BaseQuickAdapter<ZnxtHistoryInfo, BaseViewHolder> {

    private int teacherMode;

    private int selectMode;

    public ZnxtHistoryAdapter(int layoutResId, @Nullable List<ZnxtHistoryInfo> data) {
        super(layoutResId, data);
    }

    public void setSelectMode(int mode) {
        this.selectMode = mode;
    }

    public void setTeacherMode(int teacherMode) {
        this.teacherMode = teacherMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZnxtHistoryInfo item) {
        // Only records of type 2 show the class-time row.
        if (item.getAphType() == 2) {
            helper.setGone(R.id.pre_time_lay, true).setText(R.id.pre_time_txt, "上课时间：" + item.getClassDuration());
        } else {
            helper.setGone(R.id.pre_time_lay, false);
        }
        // Without a class name the place becomes the title and the place row is hidden. The
        // operator row appears only in teacherMode 1.
        if (TextUtils.isEmpty(item.getClassName())) {
            helper.setText(R.id.class_name_txt, item.getPlace())
                    .setGone(R.id.place_lay, false)
                    .setGone(R.id.teacher_lay, teacherMode == 1);
            if (teacherMode == 1) {
                helper.setText(R.id.teacher_name_txt, "教务：" + item.getOperateUser());
            }
        } else {
            // With a class name both rows are shown. The person label is the operator in
            // teacherMode 1 and the class teacher otherwise.
            helper.setText(R.id.class_name_txt, item.getClassName())
                    .setText(R.id.place_txt, "地点：" + item.getPlace())
                    .setGone(R.id.place_lay, true)
                    .setGone(R.id.teacher_lay, true);
            if (teacherMode == 1) {
                helper.setText(R.id.teacher_name_txt, "教务：" + item.getOperateUser());
            } else {
                helper.setText(R.id.teacher_name_txt, "老师：" + item.getClassTeacher());
            }
        }
        // A flag of 0 shows the no-exception text; any other value shows the record's description.
        helper.setText(R.id.exception_txt, item.getHasExceptionFlag() == 0 ? "无异常" : item.getExceptionDesc())
                .setText(R.id.create_time_txt, item.getOperateDate());
        // In selectMode 1 the checkbox is shown and mirrors the item's selected state.
        if (selectMode == 1) {
            helper.setGone(R.id.checkbox, true)
                    .setChecked(R.id.checkbox, item.isSelect());
        } else {
            helper.setGone(R.id.checkbox, false);
        }
    }
}
