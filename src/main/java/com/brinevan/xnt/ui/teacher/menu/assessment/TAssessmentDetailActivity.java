/*
 * Shows one student's record from one class evaluation: class and course name, creation date, a
 * grid of time slots, total score, star rating, and two lists of score items for points added and
 * deducted. The record id comes as the "classEvalId" extra. initViews reads the extras and creates
 * the API client, then onContentReady sends a single load request. Its reply, message
 * getStudentClassEvalInfo, is drawn by showDetail. The "from" extra decides whether the score area
 * is shown.
 */
package com.brinevan.xnt.ui.teacher.menu.assessment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.parent.assessment.AssessmentDetailInfo;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.MinusScoreDetailAdapter;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.AddScoreDetailAdapter;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.TimeTagAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.view.RatingBar;

/**
 * desc: 老师查看历史评估--------
 */
public class TAssessmentDetailActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.rb)
    private RatingBar ratingBar;






   /**
    * Area holding total score and rating; visible only when from is 0.
    */
   @InjectView(viewId = R.id.score_lay)
    private View scoreLay;

    /**
     * Last loaded record; null until the reply arrives.
     */
    private AssessmentDetailInfo detailInfo;
    private SchoolApiClient api;
    private String classEvalId;
    private AddScoreDetailAdapter addAdapter;
    private MinusScoreDetailAdapter minusAdapter;
    private String studentName;

    /**
     * 0：可以看到成绩
     */
    private int from;

    @InjectView(viewId = R.id.top_bar_lay)
    private View topBarLay;

    @InjectView(viewId = R.id.left_arrow_lay)
    private View leftArrowLay;

    @InjectView(viewId = R.id.edit_img)
    private ImageView editImg;

    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;

    @InjectView(viewId = R.id.class_name_txt)
    private TextView classNameTxt;

    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;

    @InjectView(viewId = R.id.kc_name_txt)
    private TextView kcNameTxt;

    @InjectView(viewId = R.id.time_list)
    private RecyclerView timeList;

    @InjectView(viewId = R.id.add_recyclerview)
    private RecyclerView addRecyclerView;

    @InjectView(viewId = R.id.minus_recyclerview)
    private RecyclerView minusRecyclerView;

    @InjectView(viewId = R.id.total_score_txt)
    private TextView totalScoreTxt;

    @InjectView(viewId = R.id.dgj_lay)
    private View dgjLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_assessment_detail);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        AppUtils.setRelativeTitleBarHeight(topBarLay,this);
        // initViews must run first because it creates api and reads the classEvalId used by the
        // request on the next lines.
        initViews();
        showLoading();
        api.loadStudentClassEvalInfo(classEvalId);
    }

    private void initViews() {
        classEvalId = getIntent().getStringExtra("classEvalId");
        api = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        // Gives the layout's top bar this screen's background and hides the edit icon, since
        // nothing here can be edited.
        topBarLay.setBackgroundResource(R.drawable.background_color);
        editImg.setVisibility(View.GONE);
        studentName = getIntent().getStringExtra("stuName");
        titleTxt.setText(studentName + "");
        leftArrowLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // HistoryAssessmentActivity opens this screen without a "from" extra, so from is 0 there
        // and the score area is shown.
        from = getIntent().getIntExtra("from", 0);

    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        int msgId = msg.what;
        if (msgId == R.id.getStudentClassEvalInfo) {
            // The reply's data is used directly, and only a non-null record is drawn; with null
            // the screen stays empty.
            InfoResult result = (InfoResult) msg.obj;
            detailInfo = (AssessmentDetailInfo) result.getData();
            if (detailInfo != null) {
                showDetail(detailInfo);
            }
        }
    }

    public void showDetail(AssessmentDetailInfo detailInfo) {
        // 0 shows the score area, any other value hides it.
        if (from==0){
            scoreLay.setVisibility(View.VISIBLE);
        }else{
            scoreLay.setVisibility(View.GONE);
        }
        classNameTxt.setText(String.format("", detailInfo.getClassName()));
        kcNameTxt.setText(String.format("", detailInfo.getCourseName()));
        timeTxt.setText(detailInfo.getCreateDate());
        // New layout managers and adapters are created on each call, so a repeated call replaces
        // the earlier content instead of adding to it.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        timeList.setLayoutManager(layoutManager);
        // Nested scrolling is off for all three lists so they move with the page rather than
        // scrolling separately.
        timeList.setNestedScrollingEnabled(false);
        TimeTagAdapter timeAdapter = new TimeTagAdapter(R.layout.teacher_activity_assessment_history_top_item,
                detailInfo.getCourseTimes(), this);
        timeList.setAdapter(timeAdapter);
        totalScoreTxt.setText(detailInfo.getTotalScore());
        ratingBar.setStar(detailInfo.getStarLevel());
        addRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addAdapter = new AddScoreDetailAdapter(R.layout.teacher_activity_assessment_detail_item, detailInfo.getAddScoreItemList());
        addRecyclerView.setNestedScrollingEnabled(false);
        addRecyclerView.setAdapter(addAdapter);

        // The deduction header is hidden when there are no deductions; this needs
        // getMinuScoreItemList to be non-null.
        if (detailInfo.getMinuScoreItemList().size()==0){
            dgjLay.setVisibility(View.GONE);
        }else{
            dgjLay.setVisibility(View.VISIBLE);
        }
        // The deduction list is bound even when it is empty.
        minusRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        minusAdapter = new MinusScoreDetailAdapter(R.layout.teacher_activity_assessment_detail_item, detailInfo.getMinuScoreItemList());
        minusRecyclerView.setNestedScrollingEnabled(false);
        minusRecyclerView.setAdapter(minusAdapter);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }
}
