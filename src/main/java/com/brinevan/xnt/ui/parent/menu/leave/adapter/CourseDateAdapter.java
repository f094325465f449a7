/*
 * Shows each course date as a title above a nested three-column grid of its time slots, where
 * tapping a slot toggles that slot's checked flag and redraws it. Each bind builds a new layout
 * manager, snap helper and CourseTimeAdapter for the row's inner RecyclerView.
 */
package com.brinevan.xnt.ui.parent.menu.leave.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.work.CourseDateInfo;
import com.brinevan.xnt.logic.model.parent.work.CourseTimeInfo;

import java.util.List;

public class CourseDateAdapter extends BaseQuickAdapter<CourseDateInfo, BaseViewHolder> implements GravitySnapHelper.SnapListener {

    public CourseDateAdapter(int layoutResId, @Nullable List<CourseDateInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseDateInfo item) {
        helper.setText(R.id.date_txt, item.getCourseDate());
        final RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Snaps the inner grid to its start edge, with this adapter passed as the snap listener.
        GravitySnapHelper mSnapHelper = new GravitySnapHelper(Gravity.START, false, this);
        // A recycled row's RecyclerView still holds the fling listener from the snap helper
        // attached on an earlier bind, and SnapHelper.attachToRecyclerView throws
        // IllegalStateException when one is already set, so it is cleared first.
        recyclerView.setOnFlingListener(null);
        mSnapHelper.attachToRecyclerView(recyclerView);
        final CourseTimeAdapter timeAdapter = new CourseTimeAdapter(R.layout.dialog_fragment_gridview_item, item.getCourseTime());
        recyclerView.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag is changed on the CourseTimeInfo object itself, so the selection lives
                // in the date item's course-time list and is seen by anything that reads that list
                // later.
                CourseTimeInfo courseTimeInfo = timeAdapter.getData().get(position);
                if (courseTimeInfo.isChecked()) {
                    //取消选中
                    courseTimeInfo.setChecked(false);
                } else {
                    //选中
                    courseTimeInfo.setChecked(true);
                }
                // Writing the item back and notifying its position makes CourseTimeAdapter.convert
                // run again for this cell, which swaps its background between yellow and gray.
                timeAdapter.setData(position, courseTimeInfo);
                timeAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onSnap(int position) {

    }
}
