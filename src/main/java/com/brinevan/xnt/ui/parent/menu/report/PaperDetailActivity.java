/*
 * Shows one student's result on a test paper: score statistics, the student's name and avatar, and
 * each question of the four known types rendered as its own view. onContentReady picks the student
 * and requests getTestScoreStatistic with filter "0". Each reply that passes checkResult in
 * handleMainMessage goes through sortAndShow, which merges and orders the questions, and then
 * through renderQuestions, which fills the header and builds the question views on a background
 * thread. Built views are posted to messageHandler and appended to the container on the main
 * thread. Choosing a filter clears the container, bumps renderGeneration so stale work is dropped,
 * and sends the request again.
 */
package com.brinevan.xnt.ui.parent.menu.report;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.paper.BaseInfo;
import com.brinevan.xnt.logic.model.parent.paper.ChoiceQuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.FillQuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.ListenerQuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.QuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.ReadQuestionInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.menu.report.view.ChoiceView;
import com.brinevan.xnt.ui.parent.menu.report.view.FillView;
import com.brinevan.xnt.ui.parent.menu.report.view.ListenView;
import com.brinevan.xnt.ui.parent.menu.report.view.MediaStatusTracker;
import com.brinevan.xnt.ui.parent.menu.report.view.ReadView;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;
import com.brinevan.xnt.ui.view.player.AudioPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PaperDetailActivity extends MyBasicActivty {

    /**
     * One tracker is shared by every question view built in renderQuestions, each receiving it
     * through setStatusObservable.
     */
    private MediaStatusTracker statusObservable;

    @InjectView(viewId = R.id.test_score_txt)
    private TextView scoreView;

    @InjectView(viewId = R.id.avg_score)
    private TextView avgScoreView;

    @InjectView(viewId = R.id.max_score)
    private TextView maxScoreView;

    @InjectView(viewId = R.id.min_scroe)
    private TextView minScoreView;

    @InjectView(viewId = R.id.paper_name)
    private TextView paperNameView;

    @InjectView(viewId = R.id.paper_time)
    private TextView paperTimeView;

    @InjectView(viewId = R.id.container)
    private LinearLayout containerView;

    @InjectView(viewId = R.id.right_head_img)
    private SimpleDraweeView avatarView;

    @InjectView(viewId = R.id.student_name)
    private TextView nameView;

    @InjectView(viewId = R.id.question_type_txt)
    private TextView typeView;

    @InjectView(viewId = R.id.type_tip_txt)
    private TextView typeTipView;

    private ParentApi paperLogic;

    /**
     * Reused by every call to showFilterMenu; the typeView click listener clears it first so the
     * items are not added twice.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * The position in this list becomes the filter action code: 0, 1 and 2.
     */
    private List<String> filterNames = new ArrayList<>();

    private String paperDetailId;
    private String paperName;
    private String paperTime;

    private QuestionInfo questionInfo;

    /**
     * 0, which is also the default when the "from" extra is absent, means the logged-in user's own
     * student; 1 means the student given by the userId, userHead and userName extras.
     */
    private int fromType = 0;
    private String studentId;

    /**
     * Used for the header only when fromType is 1.
     */
    private String userHead;
    private String userName;

    /**
     * Each is overwritten for every question of its kind, so after a render it holds the last view
     * of that kind that was built.
     */
    private ChoiceView choiceView;
    private FillView fillView;
    private ReadView readView;
    private ListenView listenView;

    /**
     * Counts filter changes. The render thread captures it at start and compares it on each
     * question, and every posted view carries it in arg1. volatile makes the main thread's
     * increment visible to that thread.
     */
    private volatile int renderGeneration;

    /**
     * Code 0 appends to the page container. The render thread only sends 0; codes 1 to 4 come from
     * the question views with a callback that appends the body to the view that sent it, which the
     * handler runs instead of these cases.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops views from a superseded render. If a render started at generation 0
                    // and the user then picked a filter (generation 1), any of its views still
                    // queued with arg1 0 are skipped here, after the container was already
                    // cleared.
                    if (msg.arg1 != renderGeneration) break;
                    View itemView = (View) msg.obj;
                    containerView.addView(itemView);
                    break;
                case 1:
                    View choiceItemView = (View) msg.obj;
                    choiceView.addView(choiceItemView);
                    break;
                case 2:
                    View fillItemView = (View) msg.obj;
                    fillView.addView(fillItemView);
                    break;
                case 3:
                    View listenItemView = (View) msg.obj;
                    listenView.addView(listenItemView);
                    break;
                case 4:
                    View readItemView = (View) msg.obj;
                    readView.addView(readItemView);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paper_detail);

    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        setupTitleBar(true, "考试详情", false);
        paperLogic = (ParentApi) attachLogic(new ParentApi(this));

        Intent intent = getIntent();
        paperDetailId = intent.getStringExtra("testPaperDetailId");
        paperName = intent.getStringExtra("paperName");
        paperTime = intent.getStringExtra("paperTime");

        userHead = intent.getStringExtra("userHead");
        userName = intent.getStringExtra("userName");

        fromType = intent.getIntExtra("from", 0);
        // With fromType 0 the student id comes from the logged-in user; any other value reads the
        // userId extra.
        if (fromType == 0) {
            studentId = MyDroid.getInstance().getUserInfo().getParentStudentId();
        } else {
            studentId = intent.getStringExtra("userId");
        }

        filterNames.add("全部题目");
        filterNames.add("答对题目");
        filterNames.add("答错题目");

        showLoading();
        // The first load asks for filter "0", matching the tip text set below.
        paperLogic.getTestScoreStatistic(studentId, paperDetailId, "0");

        statusObservable = new MediaStatusTracker();

        typeTipView.setText("全");
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuItems.clear();
                showFilterMenu();
            }
        });
    }

    /**
     * Builds a fresh bottom menu on each call. A pick puts the filter name on typeView and the
     * matching one-character tip for code 0, 1 or 2.
     */
    public void showFilterMenu() {
        BottomMenuFragment menuFragment = new BottomMenuFragment();
        for (int i = 0; i < filterNames.size(); i++) {
            MenuItem item = new MenuItem();
            item.setSubtitle(filterNames.get(i));
            // The action string is the item's index, so the third filter name gives "2". It is
            // sent unchanged as the filter parameter.
            item.setAction("" + i);
            item.setCallback(new MenuItemClickListener(menuFragment, item) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {
                    typeView.setText(menuItem.getSubtitle());

                    if (menuItem.getAction().equals("0")) {
                        typeTipView.setText("全");
                    } else if (menuItem.getAction().equals("1")) {
                        typeTipView.setText("对");
                    } else if (menuItem.getAction().equals("2")) {
                        typeTipView.setText("错");
                    }

                    // Incremented before clearing, so any render still running for the old filter
                    // stops adding views; the new reply then renders into the empty container.
                    renderGeneration++;
                    containerView.removeAllViews();

                    showLoading();
                    paperLogic.getTestScoreStatistic(studentId, paperDetailId, menuItem.getAction());
                }
            });

            menuItems.add(item);
        }

        menuFragment.setMenuItems(menuItems);
        menuFragment.show(getFragmentManager(), "LoginActivity");
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);

        switch (msg.what) {
            case R.id.getTestScoreStatistic:
                // The message is read only when checkResult accepts it, and its data is taken to
                // be a QuestionInfo.
                if (checkResult(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    questionInfo = (QuestionInfo) result.getData();

                    sortAndShow();
                }
                break;
        }
    }

    /**
     * Merges the XZ, TK, TL and YD groups into one list, sorted ascending by getIndex.
     */
    public void sortAndShow() {
        // The groups are appended in XZ, TK, TL, YD order. Because Collections.sort is stable,
        // questions with equal indexes keep that order.
        List<BaseInfo> rawInfos = new ArrayList<>();

        rawInfos.addAll(questionInfo.getQuestions().getXZ());
        rawInfos.addAll(questionInfo.getQuestions().getTK());
        rawInfos.addAll(questionInfo.getQuestions().getTL());
        rawInfos.addAll(questionInfo.getQuestions().getYD());

        // For example, XZ items with indexes 3 and 5 and a TK item with index 4 end up ordered 3,
        // 4, 5.
        Collections.sort(rawInfos, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                return compareByIndex((BaseInfo) o, (BaseInfo) o2);
            }

            public int compareByIndex(BaseInfo p1, BaseInfo p2) {
                if (getIndex(p1) < getIndex(p2)) {
                    return -1;
                } else if (getIndex(p1) > getIndex(p2)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        renderQuestions(rawInfos);
    }

    /**
     * Reads the index from any of the four question types. Any other BaseInfo gets 0 and so sorts
     * ahead of positive indexes.
     */
    public int getIndex(BaseInfo info) {
        if (info instanceof ChoiceQuestionInfo) {
            return ((ChoiceQuestionInfo) info).getIndex();
        } else if (info instanceof FillQuestionInfo) {
            return ((FillQuestionInfo) info).getIndex();
        } else if (info instanceof ReadQuestionInfo) {
            return ((ReadQuestionInfo) info).getIndex();
        } else if (info instanceof ListenerQuestionInfo) {
            return ((ListenerQuestionInfo) info).getIndex();
        } else {
            return 0;
        }
    }

    private void renderQuestions(final List<BaseInfo> questions) {
        // The header is filled on the main thread before the background thread starts building
        // question views.
        scoreView.setText(questionInfo.getTestScore());
        avgScoreView.setText(String.format("平均分：%s", questionInfo.getAvgScore()));
        maxScoreView.setText(String.format("最高分：%s", questionInfo.getMaxScore()));
        minScoreView.setText(String.format("最低分：%s", questionInfo.getMinScore()));

        paperNameView.setText(String.format("【%s】", paperName));
        paperTimeView.setText(String.format("考试时间：%s", paperTime));

        // In the logged-in case the student is looked up among the sub-students by the parent
        // student id; if none matches, the name and avatar are left unchanged.
        if (fromType != 1) {
            UserInfo userInfo = MyDroid.getInstance().getUserInfo();

            for (StudentInfo student : userInfo.getSubStudentList()) {
                if (student.getStudentId().equals(userInfo.getParentStudentId())) {
                    // An empty head icon skips setImageURI, so the view keeps its current image.
                    if (!TextUtils.isEmpty(student.getStudentHeadicon())) {
                        avatarView.setImageURI(Uri.parse(student.getStudentHeadicon()));
                    }

                    nameView.setText(student.getStudentName());
                    break;
                }
            }
        } else {
            if (!TextUtils.isEmpty(userHead)) {
                avatarView.setImageURI(Uri.parse(userHead));
            }

            nameView.setText(userName);
        }

        // Captured on the main thread. The loop compares it with the live field before each
        // question and returns as soon as a newer filter has been chosen.
        final int generation = renderGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BaseInfo rawInfo : questions) {
                    if (generation != renderGeneration) return;
                    if (rawInfo instanceof ChoiceQuestionInfo) {
                        choiceView = new ChoiceView(PaperDetailActivity.this);
                        choiceView.setStatusObservable(statusObservable);
                        // The views are built on this thread; only adding them to the container is
                        // posted to the main thread through messageHandler.
                        choiceView.setContentDataSource((ChoiceQuestionInfo) rawInfo, messageHandler, 0);

                        Message message = new Message();
                        message.what = 0;
                        message.obj = choiceView;
                        // arg1 tags the view with the generation this render belongs to.
                        message.arg1 = generation;

                        messageHandler.sendMessage(message);
                    } else if (rawInfo instanceof FillQuestionInfo) {
                        fillView = new FillView(PaperDetailActivity.this);
                        fillView.setStatusObservable(statusObservable);
                        fillView.setContentDataSource((FillQuestionInfo) rawInfo, messageHandler, 0);

                        Message message = new Message();
                        message.what = 0;
                        message.obj = fillView;
                        message.arg1 = generation;
                        messageHandler.sendMessage(message);
                    } else if (rawInfo instanceof ReadQuestionInfo) {
                        readView = new ReadView(PaperDetailActivity.this);
                        readView.setStatusObservable(statusObservable);
                        readView.setContentDataSource((ReadQuestionInfo) rawInfo, messageHandler, 0);

                        Message message = new Message();
                        message.what = 0;
                        message.obj = readView;
                        message.arg1 = generation;
                        messageHandler.sendMessage(message);
                    } else if (rawInfo instanceof ListenerQuestionInfo) {
                        listenView = new ListenView(PaperDetailActivity.this);
                        listenView.setStatusObservable(statusObservable);
                        listenView.setContentDataSource((ListenerQuestionInfo) rawInfo, messageHandler, 0);

                        Message message = new Message();
                        message.what = 0;
                        message.obj = listenView;
                        message.arg1 = generation;
                        messageHandler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the AudioPlayer singleton when the page is destroyed, because the singleton
        // outlives this activity.
        AudioPlayer.getInstance().stop();
    }
}
