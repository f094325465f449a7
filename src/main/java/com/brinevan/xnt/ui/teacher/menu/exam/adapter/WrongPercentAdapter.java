/*
 * Shows each string as it is in the single text view of its row. No formatting is done here, so
 * any percent sign or rounding must already be in the string.
 */
package com.brinevan.xnt.ui.teacher.menu.exam.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;

import java.util.List;

public class WrongPercentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WrongPercentAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.wrong_percent_txt, item);
    }
}
