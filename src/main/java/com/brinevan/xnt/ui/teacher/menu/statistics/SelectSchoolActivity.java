/*
 * Shows the school list handed over by the caller and returns the school the user taps.
 * onContentReady reads the "infoList" extra, binds it to the school RecyclerView, and installs a
 * click listener. A tap packs that item's id and name into a result intent, sets RESULT_OK and
 * closes the screen. StatisticsDetailActivity starts this screen with request code 10022 and reads
 * the "schoolId" and "schoolName" extras back in its onActivityResult.
 */
package com.brinevan.xnt.ui.teacher.menu.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.statistics.SchoolListInfo;
import com.brinevan.xnt.ui.teacher.menu.statistics.adapter.AreaListAdapter;
import com.brinevan.xnt.ui.teacher.menu.statistics.adapter.SchoolListAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectSchoolActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.area_list)
    private RecyclerView areaList;
    @InjectView(viewId = R.id.school_list)
    private RecyclerView schoolList;

    private AreaListAdapter areaAdapter;
    private SchoolListAdapter schoolAdapter;

    private String selectedSchoolName;
    private List<SchoolListInfo> schoolInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_select_school);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "选择校区", false);

        setLeftButtonIconSize(R.drawable.left_finsh, AppUtils.dpToPx(this, 14.0F), AppUtils.dpToPx(this, 14.0F));
        // This replaces the empty list from the field initializer, so the adapter below shows
        // exactly the caller's list. If the extra is absent, getParcelableArrayListExtra returns
        // null.
        schoolInfos = getIntent().getParcelableArrayListExtra("infoList");
        areaList.setLayoutManager(new LinearLayoutManager(this));
        schoolList.setLayoutManager(new LinearLayoutManager(this));
        schoolAdapter = new SchoolListAdapter(R.layout.teacher_activity_select_school_item, schoolInfos);
        schoolList.setAdapter(schoolAdapter);
        schoolAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent data = new Intent();
                // These keys must match the ones StatisticsDetailActivity reads in
                // onActivityResult.
                data.putExtra("schoolId", schoolAdapter.getItem(position).getSchoolId());
                data.putExtra("schoolName", schoolAdapter.getItem(position).getSchoolName());
                // The caller only reads the extras when the result code is RESULT_OK.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
