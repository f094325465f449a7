/*
 * Builds a report card for a listening question and attaches it to this vertical layout.
 * setContentDataSource inflates a header card with the title, an optional image and optional
 * remote audio, then fills the header's option area with one card per nested choice question
 * followed by one per nested fill-in question, and finally posts the header to a Handler that adds
 * it. setOptionDataSource writes into the optionContainer field, which setChoiceViewSource points
 * at the choice card being built. Both nested builders add into the choiceContainer field, so
 * setContentDataSource must run before either is called on its own.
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
import com.brinevan.xnt.logic.model.parent.paper.FillQuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.ListenerQuestionInfo;
import com.brinevan.xnt.logic.model.parent.paper.OptionInfo;

import java.util.List;

/**
 * Renders a listening question and its nested choice and fill-in questions. The assembled card is
 * handed to a Handler, whose thread attaches it to this layout.
 */
public class ListenView extends LinearLayout {

    /**
     * optionContainer points at the option area of the choice card being built right now.
     * choiceContainer points at the header card's option area, which receives every nested card.
     */
    private LinearLayout optionContainer, choiceContainer;

    /**
     * Holds the question last passed to setContentDataSource.
     */
    private ListenerQuestionInfo questionInfo;

    /**
     * Fetched again from the context at the start of each builder method.
     */
    private LayoutInflater inflater;

    /**
     * Passed to each audio view when it is bound, so a later setStatusObservable does not reach
     * views that are already bound.
     */
    private MediaStatusTracker statusObservable;

    public ListenView(Context context) {
        super(context, null);
    }

    public ListenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public ListenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this before setContentDataSource so the header and all nested audio views get the same
     * tracker; if it is never called, null is passed to bindData.
     */
    public void setStatusObservable(MediaStatusTracker statusObservable) {
        this.statusObservable = statusObservable;
    }

    /**
     * isRight does not affect the header itself. It is forwarded to both nested builders, where 1
     * colours the correct-answer texts green and any other value colours them black.
     */
    public void setContentDataSource(ListenerQuestionInfo questionInfo, Handler handler, int isRight) {
        this.questionInfo = questionInfo;
        inflater = LayoutInflater.from(getContext());
        setOrientation(VERTICAL);
        // Inflating with a null root means the layout's root layout_* attributes are not applied;
        // the card gets default parameters when it is added.
        View view = inflater.inflate(R.layout.layout_choice_view, null);
        TextView contentTxt = (TextView) view.findViewById(R.id.content_txt);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.pic_image);
        VoiceLView voiceLView = (VoiceLView) view.findViewById(R.id.listen_btn);
        // The header's option area becomes the container for the nested question cards, and both
        // nested builders depend on it being set here.
        choiceContainer = (LinearLayout) view.findViewById(R.id.option_container);
        View wrongView = view.findViewById(R.id.wrong_view);
        View wrongLineView = view.findViewById(R.id.wrong_line);
        View successView = view.findViewById(R.id.success_view);
        TextView answer_analysis = (TextView) view.findViewById(R.id.answer_analysis);
        // The title is the index, a dot, then the title text. For example, index 2 with title
        // Listen gives 2.Listen.
        contentTxt.setText(questionInfo.getIndex() + "." + questionInfo.getqTitle());
        // A null or empty image URL hides the image; otherwise the URL is parsed exactly as given.
        if (TextUtils.isEmpty(questionInfo.getqImgUrl())) {
            simpleDraweeView.setVisibility(View.GONE);
        } else {
            simpleDraweeView.setVisibility(View.VISIBLE);
            simpleDraweeView.setImageURI(Uri.parse(questionInfo.getqImgUrl()));
        }

        // The audio URL goes through DimensionUtils.getFullUrl before binding, while the image URL
        // above is used unchanged.
        if (TextUtils.isEmpty(questionInfo.getqAudioUrl())) {
            voiceLView.setVisibility(GONE);
        } else {
            voiceLView.setVisibility(VISIBLE);
            voiceLView.bindData(VoiceLView.MediaFrom.REMOTE, DimensionUtils.getFullUrl(questionInfo.getqAudioUrl()), statusObservable);
        }
        // The header has no answer statistics or analysis of its own, so those sections of the
        // shared layout are hidden.
        answer_analysis.setVisibility(GONE);
        wrongView.setVisibility(GONE);
        wrongLineView.setVisibility(GONE);
        successView.setVisibility(GONE);
        // Choice cards are added before fill-in cards, so they appear first. All nested cards are
        // attached to the header synchronously, before the header itself is posted.
        setChoiceViewSource(questionInfo.getXZ(), isRight);
        setFillViewSource(questionInfo.getTK(), isRight);
        // The card is added to this view through the handler, on the handler's thread.
        Message m = Message.obtain(handler, () -> addView(view));
        m.what = 3;
        m.obj = view;
        handler.sendMessage(m);
    }

    /**
     * Adds one card per choice question to choiceContainer in list order, and an empty list adds
     * nothing. choiceContainer must already be set, and in this class only setContentDataSource
     * sets it.
     */
    public void setChoiceViewSource(List<ChoiceQuestionInfo> choiceQuestionInfos, int isRight) {
        for (ChoiceQuestionInfo choiceQuestionInfo : choiceQuestionInfos) {
            inflater = LayoutInflater.from(getContext());
            setOrientation(VERTICAL);
            View view = inflater.inflate(R.layout.layout_choice_view, null);
            LinearLayout my_answer_lay = (LinearLayout) view.findViewById(R.id.my_answer_lay);
            // Choice cards never show the student's own-answer row; the chosen option is
            // highlighted instead by setOptionDataSource.
            my_answer_lay.setVisibility(GONE);
            TextView contentTxt = (TextView) view.findViewById(R.id.content_txt);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.pic_image);
            VoiceLView voiceLView = (VoiceLView) view.findViewById(R.id.listen_btn);
            // Points the shared field at this card's option area so that the setOptionDataSource
            // calls below add their rows here.
            optionContainer = (LinearLayout) view.findViewById(R.id.option_container);
            TextView success_option = (TextView) view.findViewById(R.id.success_option);
            TextView answer_analysis = (TextView) view.findViewById(R.id.answer_analysis);
            TextView answer_error_txt = (TextView) view.findViewById(R.id.answer_error_txt);
            TextView total_stu_txt = (TextView) view.findViewById(R.id.total_stu_txt);
            TextView error_rate = (TextView) view.findViewById(R.id.error_rate);
            TextView success_answer_txt = (TextView) view.findViewById(R.id.success_answer_txt);
            // isRight comes from the caller and applies to every nested card alike: 1 makes the
            // correct-answer texts green, any other value makes them black.
            if (isRight == 1) {
                success_answer_txt.setTextColor(getContext().getResources().getColor(R.color.green_option));
                success_option.setTextColor(getContext().getResources().getColor(R.color.green_option));
            } else {
                success_answer_txt.setTextColor(getContext().getResources().getColor(R.color.black));
                success_option.setTextColor(getContext().getResources().getColor(R.color.black));
            }
            contentTxt.setText(choiceQuestionInfo.getIndex() + "." + choiceQuestionInfo.getqContent());
            if (TextUtils.isEmpty(choiceQuestionInfo.getqImgUrl())) {
                simpleDraweeView.setVisibility(View.GONE);
            } else {
                simpleDraweeView.setVisibility(View.VISIBLE);
                simpleDraweeView.setImageURI(Uri.parse(choiceQuestionInfo.getqImgUrl()));
            }
            if (TextUtils.isEmpty(choiceQuestionInfo.getqAudioUrl())) {
                voiceLView.setVisibility(GONE);
            } else {
                voiceLView.setVisibility(VISIBLE);
                voiceLView.bindData(VoiceLView.MediaFrom.REMOTE, DimensionUtils.getFullUrl(choiceQuestionInfo.getqAudioUrl()), statusObservable);
            }
            // The error count and the total are shown side by side. For example, 3 wrong out of 40
            // shows 3 and /40.
            answer_error_txt.setText(String.format("%s", choiceQuestionInfo.getWrongNum()));
            total_stu_txt.setText("/" + choiceQuestionInfo.getTotalNum());
            error_rate.setText(choiceQuestionInfo.getWorryPercent());
            success_option.setText(choiceQuestionInfo.getSuccessOption());
            answer_analysis.setText("答案解析：\n" + choiceQuestionInfo.getAnswerAnalysis());
            // Options are added in list order into this card before the card itself joins
            // choiceContainer.
            for (OptionInfo optionInfo : choiceQuestionInfo.getOptions()) {
                setOptionDataSource(optionInfo, choiceQuestionInfo);
            }
            choiceContainer.addView(view);
        }
    }

    /**
     * Adds one option row to optionContainer, which must point at the current choice card; within
     * this class it is called only from setChoiceViewSource.
     */
    public void setOptionDataSource(OptionInfo optionInfo, ChoiceQuestionInfo choiceQuestionInfo) {
        inflater = LayoutInflater.from(getContext());
        setOrientation(VERTICAL);
        View optionView = inflater.inflate(R.layout.layout_choice_view_option, null);
        TextView indexTxt = (TextView) optionView.findViewById(R.id.index_txt);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) optionView.findViewById(R.id.content_pic_view);
        TextView contentTxt = (TextView) optionView.findViewById(R.id.content_txt);
        indexTxt.setText(optionInfo.getOptIndex());
        // Only the option whose index equals the student's answer is highlighted: a green oval
        // when the question's own isRight is 1, a red oval when it is 0. Every other option is
        // plain black, and so is the chosen one when isRight has any other value. For example, if
        // the student chose B and isRight is 0, B is red and A, C and D are black.
        if (choiceQuestionInfo.getIsRight() == 1 && optionInfo.getOptIndex().equals(choiceQuestionInfo.getUserOptIndex())) {
            indexTxt.setBackgroundResource(R.drawable.shape_oval_green_option);
            indexTxt.setTextColor(getResources().getColor(R.color.white));
            contentTxt.setTextColor(getResources().getColor(R.color.green_option));
        } else if (choiceQuestionInfo.getIsRight() == 0 && optionInfo.getOptIndex().equals(choiceQuestionInfo.getUserOptIndex())) {
            indexTxt.setBackgroundResource(R.drawable.shape_oval_red);
            indexTxt.setTextColor(getResources().getColor(R.color.white));
            contentTxt.setTextColor(getResources().getColor(R.color.red_option));
        } else {
            // Resource 0 removes any background.
            indexTxt.setBackgroundResource(0);
            indexTxt.setTextColor(getResources().getColor(R.color.black));
            contentTxt.setTextColor(getResources().getColor(R.color.black));
        }
        if (TextUtils.isEmpty(optionInfo.getOptImgUrl())) {
            simpleDraweeView.setVisibility(GONE);
        } else {
            simpleDraweeView.setVisibility(VISIBLE);
            simpleDraweeView.setImageURI(Uri.parse(optionInfo.getOptImgUrl()));
        }
        contentTxt.setText(optionInfo.getOptContent());
        optionContainer.addView(optionView);
    }


    /**
     * Adds one card per fill-in question to choiceContainer, after the choice cards, in list
     * order. setContentDataSource must have set choiceContainer first.
     */
    public void setFillViewSource(List<FillQuestionInfo> fillQuestionInfos, int isRight) {
        for (FillQuestionInfo fillQuestionInfo : fillQuestionInfos) {
            inflater = LayoutInflater.from(getContext());
            setOrientation(LinearLayout.VERTICAL);
            View view = inflater.inflate(R.layout.layout_choice_view, null);
            LinearLayout my_answer_lay = (LinearLayout) view.findViewById(R.id.my_answer_lay);
            TextView my_answer_txt = (TextView) view.findViewById(R.id.my_answer_txt);
            // The row is shown with the student's text here and hidden again below when isRight is
            // 1, so the student's answer appears only for other values.
            my_answer_lay.setVisibility(VISIBLE);
            my_answer_txt.setText(fillQuestionInfo.getStuContent());
            TextView contentTxt = (TextView) view.findViewById(R.id.content_txt);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.pic_image);
            VoiceLView voiceLView = (VoiceLView) view.findViewById(R.id.listen_btn);
            TextView answer_error_txt = (TextView) view.findViewById(R.id.answer_error_txt);
            TextView total_stu_txt = (TextView) view.findViewById(R.id.total_stu_txt);
            TextView error_rate = (TextView) view.findViewById(R.id.error_rate);
            TextView success_option = (TextView) view.findViewById(R.id.success_option);
            TextView answer_analysis = (TextView) view.findViewById(R.id.answer_analysis);
            TextView success_answer_txt = (TextView) view.findViewById(R.id.success_answer_txt);
            if (isRight == 1) {
                my_answer_lay.setVisibility(View.GONE);
                success_answer_txt.setTextColor(getContext().getResources().getColor(R.color.green_option));
                success_option.setTextColor(getContext().getResources().getColor(R.color.green_option));
            } else {
                my_answer_lay.setVisibility(VISIBLE);
                success_answer_txt.setTextColor(getContext().getResources().getColor(R.color.black));
                success_option.setTextColor(getContext().getResources().getColor(R.color.black));
            }
            contentTxt.setText(fillQuestionInfo.getIndex() + "." + fillQuestionInfo.getqContent());
            if (TextUtils.isEmpty(fillQuestionInfo.getqImgUrl())) {
                simpleDraweeView.setVisibility(View.GONE);
            } else {
                simpleDraweeView.setVisibility(VISIBLE);
                simpleDraweeView.setImageURI(Uri.parse(fillQuestionInfo.getqImgUrl()));
            }
            if (TextUtils.isEmpty(fillQuestionInfo.getqAudioUrl())) {
                voiceLView.setVisibility(GONE);
            } else {
                voiceLView.setVisibility(VISIBLE);
                voiceLView.bindData(VoiceLView.MediaFrom.REMOTE, DimensionUtils.getFullUrl(fillQuestionInfo.getqAudioUrl()), statusObservable);
            }
            answer_error_txt.setText(String.format("%s", fillQuestionInfo.getWrongNum()));
            total_stu_txt.setText("/" + fillQuestionInfo.getTotalNum());
            error_rate.setText(fillQuestionInfo.getWorryPercent());
            // The correct-answer slot is filled from getOptContent, whereas choice cards use
            // getSuccessOption.
            success_option.setText(fillQuestionInfo.getOptContent());
            // The analysis text is prefixed by a fixed label and a line break.
            answer_analysis.setText("答案解析：\n" + fillQuestionInfo.getAnswerAnalysis());
            // Each fill-in card joins the header's option area after any choice cards already
            // added.
            choiceContainer.addView(view);
        }
    }
}
