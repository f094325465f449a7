/*
 * Renders one fill-in question into this vertical layout, reusing the choice question layout. It
 * shows the question text, an optional picture and audio button, the student's answer,
 * wrong-answer counts, the correct content and the analysis. Like ChoiceView, it sends the filled
 * body to the given handler with what 2, as a message whose callback adds it to this view on the
 * handler's thread. No option rows are built.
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
import com.brinevan.xnt.logic.model.parent.paper.FillQuestionInfo;

/**
 * 填空题内容显示
 *
 */
public class FillView extends LinearLayout {

    /**
     * Kept from the latest setContentDataSource call.
     */
    private FillQuestionInfo question;
    private LayoutInflater inflater;

    private LinearLayout optionContainer;

    public FillView(Context context) {
        super(context, null);
    }

    public FillView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, -1);

    }

    public FillView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shared tracker for the audio button, which must be set before setContentDataSource for the
     * button to receive it.
     */
    private MediaStatusTracker statusObservable;

    public void setStatusObservable(MediaStatusTracker statusObservable) {
        this.statusObservable = statusObservable;
    }

    /**
     * Position 1 hides the student's answer row and colours the correct answer green. Any other
     * value, such as the fragment's 0, shows the student's answer and keeps both texts black.
     */
    public void setContentDataSource(FillQuestionInfo question, final Handler handler, int position) {
        this.question = question;
        inflater = LayoutInflater.from(getContext());
        this.setOrientation(VERTICAL);
        View view = inflater.inflate(R.layout.layout_choice_view, null);
        LinearLayout myAnswerLay = (LinearLayout) view.findViewById(R.id.my_answer_lay);
        //我的答案
        TextView myAnswerTxt = (TextView) view.findViewById(R.id.my_answer_txt);
        // Filled before the position check, so the text is set even when position 1 hides its row.
        myAnswerTxt.setText(question.getStuContent());
        TextView contentTxt = (TextView) view.findViewById(R.id.content_txt);
        SimpleDraweeView picImage = (SimpleDraweeView) view.findViewById(R.id.pic_image);
        VoiceLView listenBtn = (VoiceLView) view.findViewById(R.id.listen_btn);
        optionContainer = (LinearLayout) view.findViewById(R.id.option_container);
        //答案显示区域
        TextView answerErrorTxt = (TextView) view.findViewById(R.id.answer_error_txt);
        TextView totalStuTxt = (TextView) view.findViewById(R.id.total_stu_txt);
        TextView errorRate = (TextView) view.findViewById(R.id.error_rate);
        //答对情况
        TextView successOption = (TextView) view.findViewById(R.id.success_option);
        //答案解析
        TextView answerAnalysis = (TextView) view.findViewById(R.id.answer_analysis);
        //正确答案
        TextView successAnswerTxt = (TextView) view.findViewById(R.id.success_answer_txt);
        if (position == 1) {
            myAnswerLay.setVisibility(GONE);
            successAnswerTxt.setTextColor(getContext().getResources().getColor(R.color.green_option));
            successOption.setTextColor(getContext().getResources().getColor(R.color.green_option));
        } else {
            myAnswerLay.setVisibility(VISIBLE);
            successAnswerTxt.setTextColor(getContext().getResources().getColor(R.color.black));
            successOption.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        // Prefixed with the question's index, so index 2 gives "2." before the content.
        contentTxt.setText(question.getIndex() + "." + question.getqContent());
        if (TextUtils.isEmpty(question.getqImgUrl())) {
            picImage.setVisibility(GONE);
        } else {
            picImage.setVisibility(VISIBLE);
            picImage.setImageURI(Uri.parse(question.getqImgUrl()));
        }
        // Same rule as ChoiceView: the button shows only for a non-empty audio URL, which is
        // expanded by DimensionUtils.getFullUrl.
        if (!TextUtils.isEmpty(question.getqAudioUrl())) {
            listenBtn.setVisibility(VISIBLE);
            listenBtn.bindData(VoiceLView.MediaFrom.REMOTE, DimensionUtils.getFullUrl(question.getqAudioUrl()), statusObservable);
        } else {
            listenBtn.setVisibility(GONE);
        }
        answerErrorTxt.setText(String.format("%s", question.getWrongNum()));
        totalStuTxt.setText("/" + question.getTotalNum());
        errorRate.setText(question.getWorryPercent());
        // The correct-answer line shows getOptContent here, where ChoiceView shows
        // getSuccessOption.
        successOption.setText(question.getOptContent());
        answerAnalysis.setText("答案解析：\n" + question.getAnswerAnalysis());
        // Queued before the fragment's what 0 message for this view, so the body is inside the
        // FillView before the FillView reaches the container.
        Message msg = Message.obtain(handler, () -> addView(view));
        msg.obj = view;
        msg.what = 2;
        handler.sendMessage(msg);
    }

}
