/*
 * Collects either a text message or a recorded voice clip and returns it to the caller as an
 * activity result. The "from" extra picks the mode: 0 shows the text box and emoji button, any
 * other value shows the recording hint and button. AckInputPanel reports a finished recording
 * through recordSuccess, which stores the path and length and swaps in a playback view. Tapping
 * that view stops playback and brings back the recording controls. The Send button returns
 * extra_type 0 with the text, or 3 with the file path and length.
 */
package com.brinevan.xnt.ui.teacher.chat.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.VoiceView;
import com.brinevan.xnt.ui.yx.tool.AckInputPanel;

import java.io.File;

/**
 * 输入文字/语音 页面
 * 
 * 
 */
public class InputAckMsgActivity extends MyBasicActivty implements AckInputPanel.RecordVoiceListener {

    @InjectView(viewId = R.id.bottom_lay)
    private View bottomLayout;
    @InjectView(viewId = R.id.emoji_button)
    private ImageView emojiButton;
    @InjectView(viewId = R.id.edittxt)
    private EditText editText;
    @InjectView(viewId = R.id.voice_btn)
    private TextView voiceButton;
    @InjectView(viewId = R.id.voice_view)
    private VoiceView voiceView;
    @InjectView(viewId = R.id.hint_txt)
    private TextView hintText;
    @InjectView(viewId = R.id.root_view)
    private View rootView;

    private AckInputPanel inputPanel;
    /**
     * 录音播放状态
     */
    private MediaStatusStore mediaStatusStore;
    /**
     * 输入类型
     */
    private int fromType;
    /**
     * 语音文件路径
     */
    private String voicePath;
    /**
     * 语音文件长度
     */
    private long voiceLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_ack_msg);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // A missing extra defaults to 0, i.e. text mode.
        fromType = getIntent().getIntExtra("from", 0);
        setupViews();
    }

    /**
     * 设置控件
     *
     */
    private void setupViews() {
        // 初始化标题栏
        setupTitleBar(true, fromType == 0 ? "发送文字" : "发送语音", true);
        setRightButtonText("发送");
        setRightButtonTextColor(R.color.login_yellow);
        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromType == 0) {
                    // isEmpty rejects only null or zero-length text, so whitespace-only input is
                    // still sent.
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        showMessage("请输入要发送的内容！");
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra("extra_type", 0);  // 文本消息
                    data.putExtra("extra_content", editText.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    if (TextUtils.isEmpty(voicePath)) {
                        showMessage("请录入语音！");
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra("extra_type", 3);  // 声音消息
                    data.putExtra("extra_content", voicePath);
                    // Length is passed exactly as recordSuccess received it.
                    data.putExtra("extra_length", voiceLength);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        if (fromType == 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
            voiceView.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.VISIBLE);
            // 隐藏录音回放
            voiceView.setVisibility(View.GONE);
        }
        // The panel is built on the root view and then registered so that recordings call back
        // into this activity.
        inputPanel = new AckInputPanel(this, rootView);
        // 初始化播放状态
        mediaStatusStore = new MediaStatusStore();
        inputPanel.setRecordVoiceListener(this);
        voiceView.setOnViewClickListener(new ItemChosenListener() {

            @Override
            public void onItemChosen(View view, int adapterPosition) {
                // Playback stops before the view hides; voicePath keeps the last clip, so Send
                // still returns it until a new recording replaces it.
                AudioPlayer.getInstance().stop();
                // 显示录音界面
                voiceView.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        inputPanel.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers a destroy before setupViews has created the panel.
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // When the panel reports it has collapsed, that back press is consumed and the page stays
        // open.
        if (inputPanel.collapse(true)) {
            return;
        }
        finish();
    }

    @Override
    public void recordSuccess(File file, long duration) {
        // Each successful recording overwrites the previous path and length.
        voicePath = file.getPath();
        voiceLength = duration;
        // 打开录音回放界面
        voiceView.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        // Binding local playback with the formatted duration lets the user hear the clip before
        // sending.
        voiceView.bind(VoiceView.MediaFrom.LOCAL, voicePath, mediaStatusStore,
                TimeFormatUtil.formatDuration(duration), 1);
    }
}
