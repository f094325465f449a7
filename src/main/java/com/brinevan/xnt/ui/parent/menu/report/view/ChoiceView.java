/*
 * Renders one choice question inside this vertical layout: question text, optional picture and
 * audio button, wrong-answer counts, the correct option and the analysis, followed by one row per
 * option. setContentDataSource must run first, because setOptionDataSource reads the question and
 * option container that it stores. The body is not added here directly. It goes to the given
 * handler as a message whose callback adds it to this view on the handler's thread, while option
 * rows go into the body's container at once.
 */
package com.brinevan.xnt.ui.parent.menu.report.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.util.DimensionUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.paper.ChoiceQuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.OptionInfo;

/**
 * 选择题内容显示
 *
 */
public class ChoiceView extends LinearLayout {
    /**
     * Set by setContentDataSource and read by setOptionDataSource to mark the student's chosen
     * option.
     */
    private ChoiceQuestionInfo question;
    private LayoutInflater inflater;

    /**
     * The option container of the body from the latest setContentDataSource call, and every option
     * row is appended to it.
     */
    private LinearLayout optionContainer;

    public ChoiceView(Context context) {
        super(context, null);
    }

    public ChoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, -1);

    }

    public ChoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shared tracker passed to the audio button at bind time, so it must be set before
     * setContentDataSource.
     */
    private MediaStatusTracker statusObservable;

    public void setStatusObservable(MediaStatusTracker statusObservable) {
        this.statusObservable = statusObservable;
    }

    /**
     * Fills the question body and hands it to the handler, whose thread adds it to this view.
     * Then it adds one row per option into the body's option container. Position 1 colours the
     * correct answer green; any other value leaves it black.
     */
    public void setContentDataSource(ChoiceQuestionInfo question, final Handler handler, int position) {
        this.question = question;
        inflater = LayoutInflater.from(getContext());
        this.setOrientation(VERTICAL);
        // Inflated without a parent, so the layout root's layout parameters are not applied and
        // the body gets default ones when it is added.
        View view = inflater.inflate(R.layout.layout_choice_view, null);
        LinearLayout myAnswerLay = (LinearLayout) view.findViewById(R.id.my_answer_lay);
        // The student's own answer row is hidden for choice questions, because the chosen option
        // is marked in the option rows instead.
        myAnswerLay.setVisibility(GONE);
        TextView contentTxt = (TextView) view.findViewById(R.id.content_txt);
        SimpleDraweeView picImage = (SimpleDraweeView) view.findViewById(R.id.pic_image);
        VoiceLView listenBtn = (VoiceLView) view.findViewById(R.id.listen_btn);
        optionContainer = (LinearLayout) view.findViewById(R.id.option_container);
        //答对情况
        TextView successOption = (TextView) view.findViewById(R.id.success_option);
        //答案解析
        TextView answerAnalysis = (TextView) view.findViewById(R.id.answer_analysis);
        //答错人数
        TextView answerErrorTxt = (TextView) view.findViewById(R.id.answer_error_txt);
        //总人数
        TextView totalStuTxt = (TextView) view.findViewById(R.id.total_stu_txt);
        //错误率
        TextView errorRate = (TextView) view.findViewById(R.id.error_rate);
        //正确答案
        TextView successAnswerTxt = (TextView) view.findViewById(R.id.success_answer_txt);
        if (position == 1) {
            successAnswerTxt.setTextColor(getContext().getResources().getColor(R.color.green_option));
            successOption.setTextColor(getContext().getResources().getColor(R.color.green_option));
        } else {
            successAnswerTxt.setTextColor(getContext().getResources().getColor(R.color.black));
            successOption.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        // Prefixed with the question's index, so index 3 gives "3." before the content.
        contentTxt.setText(question.getIndex() + "." + question.getqContent());
        if (TextUtils.isEmpty(question.getqImgUrl())) {
            picImage.setVisibility(GONE);
        } else {
            picImage.setVisibility(VISIBLE);
            picImage.setImageURI(Uri.parse(question.getqImgUrl()));
        }
        // The listen button appears only for a non-empty audio URL. The URL goes through
        // DimensionUtils.getFullUrl and shares the common tracker.
        if (!TextUtils.isEmpty(question.getqAudioUrl())) {
            listenBtn.setVisibility(VISIBLE);
            listenBtn.bindData(VoiceLView.MediaFrom.REMOTE, DimensionUtils.getFullUrl(question.getqAudioUrl()), statusObservable);
        } else {
            listenBtn.setVisibility(GONE);
        }
        // Wrong count and total sit side by side, for example 5 and /30, and the error rate is
        // shown exactly as received.
        answerErrorTxt.setText(String.format("%s", question.getWrongNum()));
        totalStuTxt.setText("/" + question.getTotalNum());
        errorRate.setText(question.getWorryPercent());
        successOption.setText(question.getSuccessOption());
        answerAnalysis.setText("答案解析：\n" + question.getAnswerAnalysis());
        // Queued before the caller's own what 0 message, so this body is in the ChoiceView before
        // the ChoiceView reaches the container.
        Message msg = Message.obtain(handler, () -> addView(view));
        msg.obj = view;
        msg.what = 1;
        handler.sendMessage(msg);
        //选项
        for (OptionInfo optionInfo : question.getOptions()) {
            // Runs once per option, after the body is queued. The question must carry a non-null
            // option list, and an empty list leaves the container with no rows.
            setOptionDataSource(optionInfo);
        }

    }

    /**
     * Appends one option row. The student's choice is found by matching its option index to the
     * user's index. When isRight is 1 it gets a green oval and green text, and when isRight is 0
     * it gets red. Every other row, and the chosen row for any other isRight value, stays black
     * with no background. Example: user B with isRight 0 gives a red B and black A, C and D.
     */
    public void setOptionDataSource(OptionInfo optionInfo) {
        inflater = LayoutInflater.from(getContext());
        this.setOrientation(VERTICAL);
        View view = inflater.inflate(R.layout.layout_choice_view_option, null);
        TextView indexTxt = (TextView) view.findViewById(R.id.index_txt);
        SimpleDraweeView contentPicView = (SimpleDraweeView) view.findViewById(R.id.content_pic_view);
        TextView contentTxt = (TextView) view.findViewById(R.id.content_txt);
        indexTxt.setText(optionInfo.getOptIndex());
        if (question.getIsRight() == 1 && optionInfo.getOptIndex().equals(question.getUserOptIndex())) {
            indexTxt.setBackgroundResource(R.drawable.shape_oval_green_option);
            indexTxt.setTextColor(getResources().getColor(R.color.white));
            contentTxt.setTextColor(getResources().getColor(R.color.green_option));
        } else if (question.getIsRight() == 0 && optionInfo.getOptIndex().equals(question.getUserOptIndex())) {
            indexTxt.setBackgroundResource(R.drawable.shape_oval_red);
            indexTxt.setTextColor(getResources().getColor(R.color.white));
            contentTxt.setTextColor(getResources().getColor(R.color.red_option));
        } else {
            // Resource 0 clears any background.
            indexTxt.setBackgroundResource(0);
            indexTxt.setTextColor(getResources().getColor(R.color.black));
            contentTxt.setTextColor(getResources().getColor(R.color.black));
        }
        // Option pictures appear only for a non-empty image URL, which is loaded as given, without
        // getFullUrl.
        if (TextUtils.isEmpty(optionInfo.getOptImgUrl())) {
            contentPicView.setVisibility(GONE);
        } else {
            contentPicView.setVisibility(VISIBLE);
            contentPicView.setImageURI(Uri.parse(optionInfo.getOptImgUrl()));
        }
        contentTxt.setText(optionInfo.getOptContent());
        optionContainer.addView(view);
    }
}
