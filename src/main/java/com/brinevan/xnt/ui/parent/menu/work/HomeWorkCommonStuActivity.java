/*
 * Shows how many classmates have handed in one task against the class total, with a list of those
 * students. The first data comes from the "detailInfo" parcelable extra. Tapping a student opens
 * HomeWorkStuListActivity, and a RESULT_OK from it refetches the data through ParentApi;
 * handleMainMessage then feeds the reply into refreshUi. hasResult records such a refetch, so this
 * screen passes RESULT_OK on to its own caller.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.work.HandinStuItemListInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkStuAnsDetailInfo;
import com.brinevan.xnt.ui.parent.menu.work.adapter.HandinStuAdapter;

public class HomeWorkCommonStuActivity extends MyBasicActivty {


    @InjectView(viewId = R.id.submit_stu_num_txt)
    private TextView submitStuNumText;

    @InjectView(viewId = R.id.class_total_num_txt)
    private TextView classTotalNumText;

    @InjectView(viewId = R.id.work_stu_list)
    private RecyclerView stuRecyclerView;

    private WorkStuAnsDetailInfo detailInfo = new WorkStuAnsDetailInfo();

    private String jobId;

    private String classId;

    private ParentApi homeWorkApi;

    private int fromType;

    private String groupName;

    private String teacherId;

    /**
     * Set once a student screen returns RESULT_OK; it decides whether finishWithResult reports
     * RESULT_OK.
     */
    private boolean hasResult;

    private HandinStuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_stu);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "同学任务", false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        fromType = getIntent().getIntExtra("from", 0);
        groupName = getIntent().getStringExtra("groupName");
        teacherId = getIntent().getStringExtra("teacherId");
        homeWorkApi = (ParentApi) attachLogic(new ParentApi(this));
        // An intent value of 0 for "from" picks one title, and any other value picks the other.
        if (fromType == 0) {
            setTitleText("同学任务");
        } else {
            setTitleText("班级任务");
        }
        detailInfo = getIntent().getParcelableExtra("detailInfo");
        jobId = getIntent().getStringExtra("jobId");
        classId = getIntent().getStringExtra("classId");
        // The screen is drawn from the extra before any request, so the intent has to carry
        // detailInfo.
        refreshUi();
    }

    private void initRecyclerView() {
        stuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the handed-in student list of the current detailInfo; refreshUi
        // calls this method again, so each refetch builds a new adapter.
        adapter = new HandinStuAdapter(R.layout.activity_home_work_stu_submit_item, detailInfo.getClassjobStuListData().getHandinStuItemList());
        stuRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(HomeWorkCommonStuActivity.this, HomeWorkStuListActivity.class);
                intent.putExtra("jobId", jobId);
                intent.putExtra("studentId", HomeWorkCommonStuActivity.this.adapter.getItem(position).getStuId());
                intent.putExtra("headImg", HomeWorkCommonStuActivity.this.adapter.getItem(position).getStuHeadIcon());
                intent.putExtra("userName", HomeWorkCommonStuActivity.this.adapter.getItem(position).getStuName());
                intent.putExtra("classId", classId);
                intent.putExtra("groupName", groupName);
                // Uses the same request code, 10016, that onActivityResult checks.
                startActivityForResult(intent, 10016);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10016) {
            hasResult = true;
            showLoading();
            // Refetches with the same task, teacher and class ids the screen was opened with.
            homeWorkApi.getClassmatesJobList(jobId, teacherId, classId);
        }
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getClassmatesJobListData) {
            if (checkResult(msg)) {
                // A failed check leaves the old detailInfo and the current list as they are.
                detailInfo = (WorkStuAnsDetailInfo) ((InfoResult) msg.obj).getData();
                refreshUi();
            }
        }
    }

    private void refreshUi() {
        submitStuNumText.setText(String.valueOf(detailInfo.getClassjobStuListData().getHandinStuCnt()));
        // The %d format needs the class count to be an integer type; the text is replaced on each
        // refresh.
        classTotalNumText.setText(String.format("全班共%d人", detailInfo.getClassjobStuListData().getClassStuCnt()));
        initRecyclerView();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        // Without a refetch the caller receives no RESULT_OK, so it can skip reloading.
        if (hasResult) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
