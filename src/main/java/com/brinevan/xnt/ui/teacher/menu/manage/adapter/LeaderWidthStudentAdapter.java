/*
 * Binds students into cells whose width the caller passes in pixels, applied again on every bind.
 * A student with headman flag 1 gets the group icon, teacher_name_color and a name suffix of two
 * spaces and "(组长)". Other students get the icon hidden and menu_txt color.
 */
package com.brinevan.xnt.ui.teacher.menu.manage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.manage.StudentManageInfo;

import java.util.List;

public class LeaderWidthStudentAdapter extends BaseQuickAdapter<StudentManageInfo, BaseViewHolder> {

    /**
     * Caller-chosen cell width in pixels.
     */
    private int itemWidth;

    public LeaderWidthStudentAdapter(int layoutResId, @Nullable List<StudentManageInfo> data, int itemWidth) {
        super(layoutResId, data);
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentManageInfo item) {
        View contentView = helper.getView(R.id.content_lay);

        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = itemWidth;
        contentView.setLayoutParams(params);

        Phoenix.with((SimpleDraweeView) helper.getView(R.id.head_img)).load(item.getStuHeadicon());


        // Both branches set the icon visibility, color and text, so a recycled cell never keeps an
        // earlier student's leader styling.
        if (item.getIsHeadman() == 1) {
            helper.setGone(R.id.group_img, true)
                    .setTextColor(R.id.stu_name_txt, mContext.getResources().getColor(R.color.teacher_name_color))
                    .setText(R.id.stu_name_txt, item.getStuName() + "  (组长)")
            ;
        } else {
            helper.setGone(R.id.group_img, false)
                    .setTextColor(R.id.stu_name_txt, mContext.getResources().getColor(R.color.menu_txt))
                    .setText(R.id.stu_name_txt, item.getStuName());
        }
    }

}
