/*
 * Binds each homework entry to a list row. A row shows its day and month, class time, publish
 * time, submission count, an unread marker and a strip of student avatars, and for one user
 * identity type also the course name.
 */
package com.brinevan.xnt.ui.teacher.menu.work.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.work.TWorkInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.view.HomeWorkHeadView;

import java.util.List;

public class WorkListAdapter extends BaseQuickAdapter<TWorkInfo, BaseViewHolder> {

    public WorkListAdapter(int layoutResId, @Nullable List<TWorkInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TWorkInfo item) {
        // A course date such as "08:00/09:30" splits into two parts, so time_txt shows only
        // "08:00" and time_more_txt appears. Without a slash, split returns one part and the extra
        // marker is hidden.
        String[] dataTime = item.getCourseDate().split("/");
        if (dataTime.length > 1) {
            helper.setGone(R.id.time_more_txt, true);
        } else {
            helper.setGone(R.id.time_more_txt, false);
        }
        helper.setText(R.id.day_txt, item.getDay()).setText(R.id.month_txt, item.getMonth()).setText(R.id.time_txt, dataTime[0])
                .setText(R.id.publish_time_txt, item.getPublishDate()).setText(R.id.submit_people_num, (item.getStuSubmitCount() + ""));

        // Any positive unread count shows the marker. setVisible false keeps the marker's space in
        // the row.
        if (item.getUnReadCnt() > 0) {
            helper.setVisible(R.id.message_tip_view, true);
        } else {
            helper.setVisible(R.id.message_tip_view, false);
        }
        HomeWorkHeadView headView = helper.getView(R.id.head_view);
        headView.setList(item.getStuImgList());
        // The head count is set before refreshHeads so that refreshHeads uses it.
        headView.setHeadNum(8);
        headView.refreshHeads();
        // Only identity type "9" shows type_txt. The course name is still set on every row, even
        // when the label is hidden.
        if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")) {
            helper.setGone(R.id.type_txt, true);
        } else {
            helper.setGone(R.id.type_txt, false);
        }
        helper.setText(R.id.type_txt, item.getCourseName());
    }

}
