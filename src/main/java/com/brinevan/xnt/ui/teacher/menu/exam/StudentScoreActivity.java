/*
 * Shows the score of every student on one test paper, loaded from the school API, and lets the
 * teacher switch between descending and ascending order or jump to a name by its initial letter.
 * The paper id, name and time come from the launching intent. Each load goes through
 * SchoolApiClient and returns as a main-thread message. There every student is tagged with the
 * initial of their name's pinyin, and the list is handed to ExamStudentAdapter. The side bar asks
 * the adapter for the first row with the touched letter. Tapping a row opens PaperDetailActivity
 * for that student, carrying the paper's extras.
 */
package com.brinevan.xnt.ui.teacher.menu.exam;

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
import com.brinevan.xnt.logic.model.teacher.ExamStudentInfo;
import com.brinevan.xnt.ui.parent.menu.report.PaperDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.exam.adapter.ExamStudentAdapter;
import com.brinevan.xnt.ui.util.LetterComparator;
import com.brinevan.xnt.ui.util.PinyinUtil;
import com.brinevan.xnt.ui.view.WaveSideBar;

import java.util.ArrayList;
import java.util.List;

public class StudentScoreActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.sideBar)
    private WaveSideBar mSideBar;

    private LinearLayoutManager layoutManager;

    private ExamStudentAdapter adapter;

    private SchoolApiClient api;

    private String paperId;
    private String paperName;
    private String paperTime;
    /**
     * Sent to the server with each load, so the list order comes from the response and is not
     * sorted here. Each title-bar click flips it between "DESC" and "ASC".
     */
    private String sortOrder = "DESC";

    @InjectView(viewId = R.id.rv)
    private RecyclerView recyclerView;

    /**
     * Starts empty so the adapter has a list when it is built. Each accepted load replaces it with
     * the tagged result.
     */
    private List<ExamStudentInfo> students = new ArrayList<ExamStudentInfo>();

    private LetterComparator sortHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.teacher_activity_student_score);

    }

    @Override
    protected void onContentReady() {

        super.onContentReady();

        setupTitleBar(true, "学生分数", true);

        setRightButtonIconSize(R.drawable.desc_icon, 50, 50);

        setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click flips the order, shows the loader, reloads from the server and swaps
                // the icon. The icon therefore always matches the order last requested.
                if(sortOrder.equals("DESC")) {
                    showLoading();
                    sortOrder = "ASC";
                    api.loadTestPaperStudentScore(paperId,sortOrder);
                    setRightButtonIconSize(R.drawable.asc_icon, 50, 50);
                } else {
                    showLoading();
                    sortOrder = "DESC";
                    api.loadTestPaperStudentScore(paperId,sortOrder);
                    setRightButtonIconSize(R.drawable.desc_icon, 50, 50);
                }
            }
        });

        paperId = this.getIntent().getStringExtra("paperId");

        paperName = this.getIntent().getStringExtra("paperName");

        paperTime = this.getIntent().getStringExtra("paperTime");

        sortHelper = new LetterComparator();


        // Created after the intent extras are read, because the first load just below needs
        // paperId.
        api = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

        showLoading();
        api.loadTestPaperStudentScore(paperId,sortOrder);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);




        mSideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {

            @Override
            public void onLetterChange(String letter) {

                // Only the first char of the touched letter is used. The adapter returns the index
                // of the first row whose tag starts with it, or -1 when no student has that
                // initial, and then nothing scrolls.
                int position = adapter.getPositionForLetter(letter
                        .charAt(0));

                if (position != -1) {

                    // An offset of 0 puts the matched row at the top of the list, not just
                    // somewhere in view.
                    layoutManager
                            .scrollToPositionWithOffset(position, 0);

                }

            }

        });

        adapter = new ExamStudentAdapter(R.layout.teacher_activity_student_score_item,students);

        recyclerView.setAdapter(adapter);

        // 这里是容器的尺寸变化是固定不变的，设置这个属性会避免不必要的重绘操作
        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(StudentScoreActivity.this, PaperDetailActivity.class);

                // The paper id is passed under the key testPaperDetailId, and from is set to 1 for
                // this screen.
                intent.putExtra("testPaperDetailId",paperId);
                intent.putExtra("paperName",paperName);
                intent.putExtra("paperTime",paperTime);
                // Student details are read from the adapter's current data, so they match the row
                // in whatever order the last load returned.
                intent.putExtra("userId", StudentScoreActivity.this.adapter.getItem(position).getStudentId());
                intent.putExtra("from", 1);
                intent.putExtra("userHead", StudentScoreActivity.this.adapter.getItem(position).getHeadIcon());
                intent.putExtra("userName", StudentScoreActivity.this.adapter.getItem(position).getStudentName());

                startActivity(intent);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            // Only a result accepted by checkResult replaces the list. The tagged list becomes
            // both the field and the adapter's data.
            case R.id.getTestPaperStudentScore:
                if(checkResult(msg)){
                    students = assignLetters(((InfoResult<ExamStudentInfo>)msg.obj).getRawListData());
                    adapter.setNewData(students);
                }
                break;
        }
    }

    /**
     * Tags each student in place and returns the same list. The tag is the upper-cased first
     * letter of the pinyin of the name, or "#" when that letter is outside A to Z. For example, a
     * name whose pinyin starts with "w" gets "W", while a name starting with a digit gets "#".
     */
    private List<ExamStudentInfo> assignLetters(List<ExamStudentInfo> students) {
        for (int i = 0; i < students.size(); i++) {
            ExamStudentInfo student = students.get(i);
            String assignedLetter = PinyinUtil.toPinyin(student.getStudentName()).substring(0, 1)
                    .toUpperCase();
            if (assignedLetter.matches("[A-Z]")) {
                student.setLetters(assignedLetter.toUpperCase());
            } else {
                student.setLetters("#");
            }
        }
        return students;
    }

}
