/*
 * Backs a ViewPager with one TimeTableView per TotalCtspanDataInfo entry. Each page is built from
 * that entry's getCurweekCtspanList() and gets the listener stored by setClickListener. The page
 * count is the size of the list passed to the constructor.
 */
package com.brinevan.xnt.ui.teacher.menu.timetable.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.xnt.logic.model.comment.timetable.TotalCtspanDataInfo;
import com.brinevan.xnt.ui.comment.TimeTableView;
import com.brinevan.xnt.ui.util.listener.RectClickListener;

import java.util.List;

public class TimeTableViewPagerAdapter extends PagerAdapter {

    /**
     * Holds only the pages currently attached, keyed by pager position.
     */
    private final SparseArray<TimeTableView> timeTableViews = new SparseArray<TimeTableView>();
    private List<TotalCtspanDataInfo> weekDataList;
    private Context context;
    private RectClickListener clickListener;

    public TimeTableViewPagerAdapter(List<TotalCtspanDataInfo> weekList, Context context) {
        this.weekDataList = weekList;
        this.context = context;
    }

    /**
     * 设置每日课程点击监听
     */
    public void setClickListener(RectClickListener schoolClickListener) {
        // Only pages created after this call get the listener, because it is read in
        // instantiateItem; pages already built keep the previous one.
        this.clickListener = schoolClickListener;
    }

    @Override
    public int getCount() {
        return weekDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TimeTableView timeTableView = new TimeTableView(context);
        // The page's data is the course-period list of the week entry at the same position.
        timeTableView.setCtspanInfos(weekDataList.get(position).getCurweekCtspanList());
        timeTableView.setTimeTableOnClickListener(clickListener);
        container.addView(timeTableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Views are kept by position so destroyItem can find the one to remove. Entries are
        // overwritten on re-creation and deleted when the page is destroyed.
        timeTableViews.put(position, timeTableView);
        return timeTableView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position rather than taken from the object argument, so the
        // SparseArray must hold the page the pager is destroying.
        container.removeView(timeTableViews.get(position));
        timeTableViews.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key object, so an identity comparison is
        // enough.
        return view == object;
    }

}
