/*
 * Shows one class's student roster in a pull-to-refresh list and lets the teacher grant or revoke
 * a student's study-minister role from a dialog opened by tapping a row. onContentViewReady reads
 * the "classId" argument, gives the adapter the shared students list and sends the first load.
 * Swipe refresh and each successful role change reload the same class. Replies arrive later in
 * handleMainMessage, matched by msg.what. A roster reply replaces the list and the total count. A
 * role reply picks its toast from ministerAction, which the dialog button set just before sending
 * the request.
 */
package com.brinevan.xnt.ui.teacher.menu.manage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.model.teacher.manage.StudentManageInfo;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.StudentManageAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentManageFragment extends BasicFragment {

    @InjectView(viewId = R.id.refresh_view)
    private SwipeRefreshLayout refreshLayout;
    @InjectView(viewId = R.id.recyclerView)
    private RecyclerView      recyclerView;
    @InjectView(viewId = R.id.student_total_txt)
    private TextView          totalText;

    /**
     * Read once from the fragment arguments, then reused for every roster load and role request.
     */
    private String                   classId;
    /**
     * Starts empty so the adapter has a list before the first reply arrives; each successful
     * roster reply replaces this reference with the new list it hands to the adapter.
     */
    private List<StudentManageInfo>  students = new ArrayList<>();
    private StudentManageAdapter     adapter;
    private SchoolApiClient               manageApi;

    /**
     * Last role change sent: 0 means revoke and 1 means grant. The dialog button writes it, and
     * the setStudyMinister reply reads it to choose the success message.
     */
    private int                      ministerAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.teacher_fragment_student_manage, this);
    }

    @Override
    protected void onContentViewReady(View contentView) {
        super.onContentViewReady(contentView);
        // Requests made through manageApi are answered in handleMainMessage, where msg.what tells
        // them apart.
        manageApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        classId = getArguments().getString("classId");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same, still empty, students list.
        adapter = new StudentManageAdapter(R.layout.teacher_fragment_student_manage_item, students);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // getItem reads the tapped row from the adapter's current data, so a reload
                // between taps shows fresh values.
                showStudentDialog(adapter.getItem(position));
            }

        });
        initRefresh();
        // Only the first load shows the cancelable loading indicator; swipe refreshes rely on the
        // refresh spinner, which handleMainMessage stops.
        showCancelableLoading();
        manageApi.loadStuManageData(classId);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                manageApi.loadStuManageData(classId);
            }
        });
    }

    /**
     * The button toggles the student's current role. The header rows are filled after show(),
     * reading views from the dialog's own layout.
     */
    public void showStudentDialog(final StudentManageInfo info) {
        final CustomDialog dialog = new CustomDialog(getActivity())
                .setLayoutResId(R.layout.layout_student_manage_dialog)
                .setWidthRatio(0.7f)
                .setHeightRatio(0.5f)
                .onClick(R.id.dialog_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        // A current minister (flag 1) gets action 0, a revoke. Any other flag
                        // value gets action 1, a grant; for example, a flag of 0 sends action 1.
                        if (info.getIsStudyMinister() == 1) {
                            ministerAction = 0;
                        } else {
                            ministerAction = 1;
                        }
                        showCancelableLoading();
                        manageApi.setStudyMinister(classId, info.getStuId(), ministerAction);
                    }
                })
                .createDialog();
        dialog.show();
        TextView btnDialog = (TextView) dialog.findViewById(R.id.dialog_btn);
        SimpleDraweeView headImg = (SimpleDraweeView) dialog.findViewById(R.id.head_img);
        TextView stuName = (TextView) dialog.findViewById(R.id.stu_name_txt);
        View xxWyLay = dialog.findViewById(R.id.xx_wy_lay);
        TextView classNameTxt = (TextView) dialog.findViewById(R.id.class_name_txt);
        View groupLay = dialog.findViewById(R.id.group_lay);
        TextView groupNameTxt = (TextView) dialog.findViewById(R.id.group_name_txt);

        Phoenix.with(headImg).load(info.getStuHeadicon());
        stuName.setText(info.getStuName());
        // With both roles the group name holds two slash-separated parts: part 0 labels the
        // minister row and part 1 the group row. For example, "A/B" with both flags set to 1 shows
        // "(A)" and "(B)". With a single role the whole string is shown.
        String[] groupNames = info.getStuGroupName().split("/");
        if (info.getIsStudyMinister() == 1) {
            xxWyLay.setVisibility(View.VISIBLE);
            btnDialog.setText("取消学习委员身份");
            // 是否同时是组长
            if (info.getIsHeadman() == 0) {
                classNameTxt.setText("(" + info.getStuGroupName() + ")");
            } else {
                classNameTxt.setText(String.format("(%s)", groupNames[0]));
            }

        } else {
            xxWyLay.setVisibility(View.GONE);
            btnDialog.setText("设为学习委员");
        }
        // 组长的话
        if (info.getIsHeadman() == 1) {
            groupLay.setVisibility(View.VISIBLE);
            // 是否同时是学习委员
            if (info.getIsStudyMinister() == 0) {
                groupNameTxt.setText("(" + info.getStuGroupName() + ")");
            } else {
                groupNameTxt.setText(String.format("(%s)", groupNames[1]));
            }
        } else {
            groupLay.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getStuManageData:
                // Runs before checkResult, so a failed load also stops the refresh spinner.
                refreshLayout.setRefreshing(false);
                if (checkResult(msg)) {
                    // The reply's list replaces students, and the header count is taken from its
                    // size, so the count and the rows come from the same data.
                    students = ((InfoResult<StudentManageInfo>) msg.obj).getRawListData();
                    totalText.setText(String.format("所有学生（%d）", students.size()));
                    adapter.setNewData(students);

                }
                break;
            case R.id.setStudyMinister:
                if (checkResult(msg)) {
                    if (ministerAction == 0) {
                        showToast("取消学习委员成功！");
                    } else {
                        showToast("设置学习委员成功！");
                    }
                    // After a successful grant or revoke the roster is reloaded, so the list and
                    // the next dialog show the new role.
                    manageApi.loadStuManageData(classId);

                }
                break;
            default:
                break;
        }
    }

}
