/*
 * Shows one exam paper's statistics for a chosen wrong-answer rate: header scores plus a view for
 * every question. onContentReady reads paperId, paperName and paperTime from the intent and
 * requests statistics at 30; picking a rate in the dialog sends the same request with the new
 * value. Each answer clears the container, merges the four question lists, sorts them by index and
 * passes them to showQuestions. There a background thread builds the views, and the handler adds
 * them on the main thread. buildGeneration ties each queued view to the build that made it, so a
 * newer answer drops an older build's output.
 */
package com.brinevan.xnt.ui.teacher.menu.exam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.parent.paper.BaseInfo;
import com.brinevan.xnt.logic.model.parent.paper.ChoiceQuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.FillQuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.ListenerQuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.QuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.ReadQuestionInfo;
import com.brinevan.xnt.ui.parent.menu.report.view.ChoiceView;
import com.brinevan.xnt.ui.parent.menu.report.view.FillView;
import com.brinevan.xnt.ui.parent.menu.report.view.ListenView;
import com.brinevan.xnt.ui.parent.menu.report.view.MediaStatusTracker;
import com.brinevan.xnt.ui.parent.menu.report.view.ReadView;
import com.brinevan.xnt.ui.teacher.menu.exam.adapter.WrongPercentAdapter;
import com.brinevan.xnt.ui.view.player.AudioPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExamDetailActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.paper_name)
    private TextView paperNameTxt;
    @InjectView(viewId = R.id.paper_time_txt)
    private TextView paperTimeTxt;
    @InjectView(viewId = R.id.max_score_txt)
    private TextView maxScoreTxt;
    @InjectView(viewId = R.id.min_score_txt)
    private TextView minScoreTxt;
    @InjectView(viewId = R.id.center_score_txt)
    private TextView centerScoreTxt;
    @InjectView(viewId = R.id.wrong_percent_txt)
    private TextView wrongPercentTxt;
    @InjectView(viewId = R.id.container)
    private LinearLayout container;

    private SchoolApiClient examApi;

    private String paperName, paperId, paperTime;

    private QuestionInfo paper;

    /**
     * Eight labels, from 30% to 100%. All but the last start with a two-digit number, and the rate
     * dialog depends on that when it cuts the value out.
     */
    private List<String> percentOptions = new ArrayList<String>();

    /**
     * One tracker is given to every question view built here.
     */
    private MediaStatusTracker statusObservable;

    /**
     * These four fields hold the most recent view of each type made by the builder thread. Handler
     * cases 1 to 4 add to whichever view is in the field when the message runs.
     */
    private ChoiceView choiceView;

    private FillView fillView;

    private ReadView readView;

    private ListenView listenView;

    private WrongPercentAdapter wrongPercentAdapter;

    /**
     * Raised by showQuestions on the main thread and read by both the builder thread and the
     * handler. volatile lets a running builder thread see the newer value and stop.
     */
    private volatile int buildGeneration;

    /**
     * Runs on the main thread. what 0 adds a whole question view to the container. 1 to 4 come from
     * the question views with a callback that adds the child to the view that sent it, which runs
     * instead of these cases. The background builder in showQuestions reaches the layout only
     * through here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Example: the first build uses generation 1. A new rate answer clears the
                    // container and starts generation 2, so any views still queued with arg1 1 are
                    // skipped here and do not appear after the clear.
                    if (msg.arg1 != buildGeneration) {
                        break;
                    }
                    View view = (View) msg.obj;
                    container.addView(view);
                    break;
                case 1:
                    choiceView.addView((View) msg.obj);
                    break;
                case 2:
                    fillView.addView((View) msg.obj);
                    break;
                case 3:
                    listenView.addView((View) msg.obj);
                    break;
                case 4:
                    readView.addView((View) msg.obj);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_exam_detail);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "考试详情", false);

        examApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        // These are the same keys ExamActivty puts in. A missing extra gives null, which
        // String.format later shows as "null" in the header.
        paperName = getIntent().getStringExtra("paperName");
        paperId = getIntent().getStringExtra("paperId");
        paperTime = getIntent().getStringExtra("paperTime");

        statusObservable = new MediaStatusTracker();

        showLoading();
        // The first request uses "30", the rate of the first option, before the user ever opens
        // the dialog.
        examApi.loadTestPaperStatistic(paperId, "30");

        percentOptions.add("30%及以上");
        percentOptions.add("40%及以上");
        percentOptions.add("50%及以上");
        percentOptions.add("60%及以上");
        percentOptions.add("70%及以上");
        percentOptions.add("80%及以上");
        percentOptions.add("90%及以上");
        percentOptions.add("100%");

        wrongPercentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWrongPercentDialog();
            }
        });

    }

    private void showWrongPercentDialog() {
        // A new dialog and a new adapter are built on every click.
        final CustomDialog dialog = new CustomDialog(this).
                setLayoutResId(R.layout.layout_notification_box_dialog).
                setWidthRatio(0.7f).
                createDialog();

        dialog.show();

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerview_dialog);

        TextView titleTxt = (TextView) dialog.findViewById(R.id.dialog_title_txt);
        titleTxt.setText("错误率");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wrongPercentAdapter = new WrongPercentAdapter(R.layout.layout_wrong_percent_dialog_item, percentOptions);
        recyclerView.setAdapter(wrongPercentAdapter);

        wrongPercentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dialog.dismiss();
                showLoading();

                String per ;
                // Example: "100%".substring(0, 3) gives "100", and "50%及以上".substring(0, 2) gives
                // "50". The result becomes both the label text and the rate sent in the request.
                if (position == percentOptions.size() - 1) {
                    per = wrongPercentAdapter.getItem(position).substring(0, 3);
                } else {
                    per = wrongPercentAdapter.getItem(position).substring(0, 2);
                }

                // %% prints a literal percent sign, so 50 shows as 答错率（50%).
                wrongPercentTxt.setText(String.format("答错率（%s%%)", per));
                showLoading();
                examApi.loadTestPaperStatistic(paperId, per);
            }
        });

    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getTestPaperStatistic:
                if (checkResult(msg)) {
                    // Replaced by each answer; loadQuestions and showQuestions both read it.
                    paper = (QuestionInfo) ((InfoResult) msg.obj).getData();

                    // Runs on the main thread before showQuestions raises buildGeneration, so the
                    // new build starts on an empty container.
                    container.removeAllViews();

                    loadQuestions();
                }

                break;
        }
    }

    public void loadQuestions() {
        List<BaseInfo> questions = new ArrayList<BaseInfo>();
        // The lists are joined in the order XZ, TK, TL, YD. Collections.sort is stable, so
        // questions with equal indexes keep that order.
        questions.addAll(paper.getQuestions().getXZ());
        questions.addAll(paper.getQuestions().getTK());
        questions.addAll(paper.getQuestions().getTL());
        questions.addAll(paper.getQuestions().getYD());

        Collections.sort(questions, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByIndex((BaseInfo) lhs, (BaseInfo) rhs);
            }

            public int compareByIndex(BaseInfo lhs, BaseInfo rhs) {
                // Sorts in ascending order of getQuestionIndex. For example, indexes 3, 1, 2 come
                // out as 1, 2, 3.
                if (getQuestionIndex(lhs) < getQuestionIndex(rhs)) {
                    return -1;
                } else if (getQuestionIndex(lhs) == getQuestionIndex(rhs)) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        showQuestions(questions);
    }

    public int getQuestionIndex(BaseInfo baseInfo) {
        // An object that is none of the four question types gets 0, so it sorts before every
        // question with a higher index.
        int index = 0;
        if (baseInfo instanceof ChoiceQuestionInfo) {
            ChoiceQuestionInfo question = (ChoiceQuestionInfo) baseInfo;
            index = question.getIndex();
        } else if (baseInfo instanceof FillQuestionInfo) {
            FillQuestionInfo question = (FillQuestionInfo) baseInfo;
            index = question.getIndex();
        } else if (baseInfo instanceof ReadQuestionInfo) {
            ReadQuestionInfo question = (ReadQuestionInfo) baseInfo;
            index = question.getIndex();
        } else if (baseInfo instanceof ListenerQuestionInfo) {
            ListenerQuestionInfo question = (ListenerQuestionInfo) baseInfo;
            index = question.getIndex();
        }
        return index;
    }

    public void showQuestions(final List<BaseInfo> questions) {
        // The header text is set on the main thread before the builder thread starts.
        paperNameTxt.setText(paperName);
        paperTimeTxt.setText(String.format("考试时间：%s", paperTime));
        centerScoreTxt.setText(String.format("平均分：%s", paper.getAvgScore()));
        maxScoreTxt.setText(String.format("最高分：%s", paper.getMaxScore()));
        minScoreTxt.setText(String.format("最低分：%s", paper.getMinScore()));
        // Question views are built on a background thread and passed to the handler with what 0.
        // That way container.addView runs on the main thread, in list order, because one handler
        // delivers its messages in the order sent. Each question view's own body reaches it
        // through the same handler.
        final int generation = ++buildGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BaseInfo baseInfo : questions) {
                    // Stops early once a newer showQuestions call has raised buildGeneration, so
                    // an old list stops producing views.
                    if (generation != buildGeneration) {
                        break;
                    }
                    // The four branches differ only in view type and cast. Each one creates the
                    // view, shares statusObservable with it, gives it the question and the
                    // handler, and queues it with what 0.
                    if (baseInfo instanceof ChoiceQuestionInfo) {
                        choiceView = new ChoiceView(ExamDetailActivity.this);
                        choiceView.setStatusObservable(statusObservable);
                        choiceView.setContentDataSource((ChoiceQuestionInfo) baseInfo, handler, 1);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = choiceView;
                        msg.arg1 = generation;
                        handler.sendMessage(msg);
                    } else if (baseInfo instanceof FillQuestionInfo) {
                        fillView = new FillView(ExamDetailActivity.this);
                        fillView.setStatusObservable(statusObservable);
                        fillView.setContentDataSource((FillQuestionInfo) baseInfo, handler, 1);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = fillView;
                        msg.arg1 = generation;
                        handler.sendMessage(msg);
                    } else if (baseInfo instanceof ReadQuestionInfo) {
                        readView = new ReadView(ExamDetailActivity.this);
                        readView.setStatusObservable(statusObservable);
                        readView.setContentDataSource((ReadQuestionInfo) baseInfo, handler, 1);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = readView;
                        msg.arg1 = generation;
                        handler.sendMessage(msg);
                    } else if (baseInfo instanceof ListenerQuestionInfo) {
                        listenView = new ListenView(ExamDetailActivity.this);
                        listenView.setStatusObservable(statusObservable);
                        listenView.setContentDataSource((ListenerQuestionInfo) baseInfo, handler, 1);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = listenView;
                        msg.arg1 = generation;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the AudioPlayer instance when the screen is destroyed.
        AudioPlayer.getInstance().stop();
    }

}
