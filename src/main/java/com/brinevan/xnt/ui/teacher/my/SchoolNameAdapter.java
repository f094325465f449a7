/*
 * Shows a plain list of strings, putting each string into the school_name text view of its own row
 * and leaving the rest of the row untouched.
 */
package com.brinevan.xnt.ui.teacher.my;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;

import java.util.List;

public class SchoolNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SchoolNameAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.school_name, item);
    }
}
