package com.brinevan.xnt.ui.teacher.menu.assessment.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.assessment.ScoreDescInfo;

import java.util.List;

/**
 * The plus-score items of one student, three to a row: name and "+n分". A selected item
 * (isDefault 1) is drawn in green, an unselected one in grey.
 */
public class AddScoreAdapter extends BaseQuickAdapter<ScoreDescInfo, BaseViewHolder> {

    public AddScoreAdapter(int layoutResId, @Nullable List<ScoreDescInfo> data) {
        super(layoutResId, data);
    }

    /**
     * The colour of a selected item, and the score's sign.
     */
    protected int getSelectedColor() {
        return R.color.green_full_color;
    }

    protected String getSign() {
        return "+";
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreDescInfo item) {
        int color = mContext.getResources().getColor(item.getIsDefault() == 1 ? getSelectedColor() : R.color.hint_txt);
        helper.setText(R.id.item_name_txt, item.getScoreItemName())
                .setText(R.id.score_txt, String.format("%s%d分", getSign(), item.getScore()))
                .setTextColor(R.id.item_name_txt, color)
                .setTextColor(R.id.score_txt, color);
        helper.itemView.setBackgroundResource(item.getIsDefault() == 1 ? R.drawable.shape_corner_orange_light : R.drawable.shape_corner_gray);
    }
}
