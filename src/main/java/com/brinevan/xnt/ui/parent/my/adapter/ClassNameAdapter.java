package com.brinevan.xnt.ui.parent.my.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;

import java.util.List;

/**
 * A horizontal row of name tags on the student file card: type 0 lists the schools, type 1 the
 * classes. The two rows differ only in the tag colour.
 */
public class ClassNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int type;

    public ClassNameAdapter(int layoutResId, @Nullable List<String> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.name_txt, item);
        if (type == 0) {
            helper.setBackgroundRes(R.id.name_txt, R.drawable.shape_corner_yellow)
                    .setTextColor(R.id.name_txt, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.name_txt, R.drawable.shape_corner_gray)
                    .setTextColor(R.id.name_txt, mContext.getResources().getColor(R.color.menu_txt));
        }
    }
}
