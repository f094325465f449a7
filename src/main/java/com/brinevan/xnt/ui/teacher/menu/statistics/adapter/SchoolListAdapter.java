/*
 * Binds each school's name into a list row; it has no selection state or click handling of its
 * own.
 */
package com.brinevan.xnt.ui.teacher.menu.statistics.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.statistics.SchoolListInfo;

import java.util.List;

public class SchoolListAdapter extends BaseQuickAdapter<SchoolListInfo, BaseViewHolder> {
    public SchoolListAdapter(int layoutResId, @Nullable List<SchoolListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SchoolListInfo item) {
        // Only the name text is filled in.
        holder.setText(R.id.name_txt, item.getSchoolName());
    }
}
