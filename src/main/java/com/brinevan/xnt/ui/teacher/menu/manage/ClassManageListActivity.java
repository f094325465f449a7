/*
 * Shows the classes returned by loadClassInfoList and opens ClassManageActivity for a tapped
 * class. onContentReady builds the adapter on an empty list and then sends the request.
 * handleMainMessage swaps in the returned list on success. A failed load leaves the list as it
 * was.
 */
package com.brinevan.xnt.ui.teacher.menu.manage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.manage.ClassManageInfo;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.ClassManageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级管理
 */
public class ClassManageListActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    private SchoolApiClient manageApi;

    private ClassManageAdapter listAdapter;

    /**
     * Starts empty, so the empty view shows until the first successful load.
     */
    private List<ClassManageInfo> classList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_class_manage_list);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        manageApi = attachLogic(new SchoolApiClient(this));
        // 设置标题
        setupTitleBar(true, "班级管理", false);
        // 点击左侧按钮
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult();
            }
        });
        // The adapter is built before the request, since handleMainMessage passes the result to
        // listAdapter.
        initList();
        // 加载等待框
        showLoading();
        manageApi.loadClassInfoList();
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置Adapter
        recyclerView.setNestedScrollingEnabled(false);
        listAdapter = new ClassManageAdapter(R.layout.teacher_activity_class_manage_list_item, classList);
        // setEmptyView with a layout id inflates into the bound RecyclerView, so binding has to
        // come first.
        listAdapter.bindToRecyclerView(recyclerView);
        listAdapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped class's name, id and course type. The activity is started
                // without asking for a result.
                Intent intent = new Intent(ClassManageListActivity.this, ClassManageActivity.class);
                intent.putExtra("className", listAdapter.getItem(position).getClassName());
                intent.putExtra("classId", listAdapter.getItem(position).getClassId());
                intent.putExtra("courseType", listAdapter.getItem(position).getCourseType());
                startActivity(intent);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getClassInfoList:
                if (checkResult(msg)) {
                    InfoResult<List<ClassManageInfo>> mInfo = (InfoResult<List<ClassManageInfo>>) msg.obj;
                    // On success the adapter receives the new list and the field is replaced. On
                    // failure both keep their current data.
                    classList = mInfo.getRawListData();
                    listAdapter.setNewData(classList);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeWithResult();
    }

    private void closeWithResult() {
        // The screen that opened this one receives RESULT_OK whichever way the user leaves.
        setResult(RESULT_OK);
        finish();
    }
}
