/*
 * Shows each place entry's name in the row's text view; no other state or clicks are bound here.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.znxt.SelectXTInfo;

import java.util.List;

public class PlaceSelectAdapter extends BaseQuickAdapter<SelectXTInfo, BaseViewHolder> {

    public PlaceSelectAdapter(int layoutResId, @Nullable List<SelectXTInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectXTInfo item) {
        helper.setText(R.id.place_txt, item.getPlaceName());
    }
}
