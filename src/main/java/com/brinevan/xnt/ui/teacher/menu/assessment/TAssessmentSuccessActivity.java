/*
 * Confirmation screen shown after an evaluation: it keeps the evaluation id, class, date and slot
 * string from the intent, and tapping the detail area passes them to HistoryAssessmentActivity and
 * closes this screen.
 */
package com.brinevan.xnt.ui.teacher.menu.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;

public class TAssessmentSuccessActivity extends MyBasicActivty{

    @InjectView(viewId = R.id.detail_lay)
    private View detailLay;
    /**
     * Forwarded as the "evalId" extra that HistoryAssessmentActivity loads.
     */
    private String classEvaluateId;

    /**
     * Slot string forwarded as "courseSedt"; since no "from" is sent, HistoryAssessmentActivity
     * splits it at "/".
     */
    private String courseSedt;
    private String className;
    private String classId;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_assessment_success);
    }
    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true,"",false);
        classEvaluateId=getIntent().getStringExtra("classEvaluateId");
        classId=getIntent().getStringExtra("classId");
        className=getIntent().getStringExtra("className");
        date=getIntent().getStringExtra("date");
        courseSedt=getIntent().getStringExtra("courseSedt");

        detailLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TAssessmentSuccessActivity.this, HistoryAssessmentActivity.class);
                intent.putExtra("evalId",classEvaluateId);
                intent.putExtra("courseSedt",courseSedt);
                intent.putExtra("date",date);
                intent.putExtra("classId",classId);
                intent.putExtra("className", className);
                // Opened with plain startActivity, so the RESULT_OK that HistoryAssessmentActivity
                // sets on exit is not delivered here.
                startActivity(intent);
                // Finishing takes this screen off the stack, so back from the result screen skips
                // it.
                finish();
            }
        });

    }

}
