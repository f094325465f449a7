/*
 * Loads a student's wrongly answered questions and shows each one as its own question view,
 * stacked in a vertical container. When the content view is ready, it asks ParentApi for the
 * questions. The reply arrives in handleMainMessage, which shows the empty image when no group has
 * items and then calls loadQuestions. That method joins the four groups in the order XZ, TK, TL,
 * YD, and a worker thread builds one view per question. ChoiceView and FillView queue their filled
 * body on the handler before the thread queues the view itself, so both are added on the handler's
 * thread in that order.
 */
package com.brinevan.xnt.ui.parent.menu.report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.parent.ParentApi;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 错题列表
 *
 */
public class ReportErrorsListFragment extends BasicFragment
{

    @InjectView(viewId = R.id.container)
    private LinearLayout container;

    private ParentApi api;

    /**
     * Replaced by the reply's data in handleMainMessage, and loadQuestions reads it only after
     * that assignment.
     */
    private QuestionInfo questionInfo = new QuestionInfo();

    /**
     * Each of these four fields holds the most recently built view of its type. buildViews
     * overwrites it for every question of that type, so handler cases 1 to 4 add to whichever view
     * it holds at that moment.
     */
    private ChoiceView choiceView;

    private FillView fillView;

    private ListenView listenView;

    private ReadView readView;

    /**
     * One tracker, handed to every question view built here and on to their audio buttons, so they
     * all report to the same object.
     */
    private MediaStatusTracker statusObservable;
    @InjectView(viewId = R.id.empty_page_img)
    private ImageView emptyImage;

    /**
     * Messages 1 to 4 come from the question views themselves and carry their inflated body and a
     * callback that appends it to the view that sent it, so the handler runs that callback instead
     * of these cases. Message 0 appends a finished question view to the container, so questions
     * appear in the order their messages are sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
                // Sent by buildViews after the question view's setContentDataSource call, so that
                // view's own body message is already queued ahead of this one.
                case 0:
                    View view = (View) msg.obj;
                    container.addView(view);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = createView(inflater, container, R.layout.fragment_report_errors_list, this);
        return view;
    }

    @Override
    protected void onContentViewReady(View mView) {
        super.onContentViewReady(mView);
        // Created before the request so that every question view built from the reply receives the
        // same tracker.
        statusObservable = new MediaStatusTracker();
        // Replies to calls made through this API come back to handleMainMessage, keyed by the
        // request id such as R.id.getStudentWrongQuestions.
        this.api = (ParentApi) attachLogic(new ParentApi(this));
        showCancelableLoading();
        this.api.getStudentWrongQuestions();
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getStudentWrongQuestions:
                // When checkResult rejects the reply, no views are built and the empty image keeps
                // its current visibility.
                if (checkResult(msg)) {
                    questionInfo = (QuestionInfo) ((InfoResult) msg.obj).getData();
                    // The empty image is shown only when there are no question groups or all four
                    // are null or empty. loadQuestions still runs, and it returns at once when
                    // there are no groups.
                    if (questionInfo.getQuestions() == null || ((questionInfo.getQuestions().getTK() == null || questionInfo.getQuestions().getTK().size() == 0)
                            && (questionInfo.getQuestions().getTL() == null || questionInfo.getQuestions().getTL().size() == 0)
                            && (questionInfo.getQuestions().getXZ() == null || questionInfo.getQuestions().getXZ().size() == 0)
                            && (questionInfo.getQuestions().getYD() == null || questionInfo.getQuestions().getYD().size() == 0))) {
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                    loadQuestions();
                }
                break;
        }
    }

    /**
     * Flattens the groups into one list, skipping any group that is null, and the list order
     * becomes the on-screen order. For example, 2 XZ, 0 TK, a null TL and 1 YD give 3 items: the
     * two XZ followed by the YD. An empty list still starts a thread, which adds nothing.
     */
    public void loadQuestions(){
        if (questionInfo.getQuestions() == null) {
            return;
        }
        List<BaseInfo> tempList = new ArrayList<>();
        if (questionInfo.getQuestions().getXZ()!=null){
            tempList.addAll(questionInfo.getQuestions().getXZ());
        }
        if (questionInfo.getQuestions().getTK()!=null){
            tempList.addAll(questionInfo.getQuestions().getTK());
        }
        if (questionInfo.getQuestions().getTL()!=null){
            tempList.addAll(questionInfo.getQuestions().getTL());
        }
        if (questionInfo.getQuestions().getYD()!=null){
            tempList.addAll(questionInfo.getQuestions().getYD());
        }
        buildViews(tempList);
    }

    /**
     * Builds the views on a new thread and hands each one to the handler with what 0, and the
     * handler appends them to the container in the order they were sent.
     */
    private void buildViews(final List<BaseInfo> tempList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An item that matches none of the four types is skipped and gets no view.
                for (BaseInfo baseInfo :tempList) {
                    if (baseInfo instanceof ChoiceQuestionInfo) {
                        choiceView = new ChoiceView(getActivity());
                        choiceView.setStatusObservable(statusObservable);
                        // Position 0 selects the black answer colouring (FillView also shows the
                        // student's own answer for it). The view queues its body on the handler
                        // inside this call, ahead of the message below.
                        choiceView.setContentDataSource((ChoiceQuestionInfo) baseInfo, handler, 0);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = choiceView;
                        handler.sendMessage(msg);
                    } else if (baseInfo instanceof FillQuestionInfo) {
                        fillView = new FillView(getActivity());
                        fillView.setStatusObservable(statusObservable);
                        // Same order as the choice branch: the body message is queued before this
                        // view's own what 0 message.
                        fillView.setContentDataSource((FillQuestionInfo) baseInfo, handler, 0);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = fillView;
                        handler.sendMessage(msg);
                    } else if (baseInfo instanceof ReadQuestionInfo) {
                        readView = new ReadView(getActivity());
                        readView.setStatusObservable(statusObservable);
                        readView.setContentDataSource((ReadQuestionInfo) baseInfo, handler, 0);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = readView;
                        handler.sendMessage(msg);
                    } else if (baseInfo instanceof ListenerQuestionInfo) {
                        listenView = new ListenView(getActivity());
                        listenView.setStatusObservable(statusObservable);
                        listenView.setContentDataSource((ListenerQuestionInfo) baseInfo, handler, 0);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = listenView;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

}
