/*
 * Lets a teacher take attendance for one class at one course date and time span. On start it takes
 * the first class from AppUtils and requests that class's course dates. When the dates arrive in
 * handleMainMessage, it picks the latest date with an enabled time span and requests that span's
 * students; the date picker (onRangeSelected) and the class menu start the same chain again. Each
 * row toggles a student's hasAttend flag, a title-bar button flips all rows at once, and
 * submitting sends the IDs whose flag is 0. Tapping a row's leave status opens
 * LeaveDetailActivity, and its result updates that row.
 */
package com.brinevan.xnt.ui.teacher.menu.call;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.teacher.CallTheRollInfo;
import com.brinevan.xnt.logic.model.teacher.CallTheRollStuInfo;
import com.brinevan.xnt.logic.model.teacher.CourseInfo;
import com.brinevan.xnt.logic.model.teacher.CourseTspanInfo;
import com.brinevan.xnt.ui.parent.view.dateutil.DateRangeCallback;
import com.brinevan.xnt.ui.teacher.menu.call.adapter.CallTheRollAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class CallTheRollActivity extends MyBasicActivty implements DateRangeCallback {

    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;

    /**
     * Not injected: initTitleBar finds this view, and allCallTxt, in the toolbar layout, so both
     * stay null until that call.
     */
    private TextView classNameTxt;

    @InjectView(viewId = R.id.no_date_tip_img)
    private ImageView noDateTipImg;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.submit_btn)
    private Button submitBtn;

    private TextView allCallTxt;

    /**
     * Set in onContentReady; replies to its requests come back through handleMainMessage, where
     * msg.what tells them apart.
     */
    private SchoolApiClient api;
    private CallTheRollAdapter rollAdapter;

    private List<ClassInfo> classList = new ArrayList<>();

    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Current selection of class, course date and time span; every student load and the final
     * submit read these fields.
     */
    private String classId;
    private String courseDate;
    private String tspanName;
    private String courseType;
    private List<CourseInfo> courseList = new ArrayList<>();
    /**
     * Starts empty rather than null; only an enabled time span or the date picker replaces it.
     */
    private String classroomId = "";

    /**
     * Starts as an empty model so the adapter can be built in onContentReady before any student
     * data arrives; each getClassStudent reply replaces it wholesale.
     */
    private CallTheRollInfo rollInfo = new CallTheRollInfo();

    /**
     * 1 only while every row's hasAttend is 0; the title-bar button then shows the cancel text,
     * and its next click sets every row back to 1. Otherwise 0.
     */
    private int allAttendState;

    private KeyValueStore storage;

    /**
     * Row whose leave detail was opened, so onActivityResult knows which item to update.
     */
    private int clickedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_call_roll);
    }

    @Override
    protected int getToolbarLayoutId() {
        return R.layout.layout_assessment_title;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Requires at least one class: index 0 gives the starting classId here and the title text
        // in initTitleBar.
        classList = AppUtils.getClassList();
        classId = classList.get(0).getClassId();
        storage = new KeyValueStore();
        // Must run before any reply arrives, because the student and course-data handlers write to
        // allCallTxt, which this call looks up.
        initTitleBar();
        api = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        showLoading();
        // First link of the chain: the course-data reply picks a date and span and then requests
        // the students.
        api.loadCourseData(3, classId, 1);

        timeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports the chosen date and span through onRangeSelected, since this
                // activity is passed as the DateRangeCallback.
                AppUtils.showWorkDatePicker(CallTheRollActivity.this, CallTheRollActivity.this, courseList, courseDate, tspanName, 1);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built on the empty starting list; setNewData in the getClassStudent handler swaps in the
        // real rows.
        rollAdapter = new CallTheRollAdapter(R.layout.teacher_activity_call_roll_item, rollInfo.getItems());
        rollAdapter.setCallMode(rollInfo.getTeacherCallRoll());
        recyclerView.setAdapter(rollAdapter);
        recyclerView.setHasFixedSize(true);

        rollAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.call_the_roll_txt:
                        // Tapping a flag of 0 sets it to 1, so not every row can be 0 any more,
                        // and the all-button resets to its first state without a scan.
                        if (rollAdapter.getItem(position).getHasAttend() == 0) {
                            rollAdapter.getItem(position).setHasAttend(1);
                            allAttendState = 0;
                            allCallTxt.setText("全部签到");
                        } else {
                            rollAdapter.getItem(position).setHasAttend(0);
                            // Setting a row to 0 may leave every row at 0, so the loop scans the
                            // list and stops at the first row that isn't 0. For example, flags
                            // [0,0,1] with the third row tapped become [0,0,0]; the scan finds no
                            // other value and the button switches to its cancel state.
                            boolean allAttend = true;
                            for (CallTheRollStuInfo stuInfo : rollAdapter.getData()) {
                                if (stuInfo.getHasAttend() != 0) {
                                    allAttend = false;
                                    break;
                                }
                            }
                            if (allAttend) {
                                allAttendState = 1;
                                allCallTxt.setText("取消");
                            } else {
                                allAttendState = 0;
                                allCallTxt.setText("全部签到");
                            }
                        }
                        // Only the tapped row is rebound; the title-bar label was already updated
                        // above.
                        rollAdapter.notifyItemChanged(position);
                        break;
                    case R.id.leave_status_txt:
                        Intent intent = new Intent(CallTheRollActivity.this, LeaveDetailActivity.class);
                        intent.putExtra("applicationId", rollAdapter.getItem(position).getApplicationId());
                        // 10001 is the request code that onActivityResult checks; the position is
                        // stored for that method.
                        startActivityForResult(intent, 10001);
                        clickedPosition = position;
                        break;
                }
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("签到信息确认提交吗？");

            }
        });
    }

    /**
     * Asks for confirmation. The confirm button builds the submission from the studentId of every
     * row whose hasAttend is 0, joined by commas, and the cancel button only dismisses the dialog.
     */
    public void showConfirmDialog(String content) {

        CustomDialog dialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.8F)
                .setHeightRatio(0.4F)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        List<CallTheRollStuInfo> rollStuInfos = rollAdapter.getData();
                        StringBuffer stringBuffer = new StringBuffer();
                        for (CallTheRollStuInfo stuInfo : rollStuInfos) {
                            if (stuInfo.getHasAttend() == 0) {
                                stringBuffer.append(stuInfo.getStudentId());
                                stringBuffer.append(",");
                            }
                        }
                        // Drops the trailing comma: for IDs 7 and 9 the buffer holds "7,9,"
                        // (length 4), and substring(0, 3) gives "7,9". If no row is 0, an empty
                        // string is sent instead.
                        if (stringBuffer.length() > 0) {
                            String data = stringBuffer.toString().substring(0, stringBuffer.length() - 1);
                            showLoading();
                            api.teacherCallRoll(courseDate, tspanName, classId, classroomId, data, courseType);
                        } else {
                            showLoading();
                            api.teacherCallRoll(courseDate, tspanName, classId, classroomId, "", courseType);
                        }
                    }
                })
                .createDialog();

        dialog.show();

        // The message text and the confirm label are set on the shown dialog's own views.
        TextView masTv = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setText("是");
        masTv.setText(content);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getClassStudent:
                if (checkResult(msg)) {
                    // The reply replaces the model, and the adapter gets the new call mode and
                    // list. The submit button shows only when getTeacherCallRoll() is 1.
                    rollInfo = ((InfoResult<CallTheRollInfo>) msg.obj).getData();
                    rollAdapter.setCallMode(rollInfo.getTeacherCallRoll());
                    rollAdapter.setNewData(rollInfo.getItems());
                    if (rollInfo.getTeacherCallRoll() == 1) {
                        submitBtn.setVisibility(View.VISIBLE);
                    } else {
                        submitBtn.setVisibility(View.GONE);
                    }
                    allCallTxt.setVisibility(View.VISIBLE);
                    // A freshly loaded list always starts with the all-button in its first state,
                    // whatever state the previous list left it in.
                    allAttendState = 0;
                    allCallTxt.setText("全部签到");
                }
                break;
            case R.id.getCourseData:
                if (checkResult(msg)) {
                    courseList = ((InfoResult<List<CourseInfo>>) msg.obj).getRawListData();

                    // Walk back from the latest course date to the first one with an enabled time span
                    boolean foundNearDate = false;
                    // Trace for dates [A, B, C], where C has no spans, B's spans are all disabled
                    // and A has an enabled span. C shows its date and hides submit, B changes only
                    // courseDate, and A sets classroomId, tspanName and courseType, after which
                    // both loops break.
                    for (int i = courseList.size() - 1; i >= 0; i--) {
                        CourseInfo courseInfo = courseList.get(i);
                        // courseDate is overwritten on every pass. If no enabled span exists, it
                        // ends as the first entry's date and tspanName keeps its previous value;
                        // if the list is empty, courseDate is left unchanged.
                        courseDate = courseInfo.getCourseDate();
                        if (courseInfo.getCourseTspan() != null && courseInfo.getCourseTspan().size() > 0) {
                            for (CourseTspanInfo tspanInfo : courseInfo.getCourseTspan()) {
                                if (tspanInfo.getIsEnable() == 1) {
                                    classroomId = tspanInfo.getClassroomId();
                                    tspanName = tspanInfo.getTspanName();
                                    courseType = tspanInfo.getCourseType();
                                    foundNearDate = true;

                                    timeTxt.setText(String.format("%s %s", courseDate, tspanName));
                                    break;
                                }
                            }
                        } else {
                            timeTxt.setText(String.format("%s", courseDate));
                            submitBtn.setVisibility(View.GONE);
                        }
                        if (foundNearDate) {
                            break;
                        }
                    }

                    // If a span was found, the list is shown and the students for that span are
                    // requested. Otherwise the empty-state image is shown and the date picker
                    // opens so the teacher can choose another date.
                    if (foundNearDate) {
                        noDateTipImg.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        submitBtn.setVisibility(View.VISIBLE);
                        timeTxt.setText(String.format("%s %s", courseDate, tspanName));
                        showLoading();
                        api.loadClassStudentsByFilter(classId, courseDate, tspanName, courseType);
                    } else {
                        allCallTxt.setVisibility(View.GONE);
                        noDateTipImg.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        submitBtn.setVisibility(View.GONE);
                        timeTxt.setText(String.format("%s", courseDate));

                        AppUtils.showWorkDatePicker(this, this, courseList, courseDate, tspanName, 1);
                    }
                    allAttendState = 0;
                    allCallTxt.setText("全部签到");
                }

                break;
            case R.id.teacherCallRoll:
                if (checkResult(msg)) {
                    showMessage("签到成功！");
                    // The screen closes on success; nothing is returned to the caller.
                    finish();
                }

                break;
        }
    }

    /**
     * Wires the custom toolbar: the class title opens the class menu, the right-hand text becomes
     * the all-button, and the left area finishes the activity.
     */
    public void initTitleBar() {
        View view = getToolbarContent();
        View leftView = view.findViewById(R.id.left_lay);
        ImageView imageView = (ImageView) view.findViewById(R.id.right_data_view);
        allCallTxt = (TextView) view.findViewById(R.id.right_all_call_txt);
        imageView.setVisibility(View.GONE);
        allCallTxt.setVisibility(View.VISIBLE);
        classNameTxt = (TextView) view.findViewById(R.id.title_class_txt);
        classNameTxt.setText(classList.get(0).getClassName());

        classNameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showClassMenu appends to the menuItems field, so the list is emptied first;
                // otherwise each opening would repeat every class.
                menuItems.clear();
                showClassMenu();
            }
        });

        allCallTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every row of rollInfo's list at once. State 0 sets all flags to 0 and
                // switches to state 1; state 1 sets them all back to 1. The whole list is then
                // rebound.
                if (allAttendState == 0) {
                    for (CallTheRollStuInfo stuInfo : rollInfo.getItems()) {
                        stuInfo.setHasAttend(0);
                    }
                    allAttendState = 1;
                    allCallTxt.setText("取消");
                } else {
                    allAttendState = 0;
                    allCallTxt.setText("全部签到");
                    for (CallTheRollStuInfo stuInfo : rollInfo.getItems()) {
                        stuInfo.setHasAttend(1);
                    }
                }
                rollAdapter.notifyDataSetChanged();
            }
        });

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds one menu entry per class, with the class ID as its action. Choosing an entry stores
     * that ID under "classId" in the KeyValueStore, shows the class name and requests its course
     * data, which then picks a date and loads students as on start.
     */
    public void showClassMenu() {
        BottomMenuFragment menuFragment = new BottomMenuFragment();
        for (ClassInfo classInfo : classList) {
            MenuItem menuItem = new MenuItem();
            menuItem.setSelected(false);
            menuItem.setSubtitle(classInfo.getClassName());
            menuItem.setAction(classInfo.getClassId());
            menuItem.setCallback(new MenuItemClickListener(menuFragment, menuItem) {
                @Override
                public void onMenuItemClick(View view, MenuItem item) {
                    classId = item.getAction();
                    storage.putString("classId", classId);
                    classNameTxt.setText(item.getSubtitle());
                    showLoading();

                    api.loadCourseData(3, classId, 1);
                }
            });
            menuItems.add(menuItem);
        }
        menuFragment.setMenuItems(menuItems);
        menuFragment.show(getFragmentManager(), "CallTheRollActivity");
    }


    @Override
    public void onRangeSelected(String selectDate, String tspanName, String courseId, String classroomId, String courseType) {
        courseDate = selectDate;
        this.tspanName = tspanName;
        this.classroomId = classroomId;
        this.courseType = courseType;
        if (TextUtils.isEmpty(tspanName)) {
            noDateTipImg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            timeTxt.setText(String.format("%s", selectDate));
            allCallTxt.setVisibility(View.GONE);
        } else {
            noDateTipImg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
            timeTxt.setText(String.format("%s %s", selectDate, tspanName));
            api.loadClassStudentsByFilter(this.classId, this.courseDate, this.tspanName, courseType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10001 && data != null) {
            int status = data.getIntExtra("status", 0);
            CallTheRollStuInfo callTheRollStuInfo = rollAdapter.getItem(clickedPosition);
            callTheRollStuInfo.setApplicationStatus(status);
            rollAdapter.notifyItemChanged(clickedPosition);
        }
    }
}
