/*
 * Creates a student group within one class. It loads the class roster, lets the teacher check
 * members and pick at most one leader, then sends the group to the server. Selection lives in the
 * isChecked flag of each roster row. After every change, refreshSelected rebuilds selectedStudents
 * from those flags and feeds the horizontal strip at the top, whose entries are the same objects.
 * Tapping a strip entry opens a dialog that sets or clears the leader flag on that shared object.
 * Confirming checks the name and the selection, builds a JSON member array and calls createGroup;
 * success returns RESULT_OK and closes the screen.
 */
package com.brinevan.xnt.ui.teacher.menu.manage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageStuInfo;
import com.brinevan.xnt.logic.model.teacher.manage.StudentManageInfo;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.LeaderWidthStudentAdapter;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.StudentSelectAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class AddGroupActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.group_name_txt)
    private EditText groupNameEdit;

    @InjectView(viewId = R.id.select_stu_num_txt)
    private TextView selectCountText;

    @InjectView(viewId = R.id.select_recyclerView)
    private RecyclerView selectRecyclerView;

    @InjectView(viewId = R.id.switch_btn)
    private SwitchButton switchButton;

    @InjectView(viewId = R.id.student_recyclerView)
    private RecyclerView studentRecyclerView;

    private StudentSelectAdapter studentAdapter;

    private LeaderWidthStudentAdapter selectAdapter;

    /**
     * Always rebuilt by refreshSelected from the checked roster rows. The same list instance is
     * given to selectAdapter, so it is cleared and refilled, never replaced.
     */
    private List<StudentManageInfo> selectedStudents = new ArrayList<StudentManageInfo>();

    /**
     * Replaced by the loaded roster, and stays empty until the first load returns.
     */
    private List<StudentManageInfo> students = new ArrayList<StudentManageInfo>();

    private SchoolApiClient api;

    /**
     * Sent with createGroup. It starts at 1 and follows the switch: status 1 gives 1, anything
     * else gives 0.
     */
    private int groupType = 1;

    private String classId;

    private String courseType;
    /**
     * Intent flag: when it is 1, the students passed in selectStuInfos are added to the roster as
     * already checked.
     */
    private int from;
    private List<GroupManageStuInfo> existingStudents = new ArrayList<GroupManageStuInfo>();

    private int screenWidth;

    private int itemWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.teacher_activity_add_group);
    }

    @Override
    protected void onContentReady() {

        super.onContentReady();

        setupTitleBar(true, "创建小组", true);

        setRightButtonText(R.string.qd_txt);

        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        classId = this.getIntent().getStringExtra("classId");

        courseType = this.getIntent().getStringExtra("courseType");

        from = this.getIntent().getIntExtra("from", 0);

        // Read on every launch but used only when from is 1.
        existingStudents = this.getIntent().getParcelableArrayListExtra("selectStuInfos");

        api = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

        // Must be read before initRecyclerViews runs, because the strip's item width is derived
        // from it.
        screenWidth = DensityUtil.getDisplayWidth(this);

        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejects a name shorter than two characters after trimming, so spaces around the
                // name don't count. This check enforces only the minimum.
                if (groupNameEdit.getText().toString().trim().length() < 2) {
                    showMessage("小组名称长度为（2-10个字）");
                    return;
                }

                // A group needs at least one checked student, so buildStudentJson is never reached
                // here with an empty selection.
                if(selectedStudents.size() ==0 ) {
                    showMessage("请选择小组成员");
                    return;
                }

                showLoading();
                String studentsJson = buildStudentJson();
                // The trimmed name is sent, so it matches what was checked above.
                api.createGroup("",classId,groupNameEdit.getText().toString().trim(),studentsJson,groupType,courseType);
            }
        });

        switchButton.setOnSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitch() {
                if(switchButton.getCurrentStatus() == 1) {
                    groupType = 1;
                } else {
                    groupType = 0;
                }
            }
        });

        // The adapters are built before the roster request, so the lists are ready when the
        // response replaces their data.
        initRecyclerViews();

        showLoading();
        api.loadClassStuList(classId,courseType,"");

        // Shows 0 until the roster arrives; refreshSelected keeps the counter current after that.
        selectCountText.setText(String.format("已选小组成员（%d）",selectedStudents.size()));
    }

    private void initRecyclerViews() {

        LinearLayoutManager topLayout = new LinearLayoutManager(this);

        topLayout.setOrientation(LinearLayoutManager.HORIZONTAL);

        selectRecyclerView.setLayoutManager(topLayout);

        // Fits six strip items across the screen after a 40 dp margin. For example, on a 1080 px
        // wide display where 40 dp is 120 px, each item is (1080 - 120) / 6 = 160 px wide.
        itemWidth = (screenWidth - AppUtils.dpToPx(this,40.0F))/6;

        selectAdapter = new LeaderWidthStudentAdapter(R.layout.teacher_activity_add_group_top_item,selectedStudents,itemWidth);

        // Binding comes first because BaseQuickAdapter's setEmptyView with a layout id inflates
        // into the bound RecyclerView. The empty layout then shows while no one is selected.
        selectAdapter.bindToRecyclerView(selectRecyclerView);

        selectAdapter.setEmptyView(R.layout.teacher_activity_add_group_top_empty_item);

        selectRecyclerView.setAdapter(selectAdapter);

        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes selectedStudents, which is the strip's data.
                showHeadmanDialog(position);
            }
        });

        studentRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        studentAdapter = new StudentSelectAdapter(R.layout.teacher_activity_add_group_item,students,0);

        studentRecyclerView.setAdapter(studentAdapter);

        studentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                StudentManageInfo info = studentAdapter.getItem(position);

                // Unchecking also clears the leader flag. A student removed and later re-added
                // therefore returns as a plain member, and no unchecked student is sent as leader.
                if(info.getIsChecked() == 1) {
                    info.setIsHeadman(0);
                    studentAdapter.getItem(position).setIsChecked(0);
                } else {
                    studentAdapter.getItem(position).setIsChecked(1);
                }

                // Only the tapped roster row is redrawn; refreshSelected then rebuilds the whole
                // strip and the counter.
                studentAdapter.notifyItemChanged(position);

                refreshSelected();
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.createGroup:
                if(checkResult(msg)) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.getClassStuListData:
                if(checkResult(msg)) {
                    // A null result is swapped for an empty list, so the append and the adapter
                    // below always get a list.
                    students = ((InfoResult<StudentManageInfo>)msg.obj).getRawListData();
                    if(students == null) {
                        students = new ArrayList<StudentManageInfo>();
                    }
                    // When from is 1, each student passed in becomes a new roster entry, checked
                    // and not leader, added after the loaded students. Ids are not compared with
                    // the loaded roster.
                    if(from == 1 ) {
                        for(int i = 0; i< existingStudents.size(); i++) {
                            GroupManageStuInfo mStuinfo = existingStudents.get(i);
                            StudentManageInfo stuinfo = new StudentManageInfo();
                            stuinfo.setStuHeadicon(mStuinfo.getStuHeadicon());
                            stuinfo.setIsHeadman(0);
                            stuinfo.setIsChecked(1);
                            stuinfo.setStuId(mStuinfo.getStuId());
                            stuinfo.setStuName(mStuinfo.getStuName());
                            students.add(stuinfo);
                        }
                    }

                    // The roster becomes studentAdapter's data, which refreshSelected reads.
                    studentAdapter.setNewData(students);

                    // Through this call, students preselected in the intent reach the strip and
                    // the counter.
                    if(students != null && students.size() > 0) {
                        refreshSelected();
                    }
                }
                break;
        }
    }

    /**
     * The order follows the roster, so appended preselected students come after loaded ones. For
     * example, if five roster rows have rows 1 and 4 checked, the strip shows those two and the
     * counter reads 已选小组成员（2）.
     */
    private void refreshSelected() {

        selectedStudents.clear();

        List<StudentManageInfo> studentInfos = studentAdapter.getData();

        for(StudentManageInfo info: studentInfos) {
            if(info.getIsChecked()==1) {
                selectedStudents.add(info);
            }
        }

        // selectedStudents is already the adapter's list; passing it again makes the adapter
        // redraw the strip.
        selectAdapter.setNewData(selectedStudents);
        selectCountText.setText(String.format("已选小组成员（%d）",selectedStudents.size()));
    }

    /**
     * Opens a dialog for one selected student that either makes them the only leader or turns them
     * back into a plain member. The button text and the group section are chosen from their
     * current flag.
     */
    public void showHeadmanDialog(final int position) {

        // Captured before the dialog is built. The click handler acts on this object, which is the
        // same instance as the student's roster row.
        final StudentManageInfo student = selectAdapter.getItem(position);

        // 构建自定义Dialog
        CustomDialog dialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_student_manage_dialog).setWidthRatio(0.7f)
                .setHeightRatio(0.5f)
                .onClick(R.id.dialog_btn, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window window, Dialog dialog) {

                        dialog.dismiss();

                        // Promoting a student first clears the leader flag on the first selected
                        // student that has it, so at most one selected student is marked leader.
                        if(student.getIsHeadman() != 1) {

                            for(int i=0; i <selectAdapter.getData().size(); i++) {

                                StudentManageInfo info = selectAdapter.getData().get(i);

                                if(info.getIsHeadman() == 1) {
                                    info.setIsHeadman(0);
                                    // setData replaces the item and refreshes only that row of the
                                    // strip.
                                    selectAdapter.setData(i, info);
                                    break;
                                }
                            }

                            // 把人选择为组长
                            student.setIsHeadman(1);

                        } else { // 取消组长，把它置为组员
                            student.setIsHeadman(0);
                        }

                        // Redraws the tapped strip entry to show the new flag. The roster keeps
                        // the flag too, because it holds the same object.
                        selectAdapter.setData(position,student);

                    }
                }).createDialog();

        dialog.show();


        TextView confirtBtn = (TextView) dialog.findViewById(R.id.dialog_btn);
        SimpleDraweeView headImg = (SimpleDraweeView) dialog.findViewById(R.id.head_img);
        TextView stuNameTxt = (TextView) dialog.findViewById(R.id.stu_name_txt);
        View wyxxLay = dialog.findViewById(R.id.xx_wy_lay);
        View groupLay = dialog.findViewById(R.id.group_lay);

        Phoenix.with(headImg).load(student.getStuHeadicon());

        stuNameTxt.setText(student.getStuName());

        // A current leader sees the group section and a button to give up the role. Anyone else
        // sees the group section hidden and a button to become leader.
        if(student.getIsHeadman() == 1) {
            groupLay.setVisibility(View.VISIBLE);
            confirtBtn.setText("取消组长身份");
        } else { // 设为组长
            groupLay.setVisibility(View.GONE);
            confirtBtn.setText("设为组长");
        }

        // Hidden in every case.
        wyxxLay.setVisibility(View.GONE);

    }
    /**
     * Builds the JSON array by hand, one object per selected student, with studentId as a string
     * and isHead as a number. For example, s1 as leader and s2 as member give
     * [{"studentId":"s1","isHead":1},{"studentId":"s2","isHead":0}]. An empty selection gives [].
     */
    private String buildStudentJson() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("[");

        for(int i=0;i<selectedStudents.size();i++) {
            StudentManageInfo info = selectedStudents.get(i);
            buffer.append("{");
            buffer.append("\"studentId\":");
            buffer.append("\"" + info.getStuId() + "\"");
            buffer.append(",");
            buffer.append("\"isHead\":");
            buffer.append(info.getIsHeadman());
            // The last object gets no trailing comma, which keeps the array valid.
            if(i == selectedStudents.size()-1) {
                buffer.append("}");
            } else {
                buffer.append("},");
            }

        }
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Sends the system back key through the same check as the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {

        // The name is tested untrimmed here, so a name of only spaces still counts as unsaved
        // input and brings up the dialog.
        if (TextUtils.isEmpty(groupNameEdit.getText().toString()) && selectedStudents.size() <= 0) {
            finish();
        } else { // 想关闭这个页面显示弹出框
            showExitDialog();
        }
    }
    /**
     * Asks before leaving when there is unsaved input. 是 on ok_btn dismisses the dialog and closes
     * the screen; 否 on the cancel button only dismisses the dialog.
     */
    public void showExitDialog() {
        // 构建自定义Dialog
        CustomDialog dialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window window, Dialog dialog) {

                        dialog.dismiss();

                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {

                        dialog.dismiss();

                        finish();

                    }
                }).createDialog();

        dialog.show();

        TextView text = (TextView) dialog.findViewById(R.id.dialog_txt);

        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);

        Button cancelBtn = (Button) dialog.findViewById(R.id.ok_btn_cancle);

        okBtn.setText("是");

        cancelBtn.setText("否");

        text.setText("编辑内容还未保存，是否退出？");

    }
}
