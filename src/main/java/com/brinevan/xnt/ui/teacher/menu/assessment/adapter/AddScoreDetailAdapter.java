package com.brinevan.xnt.ui.teacher.menu.assessment.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;

import java.util.List;

/**
 * The plus-score items a student got, as the server words them, one per row in green (read only).
 */
public class AddScoreDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AddScoreDetailAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    /**
     * The colour the items are drawn in.
     */
    protected int getItemColor() {
        return R.color.green_full_color;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.item_name_txt, item)
                .setTextColor(R.id.item_name_txt, mContext.getResources().getColor(getItemColor()));
    }
}
