/*
 * Lets a teacher check students across all groups of one class, then either move them to another
 * group or remove them from their groups. onContentReady reads classId and courseType from the
 * intent and requests the group data, and handleMainMessage stores the result in groupList and
 * builds one grid per group. The grids only flip check flags on the student objects. Each action
 * first runs collectSelection to turn those flags into comma-joined id strings, then opens
 * SelectGroupActivity or confirms and calls changeStudentGroup. A finished change or an OK result
 * from the picker reloads everything, and leaving always reports RESULT_OK.
 */
package com.brinevan.xnt.ui.teacher.menu.manage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageInfo;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageListInfo;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageStuInfo;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.GroupStudentCheckAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组批量管理Activity
 */
public class BatchGroupManageActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.content_lay)
    private LinearLayout contentLay;
    @InjectView(viewId = R.id.remove_lay)
    private View removeLay;
    @InjectView(viewId = R.id.delect_img)
    private ImageView deleteImg;
    private SchoolApiClient manageApi;
    private String classId;
    private GroupManageInfo groupManageInfo;
    /**
     * Set only from a successful getGroupManageData result, so it is null before then. Its student
     * objects carry the check flags that the grids toggle.
     */
    private List<GroupManageListInfo> groupList;

    /**
     * Comma-joined ids with no spaces, rebuilt by collectSelection, for example "11,12" for two
     * checked students. fromGroupIds lists each of their groups once.
     */
    private String studentIds;
    private String fromGroupIds;

    private String courseType;

    /**
     * Read only for the delete dialog's text.
     */
    private int selectedCount;
    private boolean hasSelection;

    /**
     * Cleared and refilled by each collectSelection call. It holds the same student objects that
     * sit in groupList.
     */
    private List<GroupManageStuInfo> selectStuInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_batch_group_manage);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // 设置标题
        setupTitleBar(true, "小组批量管理", false);
        // 班级
        classId = getIntent().getStringExtra("classId");
        manageApi = attachLogic(new SchoolApiClient(this));
        courseType = getIntent().getStringExtra("courseType");
        // 点击左侧按钮
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult();
            }
        });
        // 加载等待框
        showLoading();
        // The response arrives in handleMainMessage under R.id.getGroupManageData, which builds
        // the grids.
        manageApi.loadGroupManageData(classId, courseType);

        removeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks change with every tap, so the selection is rebuilt before hasSelection is
                // read.
                collectSelection();
                if (hasSelection) {
                    Intent intent = new Intent(BatchGroupManageActivity.this, SelectGroupActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putParcelableArrayListExtra("listInfos", (ArrayList<? extends Parcelable>) groupList);
                    intent.putParcelableArrayListExtra("selectStuInfos", (ArrayList<? extends Parcelable>) selectStuInfos);
                    intent.putExtra("studentIdStr", studentIds);
                    intent.putExtra("fromGroupIdStr", fromGroupIds);
                    intent.putExtra("courseType", courseType);
                    // onActivityResult reloads the groups when this request code returns
                    // RESULT_OK.
                    startActivityForResult(intent, 10014);
                } else {
                    showMessage("请先选择组员！");
                }
            }
        });

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectSelection();
                if (hasSelection) {
                    // The change is sent only from the dialog's confirm button.
                    showDeleteDialog();
                } else {
                    showMessage("请先选择组员！");
                }
            }
        });

    }

    public void showDeleteDialog() {
        CustomDialog builder = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f).setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog d) {
                        d.dismiss();

                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog d) {
                        d.dismiss();
                        showLoading();
                        // Passes an empty target group with the ids from the last
                        // collectSelection. The reply comes back as R.id.changeStudentGroup.
                        manageApi.changeStudentGroup(studentIds, classId, fromGroupIds, "");
                    }
                })

                .createDialog();
        builder.show();
        TextView msg = (TextView) builder.findViewById(R.id.dialog_txt);
        Button sure = (Button) builder.findViewById(R.id.ok_btn);
        Button cancel = (Button) builder.findViewById(R.id.ok_btn_cancle);
        sure.setText("是");
        cancel.setText("否");
        // The count is the one the last collectSelection stored, for example "是否确定删除3名组员？".
        msg.setText("是否确定删除" + selectedCount + "名组员？");
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getGroupManageData:
                if (checkResult(msg)) {
                    InfoResult<GroupManageInfo> mInfo = (InfoResult<GroupManageInfo>) msg.obj;
                    groupManageInfo = mInfo.getData();
                    groupList = groupManageInfo.getItems();
                    renderGroups();
                }
                break;
            // The selection is reset and the data reloaded even when checkResult fails, so the
            // grids are always rebuilt from a fresh response.
            case R.id.changeStudentGroup:
                if (checkResult(msg)) {
                    showMessage("删除成功");
                }
                resetSelection();
                //重新加载
                showLoading();
                manageApi.loadGroupManageData(classId, courseType);
                break;
        }
    }

    /**
     * Clears only the derived fields. selectStuInfos is cleared on the next collectSelection call.
     */
    private void resetSelection() {
        hasSelection = false;
        selectedCount = 0;
        studentIds = "";
        fromGroupIds = "";
    }

    /**
     * Drops the old group views first, so repeated loads do not stack them. Each group gets a
     * header with its name and student count, a six-column grid bound to its student list, and a
     * select-all toggle.
     */
    private void renderGroups() {
        contentLay.removeAllViews();
        for (int i = 0; i < groupList.size(); i++) {
            final GroupManageListInfo info = groupList.get(i);
            View view = View.inflate(this, R.layout.teacher_activity_batch_group_manage_item, null);
            TextView groupName = (TextView) view.findViewById(R.id.group_name_txt);
            final TextView selectAll = (TextView) view.findViewById(R.id.select_all_txt);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

            // For a group named "一组" with 5 students, this shows "一组  (5)".
            groupName.setText(info.getGroupName() + "  (" + info.getGroupStuCnt() + ")");
            recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
            final GroupStudentCheckAdapter adapter = new GroupStudentCheckAdapter(R.layout.teacher_activity_batch_group_manage_grid_item, info.getGroupStuItems(), this);
            recyclerView.setAdapter(adapter);

            selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle's state is its own text. "全选" means check all next, and any other
                    // text means uncheck all.
                    if (selectAll.getText().equals("全选")) {
                        for (GroupManageStuInfo stuInfo : adapter.getData()) {
                            stuInfo.setCheck(true);
                        }
                        adapter.notifyDataSetChanged();
                        selectAll.setText("取消全选");
                    } else {
                        for (GroupManageStuInfo stuInfo : adapter.getData()) {
                            stuInfo.setCheck(false);
                        }
                        adapter.notifyDataSetChanged();
                        selectAll.setText("全选");
                    }

                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                    // Flips one student, then scans the group. If every student is now checked,
                    // the toggle changes to "取消全选", otherwise it goes back to "全选".
                    GroupManageStuInfo manageStuInfo = adapter.getItem(position);
                    boolean isCheck = adapter.getItem(position).isCheck();
                    manageStuInfo.setCheck(!isCheck);
                    adapter.notifyItemChanged(position);
                    boolean allCheck = true;
                    for (GroupManageStuInfo stuInfo : adapter.getData()) {
                        if (!stuInfo.isCheck()) {
                            allCheck = false;
                            break;
                        }
                    }
                    if (allCheck) {
                        selectAll.setText("取消全选");
                    } else {
                        selectAll.setText("全选");
                    }
                }
            });

            contentLay.addView(view);
        }
    }

    /**
     * Rebuilds the selection from the check flags of every group, so it must run before each
     * action that reads the selection fields. Until groupList is set by the first successful
     * getGroupManageData result, the selection is empty. On an empty selection only hasSelection
     * is cleared, and callers check it first.
     */
    private void collectSelection() {
        List<String> stuList = new ArrayList<>();
        List<String> tempGroupList = new ArrayList<>();
        selectStuInfos.clear();
        if (groupList == null) {
            hasSelection = false;
            return;
        }
        for (GroupManageListInfo info : groupList) {
            for (GroupManageStuInfo stuInfo : info.getGroupStuItems()) {
                if (stuInfo.isCheck()) {
                    // A group id is added once, however many of its students are checked, and in
                    // first-seen order.
                    if (!tempGroupList.contains(info.getGroupId())) {
                        tempGroupList.add(info.getGroupId());
                    }
                    stuList.add(stuInfo.getStuId());
                    selectStuInfos.add(stuInfo);
                }
            }

        }
        if (stuList != null && stuList.size() > 0) {
            hasSelection = true;
            selectedCount = stuList.size();
            // List.toString gives "[11, 12]". Removing the brackets and spaces leaves "11,12".
            studentIds = stuList.toString().replace("[", "").replace("]", "").replace(" ", "");
            fromGroupIds = tempGroupList.toString().replace("[", "").replace("]", "").replace(" ", "");
        } else {
            hasSelection = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker reloads. A cancel keeps the current checks.
        if (resultCode == RESULT_OK && requestCode == 10014) {
            showLoading();
            manageApi.loadGroupManageData(classId, courseType);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the title bar's left button.
        closeWithResult();
    }

    private void closeWithResult() {
        // ClassManageActivity reloads its group page when this screen returns RESULT_OK for its
        // request 10015.
        setResult(RESULT_OK);
        finish();
    }
}
