/*
 * Lets a teacher revise an existing class assessment. Once the screen is ready, it asks the API
 * client for the class's students with their current ratings, lists them, and shows the selected
 * student's stars, total and add and minus score items. Tapping an item toggles its isDefault flag
 * on that student's own item objects and recomputes the total and stars, and the star dialog can
 * override the stars by hand. On submit, the per-student data is gathered into a JSON array and
 * sent with the time slots from the launching intent. When some students are still unrated, a
 * confirmation dialog comes first. Server answers arrive through handleMainMessage, keyed by
 * request id.
 */
package com.brinevan.xnt.ui.teacher.menu.assessment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.google.gson.Gson;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.assessment.ScoreDescInfo;
import com.brinevan.xnt.logic.model.teacher.assessment.SubmitJsonInfo;
import com.brinevan.xnt.logic.model.teacher.assessment.TAssessmentInfo;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.AddScoreAdapter;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.MinusScoreAdapter;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.StudentAdapter;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.TimeTagAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.view.RatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits an already published class assessment: per student stars and score items.
 */
public class EditTAssessmentActivity extends MyBasicActivty {

    /**
     * Created in initView, so every request made through it must come after initView has run, as
     * onContentReady arranges.
     */
    private SchoolApiClient presenter;

    @InjectView(viewId = R.id.student_recyclerview)
    private RecyclerView studentRecyclerView;

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImg;

    @InjectView(viewId = R.id.student_name_txt)
    private TextView studentNameTxt;

    @InjectView(viewId = R.id.total_score_txt)
    private TextView totalScoreTxt;

    @InjectView(viewId = R.id.rb)
    private RatingBar ratingBar;

    @InjectView(viewId = R.id.score_lay)
    private View scoreLay;

    @InjectView(viewId = R.id.add_recyclerview)
    private RecyclerView addRecyclerView;

    @InjectView(viewId = R.id.minus_recyclerview)
    private RecyclerView minusRecyclerView;

    /**
     * Holds one entry per student from the getClassStudent answer. The adapters, updateScore and
     * collectSubmitData all read and change these same objects, so what is edited on screen is
     * what gets submitted.
     */
    private List<TAssessmentInfo> assessmentInfos;

    private StudentAdapter stuAdapter;

    private AddScoreAdapter addAdapter;

    private MinusScoreAdapter minusAdapter;

    /**
     * Index of the student currently shown. The score-item click listeners and the star dialog's
     * OK button write to this student rather than to a position captured when the listeners were
     * built.
     */
    private int selectedIndex;

    /**
     * Rating bar inside the most recently opened star dialog; its buttons read and set it.
     */
    private RatingBar dialogRatingBar;

    /**
     * Filled by collectSubmitData just before a submit, then read again by the confirm dialog's OK
     * button, which sends the data as it was when submit was pressed.
     */
    private String scoreJson;

    /**
     * Comma-joined names of unrated students, left empty when all are rated, which lets submit
     * skip the confirmation dialog.
     */
    private String unratedNames;

    /**
     * Starts with an empty list so that reads before the server answers see no students rather
     * than null.
     */
    public EditTAssessmentActivity() {
        assessmentInfos = new ArrayList<>();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_evaluation_edit);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        AppUtils.setLinearTitleBarHeight(topBarLay, this);
        // initView must run before the request below because it creates presenter and reads
        // classId and evalId from the intent.
        initView();
        showLoading();
        // The answer comes back to handleMainMessage as R.id.getClassStudent.
        presenter.getClassStudent(classId, evalId);
    }

    @InjectView(viewId = R.id.top_bar_lay)
    private View topBarLay;

    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;

    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;

    @InjectView(viewId = R.id.left_arrow_lay)
    private View leftArrowLay;

    @InjectView(viewId = R.id.edit_lay)
    private View editLay;

    @InjectView(viewId = R.id.submit_btn)
    private Button submitBtn;

    private String classId;

    private String date;

    private String publishDate;

    private String evalId;

    private void initView() {
        titleTxt.setText("修改课堂评价");
        presenter = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        classId = getIntent().getStringExtra("classId");
        evalId = getIntent().getStringExtra("evalId");
        date = getIntent().getStringExtra("date");
        // The publish date is read under the key publisDate and is only displayed; it is not part
        // of the submit request.
        publishDate = getIntent().getStringExtra("publisDate");
        timeTxt.setText(publishDate);
        editLay.setVisibility(View.INVISIBLE);
        leftArrowLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        setupTimeList();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collectSubmitData must run first, because it rebuilds unratedNames and scoreJson
                // from the current state of every student.
                collectSubmitData();
                if (!TextUtils.isEmpty(unratedNames)) {
                    showConfirmDialog(unratedNames+"还没有评价，确定提交吗？");
                } else {
                    showLoading();
                    // The time list is joined by List.toString with brackets and spaces stripped,
                    // so ["1", "3"] becomes "1,3". Any space inside an entry is removed as well.
                    presenter.submitClassEvaluate(evalId, classId,
                            date, times.toString().replace("[", "").replace("]", "").replace(" ", ""),
                            scoreJson);
                }
            }
        });
    }

    /**
     * Splits students by their PJ flag. Each rated student becomes a SubmitJsonInfo with its ids,
     * stars, total and the joined ids of its selected items, and each unrated one adds its name to
     * unratedNames. Both outputs are reset first, so values from an earlier press never carry
     * over.
     */
    private void collectSubmitData() {
        List<SubmitJsonInfo> submitJsonInfos = new ArrayList<>();
        List<String> unratedStuNames = new ArrayList<>();
        unratedNames="";
        scoreJson="";
        for (TAssessmentInfo info : assessmentInfos) {
            if (info.isPJ()) {
                SubmitJsonInfo submitJsonInfo = new SubmitJsonInfo();
                submitJsonInfo.setStudentId(info.getStuId());
                submitJsonInfo.setClassEvaluateId(info.getClassEvaluateId());
                submitJsonInfo.setStarLevel(info.getStarLevel());
                submitJsonInfo.setToalScore(info.getTotalScore());
                List<String> items = new ArrayList<>();
                for (ScoreDescInfo scoreDescInfo : info.getAddScoreItemList()) {
                    // Only items with isDefault 1 are currently selected. Add items are collected
                    // first, then minus items, each in list order.
                    if (scoreDescInfo.getIsDefault() == 1) {
                        items.add(scoreDescInfo.getScoreItemId());
                    }
                }
                for (ScoreDescInfo scoreDescInfo : info.getMinusScoreItemList()) {
                    if (scoreDescInfo.getIsDefault() == 1) {
                        items.add(scoreDescInfo.getScoreItemId());
                    }
                }
                // For example, selected ids a1 and m2 give "a1,m2", and a rated student with
                // nothing selected gets an empty string.
                submitJsonInfo.setScoreItemIds(items.toString().replace("[", "").replace("]", "").replace(" ", ""));
                submitJsonInfos.add(submitJsonInfo);
            } else {
                unratedStuNames.add(info.getStuName());
            }
        }
        if (unratedStuNames.size() > 0) {
            // For example, unrated students A and B give "A,B".
            unratedNames = unratedStuNames.toString().replace("[", "").replace("]", "").replace(" ", "");
        }

        Gson gson = new Gson();
        // When no student is rated, this serialises an empty array.
        scoreJson = gson.toJson(submitJsonInfos);
    }

    private List<String> times = new ArrayList<>();

    @InjectView(viewId = R.id.time_list)
    private RecyclerView timeList;

    private TimeTagAdapter timesAdapter;

    private void setupTimeList() {
        // Replaces the empty list from the field initialiser with the intent's list. The list is
        // shown three per row and reused unchanged on every submit.
        times = getIntent().getStringArrayListExtra("times");
        timeList.setLayoutManager(new GridLayoutManager(this, 3));
        timesAdapter = new TimeTagAdapter(R.layout.teacher_activity_assessment_history_top_item, times, this);
        timeList.setAdapter(timesAdapter);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getClassStudent:
                if (checkResult(msg)) {
                    InfoResult mInfoResult = (InfoResult) msg.obj;
                    // The new list replaces the placeholder before student 0 is shown. If the
                    // class has no students, showStudent returns early and the adapter's empty
                    // view remains.
                    assessmentInfos = mInfoResult.getRawListData();
                    setupStudentList();
                    showStudent(0);
                }
                break;
            case R.id.submitClassEvaluate:
                if (checkResult(msg)) {
                    showMessage("修改成功");
                    // RESULT_OK tells the launching screen that the assessment was changed.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * A student counts as rated when the server returned a class evaluation id for them. This PJ
     * flag later decides who goes into the JSON and who is named as unrated.
     */
    private void setupStudentList() {
        for (int i = 0; i < assessmentInfos.size(); i++) {
            TAssessmentInfo assessmentInfo = assessmentInfos.get(i);
            assessmentInfo.setPJ(!TextUtils.isEmpty(assessmentInfo.getClassEvaluateId()));
        }
        studentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        stuAdapter = new StudentAdapter(R.layout.teacher_activity_evaluation_stu_item, assessmentInfos);
        stuAdapter.bindToRecyclerView(studentRecyclerView);
        selectedIndex = 0;
        stuAdapter.setSelectedPosition(selectedIndex);
        stuAdapter.setEmptyView(R.layout.layout_kt_pj_empty_view);
        studentRecyclerView.setAdapter(stuAdapter);
        stuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole list is redrawn because both the old and the new selected rows change
                // their highlight.
                stuAdapter.setSelectedPosition(position);
                stuAdapter.notifyDataSetChanged();
                selectedIndex = position;
                showStudent(position);
            }
        });
    }

    /**
     * Binds the header and score areas to one student. New adapters are built on every call over
     * that student's own item lists, so toggles below edit the student's ScoreDescInfo objects
     * directly.
     */
    private void showStudent(int position) {

        if (assessmentInfos != null && assessmentInfos.size() > 0) {
            Phoenix.with(headImg).load(assessmentInfos.get(position).getStuHeadIcon());
            studentNameTxt.setText(assessmentInfos.get(position).getStuName());
            totalScoreTxt.setText(String.format("%d", assessmentInfos.get(position).getTotalScore()));
            ratingBar.setStar(assessmentInfos.get(position).getStarLevel());
            // The listener is reattached on each call. It opens the dialog with the star value
            // currently on screen.
            scoreLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStarDialog(ratingBar.getStar());
                }
            });

            // A zero total is shown in the hint colour and any other total in red; updateScore
            // applies the same rule after each toggle.
            if (assessmentInfos.get(position).getTotalScore() == 0) {
                totalScoreTxt.setTextColor(getResources().getColor(R.color.hint_txt));
            } else {
                totalScoreTxt.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            return;
        }

        GridLayoutManager addGirdLayout = new GridLayoutManager(this, 3);
        addRecyclerView.setLayoutManager(addGirdLayout);

        addAdapter = new AddScoreAdapter(R.layout.teacher_activity_assessment_item, assessmentInfos.get(position).getAddScoreItemList());
        addRecyclerView.setNestedScrollingEnabled(false);
        addRecyclerView.setAdapter(addAdapter);
        addAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showScoreDetail(addAdapter.getItem(position), 0);
                return true;
            }
        });
        addAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the selection, redraws only that cell, then recomputes from both adapters'
                // current data for selectedIndex.
                if (addAdapter.getItem(position).getIsDefault() == 0) {
                    addAdapter.getItem(position).setIsDefault(1);
                } else {
                    addAdapter.getItem(position).setIsDefault(0);
                }
                addAdapter.notifyItemChanged(position);
                // minusAdapter is already set when this runs, because both adapters are built in
                // the same call before any click can arrive.
                updateScore(addAdapter.getData(), minusAdapter.getData(), selectedIndex);
            }
        });

        GridLayoutManager minusGirdLayout = new GridLayoutManager(this, 3);
        minusRecyclerView.setLayoutManager(minusGirdLayout);
        minusAdapter = new MinusScoreAdapter(R.layout.teacher_activity_assessment_item, assessmentInfos.get(position).getMinusScoreItemList());
        minusRecyclerView.setNestedScrollingEnabled(false);
        minusRecyclerView.setAdapter(minusAdapter);
        minusAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int pos) {
                // Type 1 makes showScoreDetail present the item as a deduction.
                showScoreDetail(minusAdapter.getItem(pos), 1);
                return true;
            }
        });
        minusAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                if (minusAdapter.getItem(pos).getIsDefault() == 0) {
                    minusAdapter.getItem(pos).setIsDefault(1);
                } else {
                    minusAdapter.getItem(pos).setIsDefault(0);
                }
                minusAdapter.notifyItemChanged(pos);
                updateScore(addAdapter.getData(), minusAdapter.getData(), selectedIndex);

            }
        });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Recomputes the total score and the star level from the selected add and minus items.
     */
    private void updateScore(List<ScoreDescInfo> addInfos, List<ScoreDescInfo> minusInfos, int position) {
        // allScore sums every add item, selected or not, and ignores minus items. It is the base
        // for the percentage below.
        float allScore = 0;
        float addScore = 0;
        float minusScore = 0;
        float totalScore = 0;
        boolean isPJ = false;
        for (ScoreDescInfo addInfo : addInfos) {
            allScore += addInfo.getScore();
            if (addInfo.getIsDefault() == 1) {
                addScore += addInfo.getScore();
                isPJ = true;
            }
        }
        for (ScoreDescInfo minusInfo : minusInfos) {
            if (minusInfo.getIsDefault() == 1) {
                minusScore += minusInfo.getScore();
                isPJ = true;
            }
        }
        // Example: add items worth 2, 3 and 5 give allScore 10. Selecting 3 and 5 plus a minus
        // item worth 2 gives total 6, percent 60 and so 3.5 stars.
        totalScore = addScore - minusScore;

        // A positive total needs addScore above zero, so allScore is then above zero too. Below 20
        // percent gives 1 star, then each ten-point band adds half a star, and 90 or more gives 5.
        if (totalScore > 0) {
            int percent = (int) (totalScore / allScore * 100);
            if (percent < 20) {
                ratingBar.setStar(1);
            } else if (percent < 30) {
                ratingBar.setStar(1.5f);
            } else if (percent < 40) {
                ratingBar.setStar(2);
            } else if (percent < 50) {
                ratingBar.setStar(2.5f);
            } else if (percent < 60) {
                ratingBar.setStar(3);
            } else if (percent < 70) {
                ratingBar.setStar(3.5f);
            } else if (percent < 80) {
                ratingBar.setStar(4);
            } else if (percent < 90) {
                ratingBar.setStar(4.5f);
            } else {
                ratingBar.setStar(5);
            }
        } else {
            // A total of zero or less gives one star here, even when items are selected.
            ratingBar.setStar(1);
        }

        // The PJ flag follows whether any item is now selected, so clearing every item moves the
        // student back to unrated for submit.
        stuAdapter.getItem(position).setPJ(isPJ);
        stuAdapter.notifyItemChanged(position);

        // This runs after the bands, so a student with nothing selected ends at zero stars even
        // though the branch above set one.
        if (!isPJ) {
            ratingBar.setStar(0);
        }

        assessmentInfos.get(position).setStarLevel(ratingBar.getStar());
        // The cast truncates toward zero, so 6.5 becomes 6 and -2.5 becomes -2. The displayed and
        // stored totals use the same truncated value.
        assessmentInfos.get(position).setTotalScore((int) totalScore);
        totalScoreTxt.setText(String.format("%d", (int) totalScore));

        if (totalScore == 0) {
            totalScoreTxt.setTextColor(getResources().getColor(R.color.hint_txt));
        } else {
            totalScoreTxt.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * The star value the dialog opened with is kept in the listener so the reset button can
     * restore it.
     */
    public void showStarDialog(final float star) {
        CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_assessment_star).setWidthRatio(0.8f).setHeightRatio(0.4f)
                .onClick(R.id.reset_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialogRatingBar.setStar(star);
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        ratingBar.setStar(dialogRatingBar.getStar());
                        // OK changes only the star level; the total score keeps what updateScore
                        // last set. A later item toggle recomputes the stars and overwrites this
                        // choice.
                        assessmentInfos.get(selectedIndex).setStarLevel(dialogRatingBar.getStar());
                    }
                }).createDialog();
        dialog.show();
        final Button button = (Button) dialog.findViewById(R.id.reset_btn);
        // Reset stays unclickable until the first rating change, which also restyles it as active.
        button.setClickable(false);
        dialogRatingBar = (RatingBar) dialog.findViewById(R.id.rb);
        dialogRatingBar.setStar(star);
        dialogRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                button.setClickable(true);
                button.setBackgroundResource(R.drawable.shape_circle_yellow);
                button.setTextColor(getResources().getColor(R.color.black));
            }
        });

    }

    /**
     * A type of 0 shows an add item in green with a plus sign, and any other type shows a minus
     * item in red with a minus sign.
     */
    public void showScoreDetail(ScoreDescInfo info, int type) {
        CustomDialog customDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_assessment_score_detail).setWidthRatio(0.8f)
                .setHeightRatio(0.4f).createDialog();
        customDialog.show();
        TextView itemNameTxt = (TextView) customDialog.findViewById(R.id.item_name_txt);
        TextView scoreTxt = (TextView) customDialog.findViewById(R.id.score_txt);
        TextView scoreDetailTxt = (TextView) customDialog.findViewById(R.id.score_detail_txt);
        if (type == 0) {
            itemNameTxt.setTextColor(getResources().getColor(R.color.green_full_color));
            scoreTxt.setTextColor(getResources().getColor(R.color.green_full_color));
            scoreTxt.setText(String.format("+%s分", info.getScore()));
        } else {
            itemNameTxt.setTextColor(getResources().getColor(R.color.red_full_color));
            scoreTxt.setTextColor(getResources().getColor(R.color.red_full_color));
            scoreTxt.setText(String.format("-%s分", info.getScore()));
        }
        itemNameTxt.setText(String.format("%s:", info.getScoreItemName()));
        scoreDetailTxt.setText(info.getDescription());
    }

    /**
     * Both the back arrow and the system back key lead here. Confirming finishes without
     * submitting, so every unsaved toggle and star change is dropped.
     */
    public void showExitDialog() {
        CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).createDialog();
        dialog.show();
        TextView titleTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button okCancleBtn = (Button) dialog.findViewById(R.id.ok_btn_cancle);
        okBtn.setText("是");
        okCancleBtn.setText("否");
        titleTxt.setText("编辑内容未保存，是否离开？");
    }

    /**
     * Shown only when some students are unrated. Its OK button sends the scoreJson and time list
     * prepared when submit was pressed, and cancelling keeps the screen open for more edits.
     */
    public void showConfirmDialog(String content) {
        CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.8f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        showLoading();
                        presenter.submitClassEvaluate(evalId, classId,
                                date, times.toString().replace("[", "").replace("]", "").replace(" ", ""),
                                scoreJson);
                    }
                }).createDialog();
        dialog.show();
        TextView titleTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button okCancleBtn = (Button) dialog.findViewById(R.id.ok_btn_cancle);
        okCancleBtn.setText("否");
        okBtn.setText("是");
        titleTxt.setText(content);
    }
}
