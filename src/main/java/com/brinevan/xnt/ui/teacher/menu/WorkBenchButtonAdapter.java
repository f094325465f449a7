/*
 * Binds each Integer button id (8 to 13) to one workbench grid cell with a fixed title,
 * description and icon. Each cell's height comes from a column width that the constructor works
 * out once from the screen width. A grey shade is shown over a cell whenever
 * AppUtils.hasMenuPermission(1, id) returns true. WorkBenchFragment uses that same condition to
 * block the click.
 */
package com.brinevan.xnt.ui.teacher.menu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

/**
 * 功能: 工作台按钮
 */
public class WorkBenchButtonAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * These three values are instance fields, not locals, so they last between convert calls. An
     * id outside 8 to 13 matches no case and would show whatever the previous bound cell set.
     */
    private String title = "";
    private String description = "";
    private int iconRes = 0;
    private int itemWidth = 0;

    public WorkBenchButtonAdapter(int layoutResId, @Nullable List<Integer> data, Context context) {
        super(layoutResId, data);
        int width = com.facebook.fresco.helper.utils.DensityUtil.getDisplayWidth(context);
        // This is half of the screen width after taking away 28dp of total spacing, for the
        // two-column grid. For example, on a 1080px screen at density 3, 28dp is 84px, so the
        // width is (1080 - 84) / 2 = 498.
        itemWidth = (width - AppUtils.dpToPx(context, 28.0F)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        LinearLayout contentLayout = (LinearLayout) helper.getView(R.id.content_lay);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // The cell height is 48% of the column width. With a 498px column that gives (int) 239.04
        // = 239px.
        layoutParams.height = (int) (itemWidth * 0.48);
        contentLayout.setLayoutParams(layoutParams);

        // The shade image is visible when hasMenuPermission returns true and gone when it returns
        // false.
        helper.setGone(R.id.shade_img, AppUtils.hasMenuPermission(1, item));
        switch (item) {
            case 8:
                title = "考勤管理";
                description = "学生出勤情况";
                iconRes = R.drawable.t_kq_icon;
                break;
            case 9:
                title = "班级管理";
                description = "分配小组成员";
                iconRes = R.drawable.t_class_icon;
                break;
            case 10:
                title = "薪资查询";
                description = "轻松查薪资";
                iconRes = R.drawable.t_xz_icon;
                break;
            case 11:
                title = "统计管理";
                description = "发布数据查询";
                iconRes = R.drawable.t_tj_icon;
                break;
            case 12:
                title = "智能巡堂";
                description = "教务巡堂点评";
                iconRes = R.drawable.t_znxt_icon;
                break;
            case 13:
                title = "校长信箱";
                description = "建议与反馈";
                iconRes = R.drawable.t_xzxx_icon;
                break;
        }

        helper.setText(R.id.btn_txt, title)
                .setText(R.id.btn_description_txt, description)
                .setBackgroundRes(R.id.btn_img, iconRes);
    }
}
