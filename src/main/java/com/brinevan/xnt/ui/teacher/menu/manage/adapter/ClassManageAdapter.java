/*
 * Binds one class card per ClassManageInfo: class name, student count, start date, course,
 * assistant account and a strip of student avatars. The card also has two optional progress
 * sections, one tied to the teacher name and one to the speaking teacher name. A section is hidden
 * when its name is empty. Otherwise it shows the current week over the total weeks, or a check
 * mark and "完成" once the two are equal and nonzero, plus a percentage progress bar.
 */
package com.brinevan.xnt.ui.teacher.menu.manage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.manage.ClassManageInfo;
import com.brinevan.xnt.ui.view.HomeWorkHeadView;

import java.util.List;

public class ClassManageAdapter extends BaseQuickAdapter<ClassManageInfo, BaseViewHolder> {

    public ClassManageAdapter(int layoutResId, @Nullable List<ClassManageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassManageInfo item) {
        // The course type name fills two fields, the category line and the course type label.
        helper.setText(R.id.class_name_txt, item.getClassName())
                .setText(R.id.total_stu_num_txt, "共" + item.getStuCount() + "人")
                .setText(R.id.start_date, "开班日期：" + item.getStartDate())
                .setText(R.id.class_category_txt, "所属课程：" + item.getCourseTypeName())
                .setText(R.id.zj_txt, "助教账号：" + item.getAssistantMobile())
                .setText(R.id.course_type_txt, item.getCourseTypeName());
        // setGone(id, false) hides the view and true shows it, so an empty or null teacher name
        // removes the whole section.
        if (TextUtils.isEmpty(item.getTeacherName())) {
            helper.setGone(R.id.jc_lay, false);
        } else {
            helper.setGone(R.id.jc_lay, true);
            // A section counts as finished when the current week equals the total and the total is
            // nonzero. For example, 12 of 12 shows "√" and "完成" in menu_txt color. 5 of 12 shows
            // "5" and "/12" in hint color. 0 of 0 takes the else branch and shows "0" and "/0".
            if (item.getTeachingFinishWeeks() == item.getCurrentWeek() && item.getTeachingFinishWeeks() != 0) {
                helper.setText(R.id.jc_week_txt, "√")
                        .setText(R.id.jc_week_total_txt, "完成")
                        .setTextColor(R.id.jc_week_total_txt, mContext.getResources().getColor(R.color.menu_txt));
            } else {
                helper.setText(R.id.jc_week_txt, item.getCurrentWeek() + "")
                        .setText(R.id.jc_week_total_txt, "/" + item.getTeachingFinishWeeks())
                        .setTextColor(R.id.jc_week_total_txt, mContext.getResources().getColor(R.color.hint_txt));
            }
            // The percentage uses double division and is then truncated: week 5 of 12 gives 41.67,
            // which becomes 41.
            helper.setProgress(R.id.jc_progressBar, (int) ((double) item.getCurrentWeek() / item.getTeachingFinishWeeks() * 100))
                    .setText(R.id.teacher_name_txt, item.getTeacherName())
                    .setText(R.id.materials_Name_txt, item.getTeachingMaterialsName())
            ;
        }
        if (TextUtils.isEmpty(item.getSpeakingTeacherName())) {
            helper.setGone(R.id.ky_lay, false);
        } else {
            helper.setGone(R.id.ky_lay, true);
            // Same finished rule as the first section, applied to the speaking week fields.
            if (item.getSpeakingCurrentWeek() == item.getSpeakingTeachingFinishWeeks() && item.getSpeakingTeachingFinishWeeks() != 0) {

                helper.setText(R.id.ky_week_txt, "√")
                        .setText(R.id.ky_week_total_txt, "完成")
                        .setTextColor(R.id.ky_week_total_txt, mContext.getResources().getColor(R.color.menu_txt))
                ;
            } else {
                helper.setText(R.id.ky_week_txt, item.getSpeakingCurrentWeek() + "")
                        .setText(R.id.ky_week_total_txt, "/" + item.getSpeakingTeachingFinishWeeks())
                        .setTextColor(R.id.ky_week_total_txt, mContext.getResources().getColor(R.color.hint_txt));
            }
            // Same formula as above, for example 3 of 8 speaking weeks gives 37.5, which becomes
            // 37.
            helper.setProgress(R.id.ky_progressBar, (int) ((double) item.getSpeakingCurrentWeek() / item.getSpeakingTeachingFinishWeeks() * 100))
                    .setText(R.id.ky_teacher_name, item.getSpeakingTeacherName())
                    .setText(R.id.ky_teacher_materials_txt, item.getSpeakingTeachingMaterialsName());
        }

        HomeWorkHeadView headView = (HomeWorkHeadView) helper.getView(R.id.head_view);
        // The count and the avatar list are both set before refreshHeads is called, so the redraw
        // uses this item's values.
        headView.setHeadNum(6);
        headView.setList(item.getStuHeadIconList());
        headView.refreshHeads();
    }

}
