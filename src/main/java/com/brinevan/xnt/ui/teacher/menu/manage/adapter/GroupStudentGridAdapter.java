/*
 * Shows group members as display-only cells, six per display width. It uses the same width rule as
 * the selectable grid: display width minus 40dp, divided by 6, computed once. Each cell shows only
 * the avatar and name. There is no leader mark or checkbox.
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

public class GroupStudentGridAdapter extends BaseQuickAdapter<GroupManageStuInfo,BaseViewHolder> {

    private int screenWidth;
    private int itemWidth;

    public GroupStudentGridAdapter(int layoutResId, @Nullable List<GroupManageStuInfo> data, Context context) {
        super(layoutResId, data);
        screenWidth = DensityUtil.getDisplayWidth(context);
        // 一共6个
        itemWidth = (screenWidth - AppUtils.dpToPx(context, 40)) / 6;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupManageStuInfo item) {
        View contentView = helper.getView(R.id.content_lay);

        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = itemWidth;
        contentView.setLayoutParams(params);

        Phoenix.with((SimpleDraweeView) helper.getView(R.id.head_img)).load(item.getStuHeadicon());
        // The group icon is always hidden and the name color fixed, so leaders look the same as
        // other members here.
        helper.setGone(R.id.group_img, false)
                .setTextColor(R.id.stu_name_txt, mContext.getResources().getColor(R.color.menu_txt))
                .setText(R.id.stu_name_txt, item.getStuName());
    }

}
