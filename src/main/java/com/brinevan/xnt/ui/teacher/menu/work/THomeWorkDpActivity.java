/*
 * Lets a teacher grade one student's homework record by choosing a level from A to D, writing a
 * remark (optionally adding text picked on a template screen) and keeping one voice comment, then
 * sending it all through SchoolApiClient.submitJobEval. Launch extras give the record ID, whether
 * the page edits an existing evaluation (type 1, prefilled from a TWorkStuDpInfo parcel) and where
 * to go after success. The recorder button and the VoiceView playback bar take turns on screen: a
 * finished recording swaps in the bar, and deleting swaps the recorder back and clears the audio
 * state. Submit is refused while recording is active or paused, or before a level is chosen, and
 * leaving asks for confirmation.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuDpInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaRecorderWrapper;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.RecoderButton;
import com.brinevan.xnt.ui.view.player.VoiceView;

/**
 * Receives finished recordings from its own RecoderButton and item clicks, such as the delete
 * button, from the VoiceView.
 */
public class THomeWorkDpActivity extends MyBasicActivty
        implements ItemChosenListener, RecoderButton.RecordListener {


    @InjectView(viewId = R.id.recoder_view)
    private RecoderButton recoderView;
    @InjectView(viewId = R.id.voice_view_bottom)
    private VoiceView voiceViewBottom;

    @InjectView(viewId = R.id.dp_txt)
    private TextView dpTxt;
    @InjectView(viewId = R.id.zj_lay)
    private View zjLay;

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImg;
    @InjectView(viewId = R.id.teacher_name_txt)
    private TextView teacherNameTxt;
    @InjectView(viewId = R.id.mb_img)
    private ImageView mbImg;
    @InjectView(viewId = R.id.wz_edit)
    private EditText wzEdit;

    @InjectView(viewId = R.id.a_lay)
    private View aLay;
    @InjectView(viewId = R.id.a_img)
    private ImageView aImg;
    @InjectView(viewId = R.id.a_txt)
    private TextView aTxt;

    @InjectView(viewId = R.id.b_lay)
    private View bLay;
    @InjectView(viewId = R.id.b_img)
    private ImageView bImg;
    @InjectView(viewId = R.id.b_txt)
    private TextView bTxt;

    @InjectView(viewId = R.id.c_lay)
    private View cLay;
    @InjectView(viewId = R.id.c_img)
    private ImageView cImg;
    @InjectView(viewId = R.id.c_txt)
    private TextView cTxt;

    @InjectView(viewId = R.id.d_lay)
    private View dLay;
    @InjectView(viewId = R.id.d_img)
    private ImageView dImg;
    @InjectView(viewId = R.id.d_txt)
    private TextView dTxt;

    @InjectView(viewId = R.id.submit_btn)
    private Button submitBtn;

    private TWorkStuDpInfo stuDpInfo;

    /**
     * Path of a recording made on this screen; empty means there is no new local audio to upload,
     * and deleting the voice empties it again.
     */
    private String localAudioPath = "";
    /**
     * Jid of the existing evaluation, filled only in edit mode; it stays empty for a new
     * evaluation and is passed to submit as it is.
     */
    private String jid = "";
    /**
     * File ID of the previously saved remote audio, set only when the teacher deletes that audio
     * in edit mode, so submit can send it along with any new recording.
     */
    private String delAudioFileId = "";

    private SchoolApiClient submitApi;

    /**
     * Homework record being graded, read from the JobRecordID extra.
     */
    private String jobRecordId;

    /**
     * One playback state object shared by every VoiceView bind on this screen, for both remote and
     * local audio.
     */
    private MediaStatusStore voicePlayer;

    /**
     * Length of the current voice comment in milliseconds, 0 after deletion; submit sends it as a
     * decimal string.
     */
    private long audioDuration;
    private UserInfo userInfo;

    /**
     * 1 means edit an existing evaluation; any other value, 0 by default, starts with a blank
     * form.
     */
    private int pageType;
    /**
     * 0 opens the success screen after submit; any other value returns RESULT_OK to the caller
     * instead.
     */
    private int fromSource;

    /**
     * A, B, C or D once a tile is chosen; null until then, which blocks submit.
     */
    private String evalLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_home_work_dp);
    }


    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "", false);
        setLeftButtonIconSize(R.drawable.left_finsh, AppUtils.dpToPx(this, 14.0f)
                , AppUtils.dpToPx(this, 14.0f));
        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        jobRecordId = getIntent().getStringExtra("JobRecordID");
        pageType = getIntent().getIntExtra("type", 0);
        fromSource = getIntent().getIntExtra("from", 0);

        stuDpInfo = getIntent().getParcelableExtra("tWorkStuDpInfo");

        submitApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        voicePlayer = new MediaStatusStore();

        // Runs after stuDpInfo and voicePlayer are set, because prefilling reads the parcel and
        // binds remote audio to the player; in edit mode the parcel must be present.
        if (pageType == 1) {
            //编辑
            fillFromJobEval();
        }
        userInfo = MyDroid.getInstance().getUserInfo();
        // Identity type "9" hides the zj_lay section; every other type shows it.
        if (userInfo.getUserIdentityType().equals("9")) {
            dpTxt.setText("");
            zjLay.setVisibility(View.GONE);
        } else {
            dpTxt.setText("");
            zjLay.setVisibility(View.VISIBLE);
        }
        // Finished recordings come back through onRecordFinished, and clicks on the playback bar
        // go to onItemChosen.
        recoderView.setRecordListener(this);
        recoderView.setAudioRecord(new MediaRecorderWrapper());
        recoderView.setKeepScreenOn(true);
        voiceViewBottom.setOnViewClickListener(this);

        Phoenix.with(headImg).load(userInfo.getUserHeadicon());
        teacherNameTxt.setText(String.format("", userInfo.getUserName()));
        mbImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(THomeWorkDpActivity.this, THomeWorkTemplateActivity.class);
                // onActivityResult matches request code 10007 to add the chosen template text.
                startActivityForResult(intent, 10007);
            }
        });

        // The four level tiles pass indexes 0 to 3, meaning A to D, to selectLevel.
        aLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectLevel(0);
            }
        });

        bLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectLevel(1);

            }
        });
        cLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectLevel(2);
            }
        });
        dLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectLevel(3);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uploading while the recorder is still recording or paused would leave out the
                // unfinished audio, so both states are rejected before anything else.
                if (recoderView != null && (recoderView.getRecordState() == RecoderButton.STATE_RECORDING ||
                        recoderView.getRecordState() == RecoderButton.STATE_PAUSED)) {
                    showMessage("请先停止录音");
                } else if (TextUtils.isEmpty(evalLevel)) {
                    showMessage("请选择级别！");
                } else {
                    UserInfo userInfo = MyDroid.getInstance()
                            .getUserInfo();
                    showLoading();
                    // jid and delAudioFileId are empty for a new evaluation, and localAudioPath is
                    // empty when there is no new recording, for example when a prefilled remote
                    // voice was kept.
                    submitApi.submitJobEval(jid, delAudioFileId, jobRecordId, evalLevel,
                            wzEdit.getText().toString(), String.valueOf(audioDuration), localAudioPath, userInfo.getUserIdentityType());
                }
            }
        });
    }

    /**
     * Prefills the form from stuDpInfo: the stored level letter selects a tile (any other value
     * leaves none selected), the written remark goes into the editor, and if audio entries exist
     * the first one replaces the recorder with a playback bar. Only the first entry of the list is
     * used.
     */
    public void fillFromJobEval() {
        jid = stuDpInfo.getJid();
        if (stuDpInfo.getJobevalLevel().equals("A")) {
            selectLevel(0);
        } else if (stuDpInfo.getJobevalLevel().equals("B")) {
            selectLevel(1);
        } else if (stuDpInfo.getJobevalLevel().equals("C")) {
            selectLevel(2);
        } else if (stuDpInfo.getJobevalLevel().equals("D")) {
            selectLevel(3);
        }
        wzEdit.setText(stuDpInfo.getJobevalWord());

        if (stuDpInfo.getJobevalAudioInfoList() == null ||
                stuDpInfo.getJobevalAudioInfoList().size() == 0) {
            recoderView.setVisibility(View.VISIBLE);
            voiceViewBottom.setVisibility(View.GONE);
        } else {
            recoderView.setVisibility(View.GONE);
            voiceViewBottom.setVisibility(View.VISIBLE);
            // The stored timespan is treated in the same unit as a local recording's milliseconds;
            // for example "4200" becomes 4200 and is formatted for the bar's label.
            audioDuration = Long.parseLong(stuDpInfo.getJobevalAudioInfoList().get(0)
                    .getUf_audioTimespan());
            voiceViewBottom.bind(VoiceView.MediaFrom.REMOTE, stuDpInfo.getJobevalAudioInfoList().get(0)
                    .getUf_audioUrl(), voicePlayer, TimeFormatUtil.formatDuration(audioDuration), 1);
        }
    }

    /**
     * Sets evalLevel from an index (0 A, 1 B, 2 C, 3 D) and redraws all four tiles, so only the
     * chosen one shows its selected icon and its own colour while the rest go back to the plain
     * icon and the menu_txt colour. Any other index changes nothing, so the previous choice stays.
     */
    public void selectLevel(int type) {
        if (type == 0) {
            evalLevel = "A";
            aImg.setBackgroundResource(R.drawable.a_select_icon);
            aTxt.setTextColor(getResources().getColor(R.color.yx_txt_color));
            bImg.setBackgroundResource(R.drawable.b_icon);
            bTxt.setTextColor(getResources().getColor(R.color.menu_txt));
            cImg.setBackgroundResource(R.drawable.c_icon);
            cTxt.setTextColor(getResources().getColor(R.color.menu_txt));
            dImg.setBackgroundResource(R.drawable.d_icon);
            dTxt.setTextColor(getResources().getColor(R.color.menu_txt));
        } else if (type == 1) {
            evalLevel = "B";
            aImg.setBackgroundResource(R.drawable.a_icon);
            aTxt.setTextColor(getResources().getColor(R.color.menu_txt));
            bImg.setBackgroundResource(R.drawable.b_select_icon);
            bTxt.setTextColor(getResources().getColor(R.color.lh_txt_color));
            cImg.setBackgroundResource(R.drawable.c_icon);
            cTxt.setTextColor(getResources().getColor(R.color.menu_txt));
            dImg.setBackgroundResource(R.drawable.d_icon);
            dTxt.setTextColor(getResources().getColor(R.color.menu_txt));
        } else if (type == 2) {
            evalLevel = "C";
            aImg.setBackgroundResource(R.drawable.a_icon);
            aTxt.setTextColor(getResources().getColor(R.color.menu_txt));
            bImg.setBackgroundResource(R.drawable.b_icon);
            bTxt.setTextColor(getResources().getColor(R.color.menu_txt));
            cImg.setBackgroundResource(R.drawable.c_select_icon);
            cTxt.setTextColor(getResources().getColor(R.color.yb_txt_color));
            dImg.setBackgroundResource(R.drawable.d_icon);
            dTxt.setTextColor(getResources().getColor(R.color.menu_txt));
        } else if (type == 3) {
            evalLevel = "D";
            aImg.setBackgroundResource(R.drawable.a_icon);
            aTxt.setTextColor(getResources().getColor(R.color.menu_txt));
            bImg.setBackgroundResource(R.drawable.b_icon);
            bTxt.setTextColor(getResources().getColor(R.color.menu_txt));
            cImg.setBackgroundResource(R.drawable.c_icon);
            cTxt.setTextColor(getResources().getColor(R.color.menu_txt));
            dImg.setBackgroundResource(R.drawable.d_select_icon);
            dTxt.setTextColor(getResources().getColor(R.color.jg_txt_color));
        }

    }

    /**
     * Only the submit reply is handled here: when checkResult accepts it the screen closes, after
     * opening the success page when fromSource is 0 or after setting RESULT_OK otherwise. If
     * checkResult does not accept it, nothing here changes the form.
     */
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.submitJobEvalData) {
            if (checkResult(msg)) {
                if (fromSource == 0) {
                    Intent intent = new Intent(THomeWorkDpActivity.this, THomeWorkDpSuccessActivity.class);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

    /**
     * Adds template text from the picker: an empty editor takes it alone, otherwise it goes on a
     * new line, so "Good work" plus "Check spelling" gives "Good work\nCheck spelling".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10007) {
            if (data != null) {
                String oldStr = wzEdit.getText().toString();
                StringBuffer strBuf = new StringBuffer();
                if (TextUtils.isEmpty(oldStr)) {
                    strBuf.append(data.getStringExtra("templateStr"));
                } else {
                    strBuf.append(oldStr);
                    strBuf.append("\n");
                    strBuf.append(data.getStringExtra("templateStr"));
                }
                wzEdit.setText(strBuf.toString());
            }
        }
    }

    /**
     * Accepts the result only when the recorder is idle and the path is not empty, so a callback
     * with an empty path is ignored. The float duration is multiplied by 1000 and truncated, so
     * 3.25 becomes 3250 ms, and then the recorder is swapped for a local playback bar.
     */
    @Override
    public void onRecordFinished(String localPath, float duration) {
        if (recoderView.getRecordState() == RecoderButton.STATE_IDLE
                && !TextUtils.isEmpty(localPath)) {
            audioDuration = (long) (duration * 1000);
            localAudioPath = localPath;
            recoderView.setVisibility(View.GONE);
            voiceViewBottom.setVisibility(View.VISIBLE);
            voiceViewBottom.bind(VoiceView.MediaFrom.LOCAL, localPath, voicePlayer, TimeFormatUtil.formatDuration(audioDuration), 1);
        }
    }

    @Override
    public void onItemChosen(View view, int position) {
        // Delete on the playback bar: in edit mode with saved audio, the saved file's ID is kept
        // for submit, and then playback stops, the recorder returns, and the local path and
        // duration are reset.
        if (view.getId() == R.id.delect_voice_btn) {
            if (pageType == 1 && stuDpInfo.getJobevalAudioInfoList() != null
                    && stuDpInfo.getJobevalAudioInfoList().size() > 0) {
                //记录已有录音的文件ID
                delAudioFileId = stuDpInfo.getJobevalAudioInfoList().get(0).getUf_audioFileid();
            }
            AudioPlayer.getInstance().stop();
            recoderView.setVisibility(View.VISIBLE);
            voiceViewBottom.setVisibility(View.GONE);
            localAudioPath = "";
            audioDuration = 0;
            recoderView.cancelRecord();
        }
    }

    /**
     * Stops recording and the shared AudioPlayer singleton before teardown, so neither keeps
     * running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        recoderView.cancelRecord();
        AudioPlayer.getInstance().stop();
        super.onDestroy();
    }

    /**
     * Recording is only paused when the screen leaves the foreground, while playback stops; submit
     * still refuses a paused recording.
     */
    @Override
    protected void onPause() {
        recoderView.pauseRecord();
        AudioPlayer.getInstance().stop();
        super.onPause();
    }


    /**
     * System back shows the same confirmation as the title bar's left button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Builds a two-button dialog with width and height ratios of 0.7 and 0.4: cancel only
     * dismisses it, while OK dismisses it and finishes the screen without submitting. The button
     * and message texts are set after show(), by finding those views in the shown dialog.
     */
    public void showExitDialog() {
        CustomDialog dialog = new CustomDialog(this).setLayoutResId(
                R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle,
                        new CustomDialog.ButtonClickListener() {
                            @Override
                            public void onClick(Window dialogWindow, Dialog dialog) {
                                dialog.dismiss();
                            }
                        })
                .onClick(R.id.ok_btn,
                        new CustomDialog.ButtonClickListener() {
                            @Override
                            public void onClick(Window dialogWindow, Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                .createDialog();
        dialog.show();
        TextView txtDialog = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
        Button btnCancle = (Button) dialog.findViewById(R.id.ok_btn_cancle);
        btnCancle.setText("");
        btnOk.setText("");
        txtDialog.setText("\u7f16\u8f91\u5185\u5bb9\u672a\u4fdd\u5b58\uff0c\u662f\u5426\u79bb\u5f00\uff1f");
    }
}
