/*
 * Binds area names into a list and marks one row as selected, with a white background and yellow
 * text, while every other row gets a transparent background and black text.
 */
package com.brinevan.xnt.ui.teacher.menu.statistics.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.statistics.AreaListInfo;

import java.util.List;

public class AreaListAdapter extends BaseQuickAdapter<AreaListInfo, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted until a caller sets another value.
     */
    private int selectedPosition;

    /**
     * Only stores the index; rows show the new selection only when they are bound again.
     */
    public void setSelectedPosition(int pos) {
            selectedPosition = pos;
    }

    public AreaListAdapter(int layoutResId, @Nullable List<AreaListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AreaListInfo item) {
        holder.setText(R.id.name_txt, item.getAreaName());
        // Both branches set both colours because a recycled holder keeps whatever the previous row
        // set.
        if (holder.getLayoutPosition() == selectedPosition) {
            holder.setBackgroundColor(R.id.name_txt, mContext.getResources().getColor(R.color.white))
                    .setTextColor(R.id.name_txt,mContext.getResources().getColor(R.color.login_yellow));
        }else {
            holder.setBackgroundColor(R.id.name_txt, mContext.getResources().getColor(R.color.transparent))
                    .setTextColor(R.id.name_txt,mContext.getResources().getColor(R.color.black));
        }
    }
}
