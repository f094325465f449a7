/*
 * Binds each time string straight into the time_txt view of the given row layout and styles every
 * tag identically, with the menu_txt colour and the grey rounded background.
 */
package com.brinevan.xnt.ui.teacher.menu.assessment.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;

import java.util.List;

/**
 * The lesson times of an evaluation as tags, three to a row (read only).
 */
public class TimeTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Used only to resolve the text colour when a row is bound.
     */
    private Context context;

    public TimeTagAdapter(int layoutResId, @Nullable List<String> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.time_txt, item)
                .setTextColor(R.id.time_txt, context.getResources().getColor(R.color.menu_txt))
                .setBackgroundRes(R.id.time_txt, R.drawable.shape_corner_gray);
    }
}
