/*
 * Shows one student's records for a class task. It reads the job, student and class ids, the name
 * and the avatar URL from the launching intent, asks SchoolApiClient for the record list, and
 * fills a header and a list when the R.id.getStuJobRecordList message reaches handleMainMessage.
 * The header holds the submit and evaluation counts and a large avatar. Tapping a record opens
 * THomeWorkStuDetailActivity with request code 10009. The list is fetched again when that screen
 * returns RESULT_OK with isEdit true, or when a local "BACK_REFRESH" broadcast arrives. A scroll
 * listener sums the vertical offset to switch the toolbar background and to show or hide the small
 * avatar.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuRecordInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuRecordListInfo;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.StuRecordAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级任务学生列表
 */

public class THomeWorkStuListActivity extends MyBasicActivty {

    // 标题栏
    @InjectView(viewId = R.id.toolbar_lay)
    private View toolbarLay;

    @InjectView(viewId = R.id.left_back_lay)
    private View leftBackLay;

    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImg;

    @InjectView(viewId = R.id.recycle_view)
    private RecyclerView recycleView;

    /**
     * Lives inside the list header, so it is only valid after addHeadView has run; refreshHeader
     * writes the submit count here.
     */
    private TextView submitCountTxt;

    private TextView evalCountTxt;

    private SimpleDraweeView bigHeadImg;

    // 数据适配器
    private StuRecordAdapter stuAdapter;

    /**
     * Assigned in onContentReady and used by the broadcast receiver and onActivityResult to fetch
     * the record list again.
     */
    private SchoolApiClient presenter;

    // 班级任务Id
    private String jobId;
    // 学生id
    private String studentId;
    // 学生头像
    private String headImgUrl;
    // 学生姓名
    private String userName;
    // 班级id
    private String classId;

    /**
     * Header content height, 0.4 times the display width; a display 1080 px wide gives 432 px.
     */
    private int headHeight;

    private List<TWorkStuRecordListInfo> recordList = new ArrayList<TWorkStuRecordListInfo>();

    /**
     * Replaced by the data of each successful getStuJobRecordList response; refreshHeader reads
     * its counts.
     */
    private TWorkStuRecordInfo recordInfo = new TWorkStuRecordInfo();

    // 滚动距离
    private int scrollY = 0;

    /**
     * Set true when a record is opened, then overwritten by the isEdit extra from the detail
     * result or the refresh broadcast.
     */
    private boolean editFlag;

    private IntentFilter filter;
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered with the local broadcast manager here and unregistered in
        // onDestroy, so it only hears "BACK_REFRESH" while this activity exists.
        filter = new IntentFilter();
        filter.addAction("BACK_REFRESH");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, filter);
        setContentView(R.layout.teacher_activity_home_work_stu_list);
    }

    @Override
    protected boolean isToolbarEnabled() {
        // Returning false keeps the base toolbar off; the layout's own toolbar_lay, title and back
        // area are used instead.
        return false;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        AppUtils.setRelativeTitleBarHeight(toolbarLay, this);
        // 初始化传递过来的参数
        jobId = getIntent().getStringExtra("jobId");
        studentId = getIntent().getStringExtra("studentId");
        headImgUrl = getIntent().getStringExtra("headImg");
        userName = getIntent().getStringExtra("userName");
        classId = getIntent().getStringExtra("classId");
        titleTxt.setText(userName + "的任务");
        // The small toolbar avatar starts hidden and only appears after the scroll listener passes
        // its threshold; loading it now means the image is ready by then.
        headImg.setVisibility(View.GONE);
        Phoenix.with(headImg).load(headImgUrl);
        setupRecycler();
        presenter = attachLogic(new SchoolApiClient(this));
        showLoading();
        // The response arrives asynchronously as a Message and is handled in handleMainMessage.
        presenter.getStuJobRecordList(jobId, studentId);

        leftBackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

    }

    public void setupRecycler() {
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        stuAdapter = new StuRecordAdapter(R.layout.teacher_activity_home_work_stu_list_item,
                recordList);
        // Must run after stuAdapter is created, because addHeadView attaches its header view to
        // that adapter.
        addHeadView();
        recycleView.setAdapter(stuAdapter);

        stuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                editFlag = true;
                Intent detailIntent = new Intent(THomeWorkStuListActivity.this,
                        THomeWorkStuDetailActivity.class);
                detailIntent.putExtra("jobRecordId", stuAdapter.getItem(position).getJobRecordId());
                detailIntent.putExtra("classId", classId);
                // Request code 10009 is the one onActivityResult checks before deciding whether to
                // reload.
                startActivityForResult(detailIntent, 10009);
            }
        });

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the list cannot scroll further up it is at the top, so the running sum is
                // reset to 0 to discard any drift from summing dy values.
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollY = 0;
                } else {
                    scrollY += dy;
                }
                int statusBarHeight = AppUtils.getStatusBarHeight(THomeWorkStuListActivity.this);
                // 滑动距离大于等于TOOLBAR高度
                int changeHeight = AppUtils.dpToPx(THomeWorkStuListActivity.this, 75.0F)
                        - (statusBarHeight + AppUtils.dpToPx(THomeWorkStuListActivity.this, 45.0F));
                // Threshold for the small avatar, 30 dp beyond changeHeight; with the numbers
                // above, 90 + 18 = 108 px.
                int headShow = AppUtils.dpToPx(THomeWorkStuListActivity.this, 30.0F) + changeHeight;
                if (scrollY == 0) {
                    toolbarLay.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                // Showing only on a downward scroll and hiding only on an upward one means the
                // avatar keeps its state while the scroll direction does not cross the threshold.
                if (scrollY >= headShow && dy > 0) {
                    headImg.setVisibility(View.VISIBLE);
                }
                if (scrollY <= headShow && dy < 0) {
                    headImg.setVisibility(View.GONE);
                }
                // Runs after the transparent check, so whenever changeHeight is 0 or less the
                // drawable background wins even at the top.
                if (scrollY >= changeHeight) {
                    toolbarLay.setBackground(
                            getResources().getDrawable(R.drawable.background_color));
                }
            }
        });
    }

    private void addHeadView() {
        View headView = View.inflate(this, R.layout.teacher_activity_home_work_stu_list_head,
                null);
        submitCountTxt = (TextView) headView.findViewById(R.id.tj_num_txt);
        evalCountTxt = (TextView) headView.findViewById(R.id.pj_num_txt);
        bigHeadImg = (SimpleDraweeView) headView.findViewById(R.id.big_head_img);
        // 设置界面的高度
        View headImg = headView.findViewById(R.id.head_content_lay);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headImg.getLayoutParams();
        headHeight = (int) (DensityUtil.getDisplayWidth(this) * 0.4);
        params.height = headHeight;
        headImg.setLayoutParams(params);
        stuAdapter.addHeaderView(headView);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getStuJobRecordList) {
            // Only a message accepted by checkResult updates the header and list.
            if (checkResult(msg)) {
                InfoResult<TWorkStuRecordInfo> result = (InfoResult<TWorkStuRecordInfo>) msg
                        .obj;
                recordInfo = result.getData();
                refreshHeader();
                // setNewData replaces the adapter's items with the new list, so a reload does not
                // append duplicates.
                stuAdapter.setNewData(recordInfo.getStuJobRecordList());
            }
        }
    }

    private void refreshHeader() {
        // The %d format needs an integral value; the counts come from the latest response.
        submitCountTxt.setText(String.format("%d", recordInfo.getSubmitCount()));
        evalCountTxt.setText(String.format("%d", recordInfo.getEvalCount()));
        Phoenix.with(bigHeadImg).load(headImgUrl);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh here reloads the list without showLoading, unlike the reload in
            // onActivityResult.
            editFlag = intent
                    .getBooleanExtra("isEdit", false);
            presenter.getStuJobRecordList(jobId, studentId);
        }
    };

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onDestroy() {
        broadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void finishWithResult() {
        // The result is always RESULT_OK with an empty intent, whether or not any record was
        // changed.
        Intent mIntent = new Intent();
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情页是否修改
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10009) {
                if (data != null) {
                    // A reload happens only when the detail screen returned RESULT_OK, a non-null
                    // intent and isEdit true.
                    editFlag = data.getBooleanExtra("isEdit", false);
                    if (editFlag) {
                        showLoading();
                        presenter.getStuJobRecordList(jobId, studentId);
                    }
                }
            }
        }
    }
}
