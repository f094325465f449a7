/*
 * Shows group members as selectable cells sized so six fit across the display. The cell width,
 * display width minus 40dp divided by 6, is computed once in the constructor and applied on every
 * bind. A group leader gets the group icon, a "(组长)" suffix and teacher_name_color. The checkbox
 * drawable follows item.isCheck(); this adapter only displays that flag and never changes it.
 */
package com.brinevan.xnt.ui.teacher.menu.manage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageStuInfo;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class GroupStudentCheckAdapter extends BaseQuickAdapter<GroupManageStuInfo, BaseViewHolder> {
    private int    screenWidth;
    private int    itemWidth;
    /**
     * Kept for color lookups in convert.
     */
    private Context context;

    public GroupStudentCheckAdapter(int layoutResId, @Nullable List<GroupManageStuInfo> data, Context context) {
        super(layoutResId, data);
        screenWidth = DensityUtil.getDisplayWidth(context);
        // 一共6个
        itemWidth = (screenWidth - AppUtils.dpToPx(context, 40)) / 6;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupManageStuInfo item) {
        View contentView = helper.getView(R.id.content_lay);

        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = itemWidth;
        contentView.setLayoutParams(params);

        // Both branches set the icon, text and color, so a recycled cell never keeps a previous
        // student's leader styling.
        if (item.getIsHeadman() == 1) {
            helper.setGone(R.id.group_img, true)
                    .setText(R.id.stu_name_txt, item.getStuName() + "(组长)")
                    .setTextColor(R.id.stu_name_txt, context.getResources().getColor(R.color.teacher_name_color));
        } else {
            helper.setGone(R.id.group_img, false)
                    .setText(R.id.stu_name_txt, item.getStuName())
                    .setTextColor(R.id.stu_name_txt, context.getResources().getColor(R.color.menu_txt));
        }
        // The pressed drawable marks a checked student and check_nomal marks an unchecked one.
        if (item.isCheck()) {
            helper.setBackgroundRes(R.id.checkbox_img, R.drawable.batch_group_press);
        } else {
            helper.setBackgroundRes(R.id.checkbox_img, R.drawable.check_nomal);
        }
        Phoenix.with((SimpleDraweeView) helper.getView(R.id.head_img)).load(item.getStuHeadicon());
    }

}
