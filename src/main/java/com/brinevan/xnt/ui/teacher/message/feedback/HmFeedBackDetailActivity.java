/*
 * Shows one feedback entry sent to the head teacher and lets the user reply to it. onContentReady
 * reads the mailbox id from the intent and asks SchoolApiClient for the detail. The answer comes
 * back through handleMainMessage, which passes it to showDetail to fill the header, a photo grid
 * and the list of existing replies. A reply moves from the reply button to the keyboard listener,
 * which reveals the input bar, and then to the send button, which posts the text. A successful
 * reply starts a fresh detail load, so showDetail runs again and rebuilds the reply list.
 */
package com.brinevan.xnt.ui.teacher.message.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.base.helper.SoftInputHelper;
import com.android.baseline.framework.ui.activity.base.helper.KeyboardListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.parent.my.FeedbackReplyInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.hm.HeadMasterDetailInfo;
import com.brinevan.xnt.ui.parent.menu.headmaster.feedback.PhotoGridAdapter;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HmFeedBackDetailActivity extends MyBasicActivty {

        /**
         * The root view that SoftInputHelper watches to detect the keyboard showing and hiding.
         */
        @InjectView(viewId = R.id.content_view)
        private View contentView;
        @InjectView(viewId = R.id.cancle_btn)
        private TextView cancleBtn;
        @InjectView(viewId = R.id.send_btn)
        private TextView sendBtn;
        @InjectView(viewId = R.id.input_edit_lay)
        private View inputEditLay;
        @InjectView(viewId = R.id.reply_time_txt)
        private TextView replyTimeTxt;
        @InjectView(viewId = R.id.reply_user_name_txt)
        private TextView replyUserNameTxt;
        @InjectView(viewId = R.id.class_name_txt)
        private TextView classNameTxt;
        @InjectView(viewId = R.id.kc_name_txt)
        private TextView kcNameTxt;
        @InjectView(viewId = R.id.teahcer_name_txt)
        private TextView teahcerNameTxt;
        @InjectView(viewId = R.id.feedback_context_txt)
        private TextView feedbackContextTxt;
        @InjectView(viewId = R.id.recyclerview)
        private RecyclerView recyclerView;
        @InjectView(viewId = R.id.tel_lay)
        private View telLay;
        @InjectView(viewId = R.id.reply_lay)
        private LinearLayout replyLay;
        /**
         * replyBtnLay and reply_btn_lay are both bound to the reply_btn_lay id. showDetail
         * restyles the view through the ImageView-typed field and sets its click listener through
         * the View-typed one.
         */
        @InjectView(viewId = R.id.reply_btn_lay)
        private ImageView replyBtnLay;
        @InjectView(viewId = R.id.reply_edit)
        private EditText replyEdit;
        @InjectView(viewId = R.id.center_line)
        private View centerLine;
        @InjectView(viewId = R.id.reply_btn_lay)
        private View reply_btn_lay;

        /**
         * Read from the intent extra and used as the title bar text.
         */
        private String titleName;
        /**
         * The id sent with both the detail load and the reply. It starts as the intent's mailBoxId
         * extra and is overwritten with the loaded detail's id when the reply button is tapped.
         */
        private String mailboxId;
        /**
         * Created through attachLogic. Its results arrive as messages in handleMainMessage, where
         * msg.what is the request's resource id.
         */
        private SchoolApiClient presenter;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Only the layout is set here. Extras, views and the first request are handled in
                // onContentReady.
                setContentView(R.layout.activity_feedback_history);
        }

        @Override
        protected void onContentReady() {
                super.onContentReady();
                titleName = getIntent().getStringExtra("titleName");
                setupTitleBar(true, titleName, false);
                setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                finishWithResult();
                        }
                });
                presenter = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
                mailboxId=getIntent().getStringExtra("mailBoxId");
                showLoading();
                presenter.loadHmFeedbackDetail(mailboxId);

                // The input bar follows the keyboard: it appears and takes focus when the keyboard
                // shows, and it is hidden whenever the keyboard goes away.
                SoftInputHelper.setKeyboardListener(this,contentView,new KeyboardListener(){
                        @Override
                        public void onKeyboardHidden() {
                                inputEditLay.setVisibility(View.GONE);

                        }

                        @Override
                        public void onKeyboardShown() {
                                inputEditLay.setVisibility(View.VISIBLE);
                                // Focusability is switched back on here because cancel and send
                                // switch it off. Without it, requestFocus would not move focus
                                // into the edit box.
                                replyEdit.setFocusable(true);
                                replyEdit.setFocusableInTouchMode(true);
                                replyEdit.requestFocus();
                        }
                });
                // Cancel hides the bar, empties the text and drops focus from the edit box, then
                // calls showSoftKeyboard.
                cancleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                inputEditLay.setVisibility(View.GONE);
                                replyEdit.setFocusable(false);
                                replyEdit.setText("");
                                replyEdit.setFocusableInTouchMode(false);
                                replyEdit.setText( "");
                                showSoftKeyboard();

                        }
                });
                sendBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Empty text only shows a message and returns, so the bar stays
                                // open and no request is sent.
                                if(TextUtils.isEmpty(replyEdit.getText().toString())){
                                        showMessage("回复内容不能为空");
                                        return;
                                }
                                inputEditLay.setVisibility(View.GONE);
                                replyEdit.setFocusable(false);
                                replyEdit.setFocusableInTouchMode(false);
                                showSoftKeyboard();
                                showLoading();
                                // The text is read for the request before the next line clears the
                                // box. Swapping the two lines would send an empty reply.
                                presenter.replyHmFeedback(mailboxId,replyEdit.getText().toString());
                                replyEdit.setText( "");
                        }
                });
        }
        /**
         * Requests the keyboard for replyEdit and then calls toggleSoftInput. The toggle flips
         * whatever state the keyboard is in, so the outcome depends on whether the keyboard is
         * already visible when this runs.
         */
        private void showSoftKeyboard(){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(replyEdit, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        @Override
        public void handleMainMessage(Message msg) {
                super.handleMainMessage(msg);
                switch (msg.what) {
                        // Only when checkResult accepts the message is its payload cast to the
                        // detail type and displayed.
                        case R.id.getHmFeedbackDetailData:
                                if (checkResult(msg)) {
                                        InfoResult<HeadMasterDetailInfo> result = (InfoResult<HeadMasterDetailInfo>) msg.obj;
                                        HeadMasterDetailInfo data = result.getData();
                                        showDetail(data);
                                }
                                break;
                        // After a successful reply the detail is loaded again. The new reply then
                        // appears through showDetail rather than being added to the view locally.
                        case R.id.replyHmFeedback:
                                if (checkResult(msg)) {
                                        replyEdit.setText("");
                                        showLoading();
                                        presenter.loadHmFeedbackDetail(mailboxId);
                                }
                                break;
                }
        }

        public void showDetail(final HeadMasterDetailInfo headMasterInfo) {
                replyTimeTxt.setText(headMasterInfo.getFeedbackDate());
                replyUserNameTxt.setText(String.format("来自：%s",headMasterInfo.getFbuserName()));
                classNameTxt.setText(String.format("班级：%s",headMasterInfo.getClassName()));
                kcNameTxt.setText(String.format("课程：%s",headMasterInfo.getCourseType()));
                teahcerNameTxt.setText(String.format("教师：%s",headMasterInfo.getClassTeacher()));
                feedbackContextTxt.setText(headMasterInfo.getFeedbackContent());

                // A vertical grid with three columns. A new layout manager is set each time
                // showDetail runs.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
                final List<MyPhotoInfo> photoInfoS = new ArrayList<>();
                // Each image becomes a MyPhotoInfo with photo type "1" and its URL, the type that
                // PhotoGridAdapter and the viewer receive. With a null or empty list, no adapter
                // is set in this call.
                List<WorkImageInfo> workImages=headMasterInfo.getUfimageInfoList();
                if(workImages!=null&&workImages.size()>0)
                {
                        for(WorkImageInfo i:workImages){
                                MyPhotoInfo s=new MyPhotoInfo();
                                s.setPhotoType("1");
                                s.setPhotoUrl(i.getUf_imageUrl());
                                photoInfoS.add(s);
                        }
                        PhotoGridAdapter photoAdp = new PhotoGridAdapter(R.layout.activity_work_detail_item, photoInfoS, this,0);
                        recyclerView.setAdapter(photoAdp);
                        photoAdp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        Intent intent = new Intent(HmFeedBackDetailActivity.this, PhotoAndVideoActivity.class);
                                        // The whole list and the tapped position go to the viewer.
                                        // The cast to Serializable selects the putExtra overload
                                        // that stores the list as a serializable extra.
                                        intent.putExtra("photoInfos", (Serializable) photoInfoS);
                                        intent.putExtra("position", position);
                                        startActivity(intent);
                                }
                        });
                }
                telLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                dialPhone(headMasterInfo.getFbuserTel());
                        }
                });
                reply_btn_lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // The reply target is reset to the loaded detail's id before the
                                // keyboard is requested. The keyboard listener then reveals the
                                // input bar.
                                mailboxId = headMasterInfo.getMailboxId();
                                showSoftKeyboard();
                        }
                });
                List<FeedbackReplyInfo> feedbackReplys = headMasterInfo.getHmfbreplyInfoList();
                // The reply container is cleared first because showDetail runs again after each
                // successful reply. Without this, earlier reply rows would be added a second time.
                replyLay.removeAllViews();
                if (feedbackReplys != null && feedbackReplys.size() > 0) {
                        // When replies exist, the reply button gets the gray background and
                        // pressed icon, and the centre line turns yellow. The else branch sets the
                        // yellow background, the normal icon and a white line.
                        replyBtnLay.setBackgroundResource(R.drawable.shape_circle_gray_right);
                        replyBtnLay.setImageResource(R.drawable.reply_btn_pressed);
                        replyLay.setVisibility(View.VISIBLE);
                        centerLine.setBackgroundColor(getResources().getColor(R.color.login_yellow));
                        for (int i = 0; i < feedbackReplys.size(); i++) {
                                FeedbackReplyInfo f = feedbackReplys.get(i);
                                // The row is inflated without a parent, so its root layout params
                                // are dropped and addView applies the LinearLayout's defaults.
                                View view = LayoutInflater.from(this).inflate(R.layout.teacher_activity_feedback_history_reply_item, null);
                                TextView txtView = (TextView) view.findViewById(R.id.reply_txt);
                                final TextView timeTxt = (TextView) view.findViewById(R.id.reply_time);
                                View line = view.findViewById(R.id.reply_line);
                                // The name plus the colon forms a prefix that is coloured black
                                // when the name is not empty. For example, a 4-character name
                                // gives a 5-character prefix, and the span covers indices 0 to 5
                                // with the end excluded. A null name becomes the text "null" in
                                // the prefix but gets no colour, because TextUtils.isEmpty treats
                                // null as empty.
                                String replyUserName = f.getFbreplyUserName()+"：";
                                String title = replyUserName + f.getFbreplyContent();
                                SpannableStringBuilder style = new SpannableStringBuilder(title);
                                if (!TextUtils.isEmpty(f.getFbreplyUserName())) {
                                        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, replyUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                txtView.setText(style);
                                timeTxt.setText(f.getFbreplyDate());
                                // The divider under a row is hidden for a single reply and for the
                                // last row. With three replies, it shows under the first two only.
                                if (feedbackReplys.size() <= 1) {
                                        line.setVisibility(View.GONE);
                                } else {
                                        if (i == feedbackReplys.size() - 1) {
                                                line.setVisibility(View.GONE);
                                        }else{
                                                line.setVisibility(View.VISIBLE);
                                        }
                                }



                                replyLay.addView(view);
                        }
                } else {
                        replyLay.setVisibility(View.GONE);
                        replyBtnLay.setBackgroundResource(R.drawable.shape_circle_yellow_right);
                        replyBtnLay.setImageResource(R.drawable.reply_btn_nomal);
                        centerLine.setBackgroundColor(getResources().getColor(R.color.white));
                }
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in and does not place the call
         * itself. A null tel produces the URI "tel:null".
         */
        public void dialPhone(String tel) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                startActivity(intent);
        }

        /**
         * Back is routed through finishWithResult, so the caller receives RESULT_OK here as it
         * does from the title's left button.
         */
        @Override
        public void onBackPressed() {
                finishWithResult();
        }

        /**
         * RESULT_OK is set whether or not a reply was sent.
         */
        private void finishWithResult() {
                setResult(RESULT_OK);
                finish();
        }
}
