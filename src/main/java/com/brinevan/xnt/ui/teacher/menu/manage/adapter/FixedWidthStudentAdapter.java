/*
 * Binds a student's avatar and name into a cell. On every bind the cell's content width is forced
 * to a pixel width chosen by the caller, so the caller controls how many cells fit across a row.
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
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageStuInfo;

import java.util.List;

public class FixedWidthStudentAdapter extends BaseQuickAdapter<GroupManageStuInfo, BaseViewHolder> {
    /**
     * Width in pixels, fixed for the adapter's lifetime.
     */
    private int itemWidth;

    public FixedWidthStudentAdapter(int layoutResId, @Nullable List<GroupManageStuInfo> data, int itemWidth) {
        super(layoutResId, data);
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupManageStuInfo item) {
        View contentView = helper.getView(R.id.content_lay);

        // Set on every bind, overriding whatever width the layout declares for content_lay.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = itemWidth;
        contentView.setLayoutParams(params);

        Phoenix.with((SimpleDraweeView) helper.getView(R.id.head_img)).load(item.getStuHeadicon());
        helper.setText(R.id.stu_name_txt, item.getStuName());

    }

}
