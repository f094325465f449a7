/*
 * Shows the result of one class evaluation: the lesson time slots in a three-column grid and the
 * per-student scores in a list, loaded through SchoolApiClient for the evaluation id passed in the
 * launching intent. onContentReady reads the extras, builds both lists and then sends the load
 * request. The reply arrives in handleMainMessage, which fills the date text and replaces the
 * score list. The edit button opens EditTAssessmentActivity with request code 10020, and an OK
 * result from it triggers the same load again. Leaving by the arrow or the back key always returns
 * RESULT_OK so the caller can refresh.
 */
package com.brinevan.xnt.ui.teacher.menu.assessment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.assessment.HistoryAssessmentInfo;
import com.brinevan.xnt.logic.model.teacher.assessment.StudentScoreInfo;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.StudentScoreAdapter;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.TimeTagAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 查看评估结果
 */
public class HistoryAssessmentActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.top_bar_lay)
    private View topBarLay;

    @InjectView(viewId = R.id.edit_lay)
    private View editLay;

    @InjectView(viewId = R.id.left_arrow_lay)
    private View leftArrowLay;

    @InjectView(viewId = R.id.time_list)
    private RecyclerView timeList;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView assessmentList;
    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;



    /**
     * 时间列表的适配器
     */
    private TimeTagAdapter timeAdapter;
    /**
     * 评估列表的适配器
     */
    private StudentScoreAdapter assessmentAdapter;
    /**
     * Evaluation id from the intent; used for the first load, for the reload after editing, and
     * passed on to the edit screen.
     */
    private String evalId;
    /**
     * All time slots in one string separated by "/", for example "8:00-8:45/9:00-9:45", which
     * initTimeList splits into two entries when from is 0.
     */
    private String courseSedt;//上次传过来的时间段

    /**
     * Chooses where initTimeList takes the slots from; HistoryTimeActivity passes 1, while
     * TAssessmentSuccessActivity passes nothing, so its launches get the default 0.
     */
    private int from;// 0:从评价记录，1：从历史评价传过来的

    /**
     * Starts as an empty object so the edit button can read getCreateDate before the first reply;
     * replaced by the server's object on a successful load.
     */
    private HistoryAssessmentInfo historyInfo = new HistoryAssessmentInfo();
    /**
     * Slot strings shared by the grid adapter and the "times" extra sent to the edit screen.
     */
    private List<String> times = new ArrayList<>();

    /**
     * Gives the score adapter a list to hold before any data arrives.
     */
    private List<StudentScoreInfo> studentScores = new ArrayList<>();
    private SchoolApiClient api;
    private String classId;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_assessment_history);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        AppUtils.setRelativeTitleBarHeight(topBarLay,this);
        evalId = getIntent().getStringExtra("evalId");// 评价ID
        date=getIntent().getStringExtra("date");
        courseSedt =getIntent().getStringExtra("courseSedt");
        classId=getIntent().getStringExtra("classId");
        from = getIntent().getIntExtra("from", 0);
        // The client is attached to this activity, and its replies are read in handleMainMessage
        // by message id rather than returned from the call.
        api = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        leftArrowLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // Both adapters exist before the request goes out, so the reply always has an adapter to
        // fill.
        initTimeList();

        initAssessmentList();
        showLoading();
        api.loadTeacherHistory(evalId);

        editLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(HistoryAssessmentActivity.this,EditTAssessmentActivity.class);
                // In both branches of initTimeList, times comes from an ArrayList source (the
                // field's own ArrayList or getStringArrayListExtra), which this cast relies on.
                intent.putStringArrayListExtra("times",(ArrayList<String>)times);
                intent.putExtra("evalId",evalId);
                intent.putExtra("classId",classId);
                // Reads historyInfo at click time, so it sends the loaded creation date once the
                // load has succeeded, and the empty object's value before that.
                intent.putExtra("publisDate",historyInfo.getCreateDate());
                intent.putExtra("date",date);
                // Request code 10020 is matched in onActivityResult to reload after the edit
                // screen reports success.
                startActivityForResult(intent,10020);
            }
        });
    }

    private void initTimeList() {
        // With from 0 the slots come from the string: "a/b" adds "a" and "b", and a null or empty
        // string leaves the list empty.
        if (from==0) {
            //把传值的时间拆开来
            if (!TextUtils.isEmpty(courseSedt)) {
                String[] split = courseSedt.split("/");
                if (split!=null && split.length>0) {
                    for (String time:split) {
                        times.add(time);
                    }
                }
            }
        }else  {
            // Replaces the list object itself with the caller's list, which is why the adapter is
            // created only after this branch.
            times = getIntent().getStringArrayListExtra("times");
        }
            // Three slots per row.
            GridLayoutManager layoutManager=new GridLayoutManager(this,3);
            timeList.setLayoutManager(layoutManager);
        timeAdapter = new TimeTagAdapter(R.layout.teacher_activity_assessment_history_top_item,times,this);
        timeList.setAdapter(timeAdapter);
    }

    private void initAssessmentList() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        assessmentList.setLayoutManager(layoutManager);
        assessmentAdapter = new StudentScoreAdapter(R.layout.teacher_activity_assessment_history_bottom_item,studentScores);
        assessmentList.setAdapter(assessmentAdapter);
        assessmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent =new Intent(HistoryAssessmentActivity.this,TAssessmentDetailActivity.class);
                // Looks up the clicked row's score item and passes its student name and class
                // evaluation id, so the detail screen loads that one student's record.
                intent.putExtra("stuName",assessmentAdapter.getItem(position).getStudentName());
                intent.putExtra("classEvalId",assessmentAdapter.getItem(position).getClassEvalId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
    	 int msgId = msg.what;
        // Only the history reply is handled here; a message that fails checkResult changes nothing
        // on screen.
        if(msgId==R.id.getTeacherHistoryData){
            if(checkResult(msg)){
                InfoResult result = (InfoResult) msg.obj;
                // Keeping the loaded object lets later edit clicks send its creation date.
                historyInfo = (HistoryAssessmentInfo) result.getData();
                timeTxt.setText(historyInfo.getCreateDate());
                // setNewData makes the adapter show the server's list, so the studentScores field
                // is no longer the displayed list after this.
                assessmentAdapter.setNewData(historyInfo.getStudentScoreList());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only an OK result from the edit request reloads; cancelling the edit screen keeps the
        // data already shown.
        if (resultCode== Activity.RESULT_OK&&requestCode==10020){
            showLoading();
            api.loadTeacherHistory(evalId);
        }
    }

    public void finishWithResult() {
        // Always OK, even without edits, so HistoryTimeActivity (request 10000) reloads its date
        // list every time this screen closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected boolean isToolbarEnabled() {
        // The layout brings its own top bar (top_bar_lay, sized in onContentReady), so the base
        // toolbar is turned off.
        return false;
    }
}
