/*
 * Builds a report card for a reading question and attaches it to this vertical layout.
 * setContentDataSource inflates a header card with the question text, an optional image and
 * optional remote audio, then fills the header's option area with one card per nested choice
 * question followed by one per nested fill-in question, and posts the header to a Handler that
 * adds it. setOptionDataSource relies on the optionContainer field, which setChoiceViewSource
 * points at each choice card in turn. Both nested builders add into the choiceContainer field, so
 * setContentDataSource has to run before either is called directly.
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
import com.brinevan.xnt.logic.model.parent.paper.OptionInfo;
import com.brinevan.xnt.logic.model.parent.paper.ReadQuestionInfo;
import com.zzhoujay.richtext.RichText;

import java.util.List;

/**
 * Renders a reading question and its nested choice and fill-in questions. The assembled card is
 * posted through a Handler, whose thread adds it to this layout.
 */
public class ReadView extends LinearLayout {

    /**
     * choiceContainer is the header card's option area and holds all nested cards. optionContainer
     * is the option area of the choice card currently being filled.
     */
    private LinearLayout optionContainer, choiceContainer;

    /**
     * Fetched again from the context in each builder method.
     */
    private LayoutInflater inflater;

    /**
     * Handed to every audio view at bind time, so setting it later does not change views that are
     * already bound.
     */
    private MediaStatusTracker statusObservable;

    public ReadView(Context context) {
        super(context, null);
    }

    public ReadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, -1);
    }

    public ReadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before setContentDataSource for the tracker to reach the audio views;
     * otherwise null is passed to bindData.
     */
    public void setStatusObservable(MediaStatusTracker statusObservable) {
        this.statusObservable = statusObservable;
    }

    /**
     * isRight is not used on the header. It is forwarded to the nested builders, where 1 turns the
     * correct-answer texts green and any other value turns them black.
     */
    public void setContentDataSource(ReadQuestionInfo questionInfo, Handler handler, int isRight) {
        inflater = LayoutInflater.from(getContext());
        setOrientation(VERTICAL);
        // With a null root, the layout's root layout_* attributes are dropped and default
        // parameters apply when the card is added.
        View view = inflater.inflate(R.layout.layout_choice_view, null);
        TextView contentTxt = (TextView) view.findViewById(R.id.content_txt);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.pic_image);
        VoiceLView voiceLView = (VoiceLView) view.findViewById(R.id.listen_btn);
        // The nested question cards go into the header's option area, and both nested builders
        // require this assignment.
        choiceContainer = (LinearLayout) view.findViewById(R.id.option_container);
        View wrongView = view.findViewById(R.id.wrong_view);
        View wrongLineView = view.findViewById(R.id.wrong_line);
        View successView = view.findViewById(R.id.success_view);
        TextView answer_analysis = (TextView) view.findViewById(R.id.answer_analysis);
        // Only this header text goes through RichText instead of setText. The nested questions below use
        // plain setText.
        RichText.from(questionInfo.getIndex() + "." + questionInfo.getqContent()).into(contentTxt);
        // A null or empty image URL hides the picture; otherwise the URL is parsed as given.
        if (TextUtils.isEmpty(questionInfo.getqImgUrl())) {
            simpleDraweeView.setVisibility(View.GONE);
        } else {
            simpleDraweeView.setVisibility(View.VISIBLE);
            simpleDraweeView.setImageURI(Uri.parse(questionInfo.getqImgUrl()));
        }

        // Only the audio URL is expanded with DimensionUtils.getFullUrl; the image URL is used
        // unchanged.
        if (TextUtils.isEmpty(questionInfo.getqAudioUrl())) {
            voiceLView.setVisibility(GONE);
        } else {
            voiceLView.setVisibility(VISIBLE);
            voiceLView.bindData(VoiceLView.MediaFrom.REMOTE, DimensionUtils.getFullUrl(questionInfo.getqAudioUrl()), statusObservable);
        }
        // The header shows no statistics, analysis or correctness marks, so those parts of the
        // shared layout are hidden.
        answer_analysis.setVisibility(GONE);
        wrongView.setVisibility(GONE);
        wrongLineView.setVisibility(GONE);
        successView.setVisibility(GONE);
        // Choice cards come before fill-in cards. Both are attached to the header synchronously,
        // before the header is posted.
        setChoiceViewSource(questionInfo.getXZ(), isRight);
        setFillViewSource(questionInfo.getTK(), isRight);
        // The card is added to this view through the handler, on the handler's thread.
        Message m = Message.obtain(handler, () -> addView(view));
        m.what = 4;
        m.obj = view;
        handler.sendMessage(m);
    }

    /**
     * Adds one card per choice question to choiceContainer in list order, and an empty list adds
     * nothing. It needs choiceContainer, which in this class only setContentDataSource sets.
     */
    public void setChoiceViewSource(List<ChoiceQuestionInfo> choiceQuestionInfos, int isRight) {
        for (ChoiceQuestionInfo choiceQuestionInfo : choiceQuestionInfos) {
            inflater = LayoutInflater.from(getContext());
            setOrientation(VERTICAL);
            View view = inflater.inflate(R.layout.layout_choice_view, null);
            LinearLayout my_answer_lay = (LinearLayout) view.findViewById(R.id.my_answer_lay);
            // Choice cards never show the student's own-answer row; the student's pick is
            // highlighted on the options instead.
            my_answer_lay.setVisibility(GONE);
            TextView contentTxt = (TextView) view.findViewById(R.id.content_txt);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.pic_image);
            VoiceLView voiceLView = (VoiceLView) view.findViewById(R.id.listen_btn);
            // Redirects the shared field to this card's option area so that setOptionDataSource
            // adds this question's options here.
            optionContainer = (LinearLayout) view.findViewById(R.id.option_container);
            TextView success_option = (TextView) view.findViewById(R.id.success_option);
            TextView answer_analysis = (TextView) view.findViewById(R.id.answer_analysis);
            TextView answer_error_txt = (TextView) view.findViewById(R.id.answer_error_txt);
            TextView total_stu_txt = (TextView) view.findViewById(R.id.total_stu_txt);
            TextView error_rate = (TextView) view.findViewById(R.id.error_rate);
            TextView success_answer_txt = (TextView) view.findViewById(R.id.success_answer_txt);
            // The caller's isRight applies to every nested card: 1 makes the correct-answer texts
            // green, any other value makes them black.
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
            // The wrong count and the total appear side by side. For example, 5 wrong out of 32
            // shows 5 and /32.
            answer_error_txt.setText(String.format("%s", choiceQuestionInfo.getWrongNum()));
            total_stu_txt.setText("/" + choiceQuestionInfo.getTotalNum());
            error_rate.setText(choiceQuestionInfo.getWorryPercent());
            success_option.setText(choiceQuestionInfo.getSuccessOption());
            answer_analysis.setText("答案解析：\n" + choiceQuestionInfo.getAnswerAnalysis());
            // Option rows are added in list order before this card is added to choiceContainer.
            for (OptionInfo optionInfo : choiceQuestionInfo.getOptions()) {
                setOptionDataSource(optionInfo, choiceQuestionInfo);
            }
            choiceContainer.addView(view);
        }
    }

    /**
     * Adds one option row to optionContainer, so that field must point at the current choice card;
     * in this class only setChoiceViewSource calls this.
     */
    public void setOptionDataSource(OptionInfo optionInfo, ChoiceQuestionInfo choiceQuestionInfo) {
        inflater = LayoutInflater.from(getContext());
        setOrientation(VERTICAL);
        View optionView = inflater.inflate(R.layout.layout_choice_view_option, null);
        TextView indexTxt = (TextView) optionView.findViewById(R.id.index_txt);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) optionView.findViewById(R.id.content_pic_view);
        TextView contentTxt = (TextView) optionView.findViewById(R.id.content_txt);
        indexTxt.setText(optionInfo.getOptIndex());
        // Only the option matching the student's answer is highlighted: a green oval if the
        // question's isRight is 1, a red oval if it is 0. All other options, and the chosen one
        // for any other isRight value, are black with no background. For example, if the student
        // picked C and isRight is 1, C is green and the rest are black.
        if (choiceQuestionInfo.getIsRight() == 1 && optionInfo.getOptIndex().equals(choiceQuestionInfo.getUserOptIndex())) {
            indexTxt.setBackgroundResource(R.drawable.shape_oval_green_option);
            indexTxt.setTextColor(getResources().getColor(R.color.white));
            contentTxt.setTextColor(getResources().getColor(R.color.green_option));
        } else if (choiceQuestionInfo.getIsRight() == 0 && optionInfo.getOptIndex().equals(choiceQuestionInfo.getUserOptIndex())) {
            indexTxt.setBackgroundResource(R.drawable.shape_oval_red);
            indexTxt.setTextColor(getResources().getColor(R.color.white));
            contentTxt.setTextColor(getResources().getColor(R.color.red_option));
        } else {
            // Background resource 0 clears any background.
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
     * Adds one card per fill-in question to choiceContainer after the choice cards;
     * setContentDataSource must already have set choiceContainer.
     */
    public void setFillViewSource(List<FillQuestionInfo> fillQuestionInfos, int isRight) {
        for (FillQuestionInfo fillQuestionInfo : fillQuestionInfos) {
            inflater = LayoutInflater.from(getContext());
            setOrientation(LinearLayout.VERTICAL);
            View view = inflater.inflate(R.layout.layout_choice_view, null);
            LinearLayout my_answer_lay = (LinearLayout) view.findViewById(R.id.my_answer_lay);
            TextView my_answer_txt = (TextView) view.findViewById(R.id.my_answer_txt);
            // The student's text is always filled in, but the row holding it is shown only when
            // isRight is not 1.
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
            // The own-answer row's visibility is set only here: hidden for 1 and shown for any
            // other value.
            if (isRight == 1) {
                my_answer_lay.setVisibility(View.GONE);
                success_answer_txt.setTextColor(getContext().getResources().getColor(R.color.green_option));
                success_option.setTextColor(getContext().getResources().getColor(R.color.green_option));
            } else {
                my_answer_lay.setVisibility(View.VISIBLE);
                success_answer_txt.setTextColor(getContext().getResources().getColor(R.color.black));
                success_option.setTextColor(getContext().getResources().getColor(R.color.black));
            }
            contentTxt.setText(fillQuestionInfo.getIndex() + "." + fillQuestionInfo.getqContent());
            if (TextUtils.isEmpty(fillQuestionInfo.getqImgUrl())) {
                simpleDraweeView.setVisibility(View.GONE);
            } else {
                simpleDraweeView.setVisibility(View.VISIBLE);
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
            // The correct-answer slot takes getOptContent here, whereas choice cards use
            // getSuccessOption.
            success_option.setText(fillQuestionInfo.getOptContent());
            // The analysis text follows a fixed label and a line break.
            answer_analysis.setText("答案解析：\n" + fillQuestionInfo.getAnswerAnalysis());
            // Each fill-in card joins the header's option area after the choice cards.
            choiceContainer.addView(view);
        }
    }
}
