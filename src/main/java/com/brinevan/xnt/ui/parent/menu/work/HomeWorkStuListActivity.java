/*
 * Shows a parent the answers one student submitted for one job. It reads the job, class, student
 * and display values from the launching Intent and asks ParentApi for the records. When the reply
 * message arrives, it fills a header (submit count, evaluation count, large avatar) and the
 * RecyclerView rows. Tapping a row opens the detail screen for a result. An OK result from that
 * screen re-requests the list and marks the page so that leaving it returns RESULT_OK. A scroll
 * listener keeps a running scroll distance that switches the toolbar background and shows or hides
 * the small avatar.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.work.WorkStuRecordInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkStuRecordListInfo;
import com.brinevan.xnt.ui.parent.menu.work.adapter.WorkStuRecordAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：家长端学生提交作业列表
 */
public class HomeWorkStuListActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.toolbar_lay)
    private View toolbarLay;

    @InjectView(viewId = R.id.left_back_lay)
    private View leftBackLay;

    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;

    private ParentApi workStuApi;

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImg;

    @InjectView(viewId = R.id.recycle_view)
    private RecyclerView recyclerView;

    private String classId;
    private String studentId;
    private String headImgUrl;
    private String jobId;
    private String userName;
    private String groupName;

    /**
     * Handed to the adapter as its first, empty data set. Each successful reply swaps it out
     * through setNewData.
     */
    private List<WorkStuRecordListInfo> stuRecordList = new ArrayList<>();
    private WorkStuRecordInfo stuRecordInfo = new WorkStuRecordInfo();

    private WorkStuRecordAdapter adapter;

    /**
     * Running sum of dy since the list was last at its top. It is reset to 0 whenever the list can
     * no longer scroll up, so summing errors do not build up.
     */
    private int scrollY = 0;// 滑动距离
    /**
     * Set once any detail screen returns OK and never cleared afterwards, so exitPage then reports
     * RESULT_OK to the caller.
     */
    private boolean needRefresh;// 是否刷新
    private TextView submitCountTxt;
    private TextView evalCountTxt;
    private SimpleDraweeView bigHeadImg;
    private int headContentHeight;

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_stu_list);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        AppUtils.setRelativeTitleBarHeight(toolbarLay, this);

        // A missing extra yields null; a null userName shows in the title as "null的任务" because of
        // string concatenation.
        jobId = getIntent().getStringExtra("jobId");
        studentId = getIntent().getStringExtra("studentId");
        headImgUrl = getIntent().getStringExtra("headImg");
        userName = getIntent().getStringExtra("userName");
        classId = getIntent().getStringExtra("classId");
        groupName = getIntent().getStringExtra("groupName");

        titleTxt.setText(userName + "的任务");
        // The small toolbar avatar starts hidden but is loaded now, so it is ready when the scroll
        // listener shows it.
        headImg.setVisibility(View.GONE);
        Phoenix.with(headImg).load(headImgUrl);

        // Must run before the request below. handleMainMessage uses the adapter and the header
        // text views that this call creates.
        setupRecyclerView();

        workStuApi = (ParentApi) attachLogic(new ParentApi(this));

        // The loading indicator covers the request, whose reply is handled in handleMainMessage
        // under R.id.getStuJobAnsListData.
        showLoading();

        workStuApi.getStuJobAnsList(jobId, classId, studentId);

        leftBackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }

    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new WorkStuRecordAdapter(R.layout.activity_home_work_stu_list_item, stuRecordList);

        // Needs the adapter to exist already, because addHeadView attaches its view through
        // adapter.setHeaderView.
        addHeadView();

        recyclerView.setAdapter(adapter);

        //item点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(HomeWorkStuListActivity.this, HomeWorkStuDetailActivity.class);
                // Uses the outer adapter field, since the callback parameter named adapter hides
                // it.
                intent.putExtra("jobRecordId", HomeWorkStuListActivity.this.adapter.getItem(position).getJobRecordId());
                intent.putExtra("classId", classId);
                intent.putExtra("evalEnable", HomeWorkStuListActivity.this.adapter.getItem(position).getEvalEnable());
                intent.putExtra("groupName", groupName);
                // This request code must match the one checked in onActivityResult; otherwise a
                // changed record will not trigger a reload.
                startActivityForResult(intent, 10016);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!recyclerView.canScrollVertically(-1)) {
                    // 滑动到顶部
                    scrollY = 0;
                } else {
                    scrollY += dy;
                }

                int statusBarHeight = AppUtils.getStatusBarHeight(HomeWorkStuListActivity.this);
                int realHead = AppUtils.dpToPx(HomeWorkStuListActivity.this, 45);
                int top = AppUtils.dpToPx(HomeWorkStuListActivity.this, 75);
                // Example: at 3 px per dp with a 72 px status bar, top is 225, realHead is 135 and
                // diff is 225 - 207 = 18. otherSet is 90, so the avatar threshold is 108.
                int diff = top - (statusBarHeight + realHead);
                int otherSet = AppUtils.dpToPx(HomeWorkStuListActivity.this, 30);

                if (scrollY == 0) {
                    toolbarLay.setBackgroundColor(getResources().getColor(R.color.transparent));
                }

                // The avatar is shown only while scrolling down at or beyond the threshold. It is
                // hidden only while scrolling up at or below it, so a stop exactly at the
                // threshold keeps its current state.
                if (scrollY >= diff + otherSet) {
                    if (dy > 0) {
                        headImg.setVisibility(View.VISIBLE);
                    }
                }

                if (scrollY <= diff + otherSet) {
                    if (dy < 0) {
                        headImg.setVisibility(View.GONE);
                    }
                }

                // Once the toolbar becomes opaque here, it turns transparent again only when
                // scrollY returns to 0.
                if (scrollY >= diff) {
                    toolbarLay.setBackground(getResources().getDrawable(R.drawable.background_color));
                }
            }
        });
    }

    /**
     * Inflates the list header and keeps the count views and large avatar for refreshHeadStats. It
     * sizes the header content to 40% of the display width, e.g. 432 px on a 1080 px wide screen.
     * The cast requires head_content_lay to sit inside a LinearLayout.
     */
    private void addHeadView() {
        View view = View.inflate(this, R.layout.activity_home_work_stu_list_head, null);
        submitCountTxt = view.findViewById(R.id.tj_num_txt);
        evalCountTxt = view.findViewById(R.id.pj_num_txt);
        bigHeadImg = view.findViewById(R.id.big_head_img);

        View headLay = view.findViewById(R.id.head_content_lay);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headLay.getLayoutParams();
        headContentHeight = (int) (DensityUtil.getDisplayWidth(this) * 0.4);
        layoutParams.height = headContentHeight;
        headLay.setLayoutParams(layoutParams);

        adapter.setHeaderView(view);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);

        if (msg.what == R.id.getStuJobAnsListData) {
            // A failed check leaves the previous header numbers and rows in place.
            if (checkResult(msg)) {
                stuRecordInfo = (WorkStuRecordInfo) ((InfoResult) msg.obj).getData();

                refreshHeadStats();

                // Replaces the whole row list rather than appending, so a reload after a detail
                // change shows no duplicates.
                adapter.setNewData(stuRecordInfo.getStuJobRecordList());
            }
        }
    }

    private void refreshHeadStats() {
        submitCountTxt.setText(String.format("%d", stuRecordInfo.getSubmitCount()));
        evalCountTxt.setText(String.format("%d", stuRecordInfo.getEvalCount()));

        Phoenix.with(bigHeadImg).load(headImgUrl);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Shared by the back button and the toolbar back area, so both report the same result to the
     * caller.
     */
    private void exitPage() {
        if (needRefresh) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10016) {
                // Set before the reload, so the caller is told to refresh even if this reload
                // fails.
                needRefresh = true;

                //刷新数据
                showLoading();

                workStuApi.getStuJobAnsList(jobId, classId, studentId);
            }
        }
    }
}
