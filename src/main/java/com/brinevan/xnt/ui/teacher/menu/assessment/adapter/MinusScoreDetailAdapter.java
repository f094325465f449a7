package com.brinevan.xnt.ui.teacher.menu.assessment.adapter;

import android.support.annotation.Nullable;

import com.brinevan.xnt.R;

import java.util.List;

/**
 * The minus-score items a student got, as the server words them, one per row in red (read only).
 */
public class MinusScoreDetailAdapter extends AddScoreDetailAdapter {

    public MinusScoreDetailAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected int getItemColor() {
        return R.color.red_full_color;
    }
}
