package com.brinevan.xnt.ui.teacher.menu.assessment.adapter;

import android.support.annotation.Nullable;

import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.assessment.ScoreDescInfo;

import java.util.List;

/**
 * The minus-score items of one student, three to a row: name and "-n分". A selected item
 * (isDefault 1) is drawn in red, an unselected one in grey.
 */
public class MinusScoreAdapter extends AddScoreAdapter {

    public MinusScoreAdapter(int layoutResId, @Nullable List<ScoreDescInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected int getSelectedColor() {
        return R.color.red_full_color;
    }

    @Override
    protected String getSign() {
        return "-";
    }
}
