/*
 * Lets a parent choose which linked student the app acts for, or open the student file screen. The
 * list comes from the shared user info in MyDroid. Tapping a row saves that student's id, accid
 * and name, then asks ParentApi for the student's school data. When the reply reaches
 * handleMainMessage, those values and the school list are written back into the shared user info,
 * LogoutHelper.logout() runs, and the screen finishes with RESULT_OK. A successful return from the
 * student file screen rebuilds the list from the shared user info.
 */
package com.brinevan.xnt.ui.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.my.StudentFileActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.yx.tool.LogoutHelper;

import java.util.List;

public class SelectStudentActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.left_finsh_img)
    private ImageView leftFinishImg;
    @InjectView(viewId = R.id.student_file_btn)
    private TextView studentFileBtn;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * The same list object the shared user info returns; it is replaced each time initStudentList
     * runs.
     */
    private List<StudentInfo> studentList;
    private StudentSelectAdapter studentAdapter;
    private ParentApi switchApi;
    /**
     * These three hold the tapped student until the switch reply arrives, because that reply
     * carries only the school list.
     */
    private String   selectedStudentId;
    private String   selectedAccid;
    private String   selectedStudentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        AppUtils.setRelativeTitleBarHeight(leftFinishImg, this);
        // The ParentApi is attached to this activity, so its replies arrive in handleMainMessage.
        switchApi = (ParentApi) attachLogic(new ParentApi(this));
        initStudentList();

        studentFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectStudentActivity.this, StudentFileActivity.class);
                // Request code 10021 is checked in onActivityResult to decide whether to reload
                // the list.
                startActivityForResult(intent, 10021);
            }
        });

        leftFinishImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK even when no student was switched, the same as the back key.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void initStudentList() {
        studentList = MyDroid.getInstance().getUserInfo().getSubStudentList();
        //布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter draws rows from the same list instance the click listener checks for its
        // size.
        studentAdapter = new StudentSelectAdapter(R.layout.activity_select_student_item, studentList);
        recyclerView.setAdapter(studentAdapter);

        studentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With only one linked student there is nothing to switch to, so the screen closes
                // without a request and without setting a result.
                if (studentList.size() > 1) {
                    selectedStudentId = studentAdapter.getItem(position).getStudentId();
                    selectedAccid = studentAdapter.getItem(position).getAccid();
                    selectedStudentName = studentAdapter.getItem(position).getStudentName();
                    // Loading stays shown until the switch reply, and handleMainMessage then
                    // finishes the activity.
                    showLoading();
                    switchApi.getSwitchStudentSchool(selectedStudentId);
                } else {
                    finish();
                }

            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getSwitchStudentSchoolData) {
            InfoResult result = (InfoResult) msg.obj;
            List schoolList = result.getRawListData();
            UserInfo userInfo = MyDroid.getInstance().getUserInfo();
            // Empty selections leave the stored values unchanged; for example, a student with an
            // empty accid keeps the previous accid on the user info.
            if (!TextUtils.isEmpty(selectedStudentId)) {
                userInfo.setParentStudentId(selectedStudentId);
            }
            if (!TextUtils.isEmpty(selectedAccid)) {
                userInfo.setAccid(selectedAccid);
            }
            if (!TextUtils.isEmpty(selectedStudentName)) {
                userInfo.setUserName(selectedStudentName);
            }
            // The raw response list replaces the school list whatever the student fields above
            // held.
            userInfo.setSchoolInfoList(schoolList);

            // The order is: store the updated user info, then log out, then return RESULT_OK.
            MyDroid.getInstance().setUserInfo(userInfo);
            LogoutHelper.logout();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the screen started with code 10021 reloads the list; any
        // other code or result leaves it as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 10021) {
            initStudentList();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected boolean isToolbarEnabled() {
        // The built-in toolbar is turned off; leftFinishImg in this layout serves as the back
        // control.
        return false;
    }
}
