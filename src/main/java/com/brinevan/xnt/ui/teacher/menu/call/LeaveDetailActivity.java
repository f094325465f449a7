/*
 * Shows one leave application, loaded by the "applicationId" extra, and lets the teacher approve
 * it or reject it with a reply. Approving sends code 2 at once. Rejecting raises the keyboard,
 * which reveals a reply bar, and its send button sends code 1 with the typed text. After a
 * successful approval request the record is reloaded and redrawn, and leaving by back or the left
 * title button returns the current status in the "status" extra.
 */
package com.brinevan.xnt.ui.teacher.menu.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.base.helper.KeyboardListener;
import com.android.baseline.framework.ui.activity.base.helper.SoftInputHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.parent.msg.LeaveRecordInfo;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.VoiceView;

public class LeaveDetailActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.head_icon)
    private SimpleDraweeView headIcon;

    @InjectView(viewId = R.id.leave_stu)
    private TextView leaveStuTxt;

    @InjectView(viewId = R.id.class_name)
    private TextView classNameTxt;

    @InjectView(viewId = R.id.leave_time)
    private TextView leaveTimeTxt;

    @InjectView(viewId = R.id.leave_type)
    private TextView leaveTypeTxt;

    @InjectView(viewId = R.id.leave_content)
    private TextView leaveContentTxt;

    @InjectView(viewId = R.id.no_leave_btn)
    private TextView noLeaveBtn;

    @InjectView(viewId = R.id.yes_leave_btn)
    private TextView yesLeaveBtn;

    @InjectView(viewId = R.id.voice_view)
    private VoiceView voiceView;

    @InjectView(viewId = R.id.create_time)
    private TextView createTimeTxt;

    @InjectView(viewId = R.id.input_edit_lay)
    private View inputEditLay;

    @InjectView(viewId = R.id.send_btn)
    private TextView sendBtn;

    @InjectView(viewId = R.id.spr_txt)
    private TextView sprTxt;

    @InjectView(viewId = R.id.sp_img)
    private ImageView spImg;

    @InjectView(viewId = R.id.reply_edit)
    private EditText replyEdit;

    @InjectView(viewId = R.id.jj_lay)
    private View jjLay;

    @InjectView(viewId = R.id.jj_txt)
    private TextView jjTxt;

    @InjectView(viewId = R.id.sp_lay)
    private View spLay;

    @InjectView(viewId = R.id.content_view)
    private View contentView;

    private SchoolApiClient api;

    private String applicationId;

    /**
     * Replaced by each getSingleLeaveData reply; approveLeave sends this record's getId(), not
     * applicationId.
     */
    private LeaveRecordInfo leaveRecord = new LeaveRecordInfo();

    /**
     * Playback state handed to voiceView when the record's audio is bound.
     */
    private MediaStatusStore voicePlayer;

    /**
     * Returned to the caller by finishWithResult. showLeaveInfo takes it from the record, and it
     * is overwritten with 1 or 2 when a reject or approve request is sent.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_leave_detail);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "请假申请", false);
        // Kept so the record can be reloaded after an approval succeeds.
        applicationId = getIntent().getStringExtra("applicationId");
        voicePlayer = new MediaStatusStore();
        api = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        showLoading();
        api.loadSingleLeave(applicationId);
        initInputBox();
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * Ties the reply bar to the keyboard: the bar shows, with focus in replyEdit, only while the
     * keyboard is up, and it hides when the keyboard hides.
     */
    private void initInputBox() {
        SoftInputHelper.setKeyboardListener(this, contentView, new KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                inputEditLay.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardShown() {
                inputEditLay.setVisibility(View.VISIBLE);
                // Focus is enabled again here because sending a reply turns it off.
                replyEdit.setFocusable(true);
                replyEdit.setFocusableInTouchMode(true);
                replyEdit.requestFocus();
            }
        });
        replyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button appears only when the field has text, so an empty reply can't be
                // sent from it.
                if (TextUtils.isEmpty(editable.toString())) {
                    sendBtn.setVisibility(View.GONE);
                } else {
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a rejection (code 1) with the typed reply, then clears the field and
                // removes its focus so the next keyboard opening starts from an empty input.
                SoftInputHelper.hideSoftInputFor(LeaveDetailActivity.this, replyEdit);
                showLoading();
                api.approveLeave(leaveRecord.getId(), 1, replyEdit.getText().toString());
                replyEdit.setFocusable(false);
                replyEdit.setFocusableInTouchMode(false);
                replyEdit.setText("");
                status = 1;
            }
        });
    }


    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getSingleLeaveData:
                leaveRecord = ((InfoResult<LeaveRecordInfo>) msg.obj).getData();
                // Each load, including the one after an approval, redraws the whole screen from
                // the new record.
                showLeaveInfo();
                break;
            case R.id.approveLeave:
                // On success the record is fetched again, so the status and approver shown come
                // from the server.
                if (checkResult(msg)) {
                    showMessage("审批成功！");
                    showLoading();
                    api.loadSingleLeave(applicationId);
                }
                break;
        }
    }

    /**
     * Fills the screen from leaveRecord and picks the layout from its status; a status other than
     * 0, 1 or 2 leaves those views as they were. It also resets status from the record and
     * reattaches both button listeners on every load.
     */
    private void showLeaveInfo() {
        createTimeTxt.setText(leaveRecord.getCreateDate());
        Phoenix.with(headIcon).load(leaveRecord.getHeadIcon());
        status = leaveRecord.getStatus();
        leaveStuTxt.setText(String.format("%s的请假", leaveRecord.getStuName()));
        classNameTxt.setText(String.format("请假班级：%s", leaveRecord.getClassName()));
        leaveTimeTxt.setText(String.format("请假课时：%s", leaveRecord.getCourseTime()));
        leaveTypeTxt.setText(String.format("请假类型：%s", leaveRecord.getApplicationReasonType()));
        leaveContentTxt.setText(leaveRecord.getApplicationReason());

        voiceView.bind(VoiceView.MediaFrom.REMOTE, leaveRecord.getFilePath(), voicePlayer, TimeFormatUtil.formatDuration(leaveRecord.getAudioTimespan()), 0);

        // Status: 0 pending, 1 rejected, 2 approved
        if (leaveRecord.getStatus() == 0) {
            // Pending: only the decision buttons in spLay are shown, with no approver or stamp.
            jjLay.setVisibility(View.GONE);
            spLay.setVisibility(View.VISIBLE);
            sprTxt.setVisibility(View.GONE);
            spImg.setVisibility(View.GONE);
        } else if (leaveRecord.getStatus() == 1) {
            // Rejected: the reject reason, the approver and the sp_no stamp are shown, and the
            // decision buttons are hidden.
            jjLay.setVisibility(View.VISIBLE);
            jjTxt.setText(leaveRecord.getRejectReason());
            sprTxt.setVisibility(View.VISIBLE);
            spLay.setVisibility(View.GONE);
            sprTxt.setText(String.format("审批人：%s", leaveRecord.getModifyBy()));
            spImg.setVisibility(View.VISIBLE);
            spImg.setBackgroundResource(R.drawable.sp_no);
        } else if (leaveRecord.getStatus() == 2) {
            jjLay.setVisibility(View.GONE);
            spLay.setVisibility(View.GONE);
            sprTxt.setVisibility(View.VISIBLE);
            sprTxt.setText(String.format("审批人：%s", leaveRecord.getModifyBy()));
            spImg.setVisibility(View.VISIBLE);
            spImg.setBackgroundResource(R.drawable.sp_yes);
        }

        noLeaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting needs a reply, so this only raises the keyboard; the request is sent
                // later from sendBtn.
                SoftInputHelper.showSoftInput(LeaveDetailActivity.this, replyEdit);
            }
        });

        yesLeaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Approval sends code 2 with an empty reply.
                api.approveLeave(leaveRecord.getId(), 2, "");
                status = 2;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult as well, so the caller always receives a status.
        finishWithResult();
    }

    private void finishWithResult(){
        // Stops the shared player so the application's audio does not keep playing after the
        // screen closes.
        AudioPlayer.getInstance().stop();
        Intent intent = new Intent();
        intent.putExtra("status",status);
        // Always RESULT_OK, so CallTheRollActivity updates the row whether or not anything
        // changed; the row then shows the status loaded or last chosen here.
        setResult(RESULT_OK,intent);
        finish();
    }

}
