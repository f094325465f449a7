/*
 * Wires up an input row that lives in the passed root view: a text box, an emoji grid that the
 * panel builds and appends, and a hold-to-talk button. The emoji button and the text box work
 * together so the grid and the soft keyboard are not open at the same time. Voice state is held in
 * recording, willCancel and recordStartTime. The touch listener, the recorder's info listener and
 * the lifecycle methods all go through startRecord and stopRecord, and stopRecord decides whether
 * a recording is discarded, rejected as too short, or reported.
 */
package com.brinevan.xnt.ui.yx.tool;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baseline.util.DimensionUtils;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.view.player.MediaRecorderWrapper;
import com.brinevan.xnt.ui.view.player.Recorder;

import java.io.File;

/**
 * 已读回执消息的输入面板（布局 activity_input_ack_msg，由其根视图传入）：输入框、由 emoji_button
 * 开关的表情面板，以及按住说话的 voice_btn。按下开始录音，松开结束；松开前滑出按钮则取消，
 * 不足一秒的录音丢弃，到达录音时长上限时自动结束。保留的录音连同毫秒时长交给 RecordVoiceListener。
 */
public class AckInputPanel {

    /**
     * Recordings shorter than this, measured on the elapsed-realtime clock, are deleted with a
     * toast.
     */
    private static final long MIN_RECORD_MILLIS = 1000;

    /**
     * The 24 entries fill three rows of the grid's 8 columns, and the clicked position indexes
     * this array directly.
     */
    private static final String[] EMOJIS = {
            "😀", "😁", "😂", "😊", "😍", "😘", "😜", "😎",
            "😢", "😭", "😡", "😱", "👍", "👏", "🙏", "💪",
            "🎉", "🌹", "❤", "👌", "✌", "☀", "☕", "🎂"
    };

    private Activity activity;
    private EditText editText;
    private ImageView emojiButton;
    private TextView voiceButton;
    private GridView emojiGrid;

    private Recorder recorder;
    /**
     * True from startRecord until stopRecord; it guards both methods against running twice.
     */
    private boolean recording;
    /**
     * Set during moves when the finger leaves the button, and read when the finger lifts.
     */
    private boolean willCancel;
    private long recordStartTime;

    private RecordVoiceListener recordVoiceListener;

    public AckInputPanel(Activity activity, View rootView) {
        this.activity = activity;
        // The root must contain these three ids and must be a ViewGroup, because the grid is added
        // to it.
        editText = (EditText) rootView.findViewById(R.id.edittxt);
        emojiButton = (ImageView) rootView.findViewById(R.id.emoji_button);
        voiceButton = (TextView) rootView.findViewById(R.id.voice_btn);
        setupEmojiPanel((ViewGroup) rootView);
        setupVoiceButton();
    }

    public void setRecordVoiceListener(RecordVoiceListener recordVoiceListener) {
        this.recordVoiceListener = recordVoiceListener;
    }

    private void setupEmojiPanel(ViewGroup rootView) {
        emojiGrid = new GridView(activity);
        emojiGrid.setNumColumns(8);
        emojiGrid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, EMOJIS));
        emojiGrid.setVisibility(View.GONE);
        int height = DimensionUtils.dpToPx(activity, 180);
        // The grid is appended after the existing children, 180 dp tall, and stays hidden until
        // the emoji button opens it.
        rootView.addView(emojiGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 表情替换选中的文字，或插在光标处。
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                // getSelectionStart and getSelectionEnd return -1 when there is no selection,
                // hence the clamp to 0. Taking min and max then orders a backward selection; for
                // example, start 5 and end 2 replaces characters 2 to 5.
                editText.getText().replace(Math.min(start, end), Math.max(start, end), EMOJIS[position]);
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiGrid.getVisibility() == View.VISIBLE) {
                    emojiGrid.setVisibility(View.GONE);
                    // Showing the keyboard only after hiding the grid, and hiding the keyboard
                    // before showing the grid, keeps just one of them on screen.
                    showInputMethod();
                } else {
                    hideInputMethod();
                    emojiGrid.setVisibility(View.VISIBLE);
                }
            }
        });
        // 点输入框会弹出键盘，表情面板随之收起。
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    emojiGrid.setVisibility(View.GONE);
                }
                // Returning false lets the EditText still handle the touch itself, so the cursor
                // is placed and the keyboard can open.
                return false;
            }
        });
    }

    private void setupVoiceButton() {
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (recording) {
                            // Event coordinates are relative to the button, so a value below 0 or
                            // beyond its width or height means the finger is outside the button.
                            willCancel = event.getX() < 0 || event.getY() < 0
                                    || event.getX() > v.getWidth() || event.getY() > v.getHeight();
                            voiceButton.setText(willCancel ? "松开手指，取消发送" : "松开 结束");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Uses the last move's verdict. stopRecord ignores the call if recording
                        // has already ended, for example at the duration limit.
                        stopRecord(willCancel);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture always discards the recording.
                        stopRecord(true);
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
                // coming to this listener.
                return true;
            }
        });
    }

    private void startRecord() {
        if (recording) {
            return;
        }
        // A new wrapper is created for every recording.
        recorder = new MediaRecorderWrapper(true);
        recorder.prepare();
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    // Reaching the duration limit keeps the recording, as long as it passed the
                    // one-second minimum. The finger-up that follows then finds recording false
                    // and does nothing.
                    stopRecord(false);
                }
            }
        });
        recorder.start();
        // The start time is taken after start(), so the measured duration leaves out the
        // preparation time.
        recordStartTime = SystemClock.elapsedRealtime();
        recording = true;
        // Clears the verdict left over from a previous gesture.
        willCancel = false;
        voiceButton.setText("松开 结束");
    }

    private void stopRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        // Cleared first, so a second stop call during this one returns at the guard.
        recording = false;
        recorder.stop();
        voiceButton.setText("按住 说话");
        // Example: an 800 ms recording is deleted and the too-short toast is shown, while a 2500
        // ms recording is reported with 2500 as its duration. With no listener set, a long-enough
        // recording is neither deleted nor reported.
        long duration = SystemClock.elapsedRealtime() - recordStartTime;
        if (cancel) {
            recorder.deleteCurrent();
        } else if (duration < MIN_RECORD_MILLIS) {
            recorder.deleteCurrent();
            Toast.makeText(activity, "录音时间太短", Toast.LENGTH_SHORT).show();
        } else if (recordVoiceListener != null) {
            recordVoiceListener.recordSuccess(new File(recorder.getFilePath()), duration);
        }
    }

    /**
     * 立即收起表情面板和键盘（唯一的调用方要求立即收起）。返回表情面板原先是否打开。
     */
    public boolean collapse(boolean immediately) {
        // Read before hiding anything, so the result reflects the state on entry.
        boolean panelShown = emojiGrid.getVisibility() == View.VISIBLE;
        hideInputMethod();
        emojiGrid.setVisibility(View.GONE);
        return panelShown;
    }

    /**
     * 界面离开前台时，正在进行的录音取消。
     */
    public void onPause() {
        stopRecord(true);
    }

    public void onDestroy() {
        // Like onPause, this does nothing when no recording is in progress.
        stopRecord(true);
    }

    private void showInputMethod() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public interface RecordVoiceListener {
        void recordSuccess(File file, long duration);
    }
}
