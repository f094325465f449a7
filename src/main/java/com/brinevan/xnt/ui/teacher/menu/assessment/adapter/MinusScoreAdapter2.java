package com.brinevan.xnt.ui.teacher.menu.assessment.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;

import java.util.List;

/**
 * The minus-score items a student got, as the server words them, one per row in red (read only).
 */
public class MinusScoreAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {

    public MinusScoreAdapter2(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.item_name_txt, item)
                .setTextColor(R.id.item_name_txt, mContext.getResources().getColor(R.color.red_full_color));
    }
}
