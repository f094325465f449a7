/*
 * A tap-to-record microphone control that records a clip in one or more segments with a Recorder
 * passed in through setAudioRecord. A single tap starts recording, saves it, or resumes after a
 * pause. Holding the button about a second while recording fills a ring and then pauses. A timer
 * thread adds a tenth of a second to recordedSeconds every 100 ms and posts it to uiHandler to
 * show the elapsed time. A progress thread chain drives the ring and posts the pause message to
 * uiHandler. When recording ends by tap or by the recorder's maximum duration, a single segment is
 * reported to RecordListener as it is, and several segments are first joined into one .amr file.
 * state, recordedSeconds, tickCount and progressCancelled are shared between the main thread and
 * these worker threads.
 */
package com.brinevan.xnt.ui.view.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.util.listener.TouchGestureListener;
import com.brinevan.xnt.ui.view.RoundProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @filename ： RecoderButton
 * @function： 录音控件
 */

public class RecoderButton extends LinearLayout implements MediaRecorder.OnInfoListener {
    // 闲置状态
    public final static int STATE_IDLE = 0;
    // 录音中
    public final static int STATE_RECORDING = 2;
    // 暂停中。
    public final static int STATE_PAUSED = 3;

    public boolean stopped = false;
    // 是否自动停止
    private boolean autoStop = false;
    // 当前录音状态
    private int state = STATE_IDLE;
    // 记录录音的总时长，单位秒，该值只是一个近似值
    private float recordedSeconds = 0;
    private SimpleDraweeView recordView;
    // 圆形进度
    private RoundProgress roundProgress;
    private View rootView;
    private Recorder recorder;
    private Thread recordThread;
    private Thread progressThread;
    private Context context;
    private Animation recordAnimation;
    private View recordLayout;

    /** 最大进度 **/
    private int maxTicks = 100;
    /**
     * Ticks of the pause ring in the current long press. Reset to 0 on every press and release.
     */
    private int tickCount = 0;
    /**
     * volatile because the main thread sets it when the press is released while the progress
     * threads read it between ticks.
     */
    private volatile boolean progressCancelled = false;

    /**
     * Paths of the segments recorded since the last finish. Each pause adds one, and the finishing
     * stop adds the last one.
     */
    private List<String> segmentPaths = new ArrayList<>();
    private TextView tipTxt;
    private TextView timeTxt;

    /**
     * Target directory for merged files. Single-segment recordings are reported at the recorder's
     * own path.
     */
    private String storageDir = Environment.getExternalStorageDirectory().getPath() + "/CCSchool_Record";
    private RecordListener recordListener;
    /**
     * recordedSeconds at the moment a long-press pause completes. Used to ignore a save tap in the
     * first second after resuming.
     */
    private float lastRecordedSeconds = 0;

    public RecoderButton(Context context) {
        super(context);
        this.context = context;
    }

    public RecoderButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载录音控件
        rootView = mLayoutInflater.inflate(R.layout.layout_play_record, null);
        addView(rootView);
        initViews();
    }

    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        recordView = (SimpleDraweeView) rootView.findViewById(R.id.record_view);
        timeTxt = (TextView) rootView.findViewById(R.id.time_txt);
        tipTxt = (TextView) rootView.findViewById(R.id.record_tip);
        roundProgress = (RoundProgress) rootView.findViewById(R.id.roundprogress);
        recordLayout = rootView.findViewById(R.id.record_lay);
        Phoenix.with(recordView).load(R.drawable.record_start_icon);
        timeTxt.setVisibility(GONE);
        tipTxt.setText("点击话筒，开始录音");
        recordView.setOnTouchListener(new TouchGestureListener(context, new TouchGestureListener.LongPressListener() {
            @Override
            public void onLongPress(View v) {
                // A long press only starts the pause ring while recording. It does nothing when
                // idle or paused.
                if (state == STATE_RECORDING) {
                    recordView.setAnimation(recordAnimation);
                    tickCount = 0;
                    roundProgress.setVisibility(VISIBLE);
                    Phoenix.with(recordView).load(R.drawable.record_pause_icon);
                    progressCancelled = false;
                    startProgress();
                }
            }

            @Override
            public void onTouchRelease(View v) {
                // Releasing before the ring passes maxTicks cancels the pause. The flag stops the
                // next tick, and the interrupt wakes a sleeping one.
                if (state == STATE_RECORDING && tickCount <= maxTicks) {
                    progressCancelled = true;
                    progressThread.interrupt();
                    tickCount = 0;
                    roundProgress.setVisibility(GONE);
                    Phoenix.with(recordView).load(R.drawable.record_in_gif);
                }
            }
        }, new TouchGestureListener.SingleTapListener() {
            @Override
            public void onClick() {
                // Any playing clip is stopped first, so recording and playback never overlap
                // through this control.
                AudioPlayer.getInstance().stop();
                switch (state) {
                    case STATE_IDLE: {
                        //开始录音
                        Phoenix.with(recordView).load(R.drawable.record_in_gif);
                        state = STATE_RECORDING;
                        tipTxt.setText("点击保存，长按暂停");
                        timeTxt.setVisibility(VISIBLE);
                        // The state and text switch to recording even without a recorder, but
                        // recording and the timer start only when one was set.
                        if (recorder != null) {
                            recorder.prepare();
                            recorder.setOnInfoListener(RecoderButton.this);
                            recorder.start();
                            startTimer();
                        }
                        break;
                    }
                    case STATE_RECORDING: {
                        //已有录音片段时，继续录音的一秒之内点击无效
                        if (recordedSeconds * 1000 - lastRecordedSeconds * 1000 < 1000 && segmentPaths.size() > 0) {
                            break;
                        }
                        // Taken on the same lock the timer holds while incrementing, so no tenth
                        // of a second is added after the state leaves STATE_RECORDING.
                        synchronized (RecoderButton.this) {
                            state = STATE_IDLE;
                        }
                        // The state was changed before the interrupt, so the woken timer loop sees
                        // a non-recording state and exits instead of sleeping again.
                        recorder.stop();
                        recordThread.interrupt();
                        Phoenix.with(recordView).load(R.drawable.record_start_icon);
                        timeTxt.setVisibility(GONE);
                        tipTxt.setText("点击话筒，开始录音");
                        timeTxt.setText("00:00");
                        // The last segment is added before choosing the path. One segment is
                        // reported as it is, and more than one is merged. The list is cleared only
                        // afterwards because mergeSegments and deleteSegments iterate it.
                        segmentPaths.add(recorder.getFilePath());
                        if (segmentPaths != null) {
                            if (segmentPaths.size() == 1) {
                                recordListener.onRecordFinished(segmentPaths.get(0), recordedSeconds);
                            } else if (segmentPaths.size() > 1) {
                                mergeSegments();
                            }
                            segmentPaths.clear();
                        }
                        recordedSeconds = 0;
                        lastRecordedSeconds = 0;
                        break;
                    }
                    case STATE_PAUSED: {
                        // Resuming starts a new recorder segment and a new timer, while
                        // recordedSeconds keeps counting from its paused value.
                        state = STATE_RECORDING;
                        Phoenix.with(recordView).load(R.drawable.record_in_gif);
                        tipTxt.setText("点击保存，长按暂停");
                        if (recorder != null) {
                            recorder.prepare();
                            recorder.setOnInfoListener(RecoderButton.this);
                            recorder.start();
                            startTimer();
                        }
                        break;
                    }
                }
            }
        }));
    }

    /**
     * 设置录音器
     */
    public void setAudioRecord(Recorder recoder) {
        this.recorder = recoder;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Runs until the state leaves STATE_RECORDING. The check inside the lock catches a state
     * change that happened during the sleep.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            while (state == STATE_RECORDING) {
                try {
                    //录音时间，单位为秒
                    Thread.sleep(100);
                    synchronized (RecoderButton.this) {
                        if (state != STATE_RECORDING) {
                            break;
                        }
                        recordedSeconds += 0.1;
                    }

                    // Boxes the float into msg.obj. handleMessage casts it back and converts it to
                    // milliseconds.
                    Message message = new Message();
                    message.obj = recordedSeconds;
                    message.what = 0;
                    uiHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    float result = (float) msg.obj;
                    // Example: 12.3 s becomes 12300 ms before formatting.
                    timeTxt.setText(TimeFormatUtil.formatDuration((long) (result * 1000)));
                    break;
                case 1:
                    // The press may have been released after message 1 was queued. In that case
                    // the pause is dropped.
                    if (progressCancelled) {
                        break;
                    }
                    // Pausing stops the recorder and keeps its file as a segment. The
                    // recordedSeconds total is not reset.
                    state = STATE_PAUSED;
                    recorder.stop();
                    recordThread.interrupt();
                    Phoenix.with(recordView).load(R.drawable.record_pause_icon);
                    segmentPaths.add(recorder.getFilePath());
                    tipTxt.setText("点击继续录音");
                    roundProgress.setVisibility(GONE);
                    break;
            }
        }
    };

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Reaching the recorder's maximum duration ends the recording exactly as a save tap does.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            synchronized (this) {
                state = STATE_IDLE;
            }
            recorder.stop();
            recordThread.interrupt();
            Phoenix.with(recordView).load(R.drawable.record_start_icon);
            timeTxt.setVisibility(GONE);
            tipTxt.setText("点击话筒，开始录音");
            timeTxt.setText("00:00");
            segmentPaths.add(recorder.getFilePath());
            if (segmentPaths != null) {
                if (segmentPaths.size() == 1) {
                    recordListener.onRecordFinished(segmentPaths.get(0), recordedSeconds);
                } else if (segmentPaths.size() > 1) {
                    mergeSegments();
                }
                segmentPaths.clear();
            }
            recordedSeconds = 0;
            lastRecordedSeconds = 0;
        }
    }

    public void pauseRecord() {
        // An external pause runs only while recording. It reports segmentPaths.get(0) with the
        // running total to the listener.
        if (recorder != null && recordThread != null && state == STATE_RECORDING) {
            state = STATE_PAUSED;
            recorder.stop();
            recordThread.interrupt();
            Phoenix.with(recordView).load(R.drawable.record_pause_icon);
            segmentPaths.add(recorder.getFilePath());
            tipTxt.setText("点击继续录音");
            roundProgress.setVisibility(GONE);
            recordListener.onRecordFinished(segmentPaths.get(0), recordedSeconds);
        }
    }

    public void cancelRecord() {
        // Stops and discards everything recorded so far through recorder.clearAll. The state and
        // the views are left as they are.
        if (recorder != null && recordThread != null) {
            recorder.stop();
            recordThread.interrupt();
            recorder.clearAll();
            recordedSeconds = 0;
            lastRecordedSeconds = 0;
            segmentPaths.clear();
        }
    }

    /**
     * Joins the segments into a new .amr file named from the current time, then deletes the
     * segments and reports the merged path with the total seconds.
     */
    public void mergeSegments() {
        try {
            String strFileName = getCurrentDate();
            File saveFile = new File(storageDir, strFileName + ".amr");
            // append is false, so a file already having the same name is overwritten.
            FileOutputStream os = new FileOutputStream(saveFile, false);
            RandomAccessFile randomAccessFile = null;
            for (int i = 0; i < segmentPaths.size(); i++) {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                // The previous segment's file is closed before the next one is opened, so only one
                // is open at a time.
                randomAccessFile = new RandomAccessFile(segmentPaths.get(i), "r");
                // 后续片段跳过6字节的AMR文件头
                if (i != 0) {
                    randomAccessFile.seek(6);
                }
                byte[] readData = new byte[8 * 1024];
                int len = 0;
                while ((len = randomAccessFile.read(readData)) != -1) {
                    os.write(readData, 0, len);
                }
            }
            randomAccessFile.close();
            os.close();
            // Segments are deleted only after both files are closed and the copy succeeded. Any
            // exception skips both the delete and the callback.
            deleteSegments();
            recordListener.onRecordFinished(saveFile.getAbsolutePath(), recordedSeconds);
        } catch (Exception e) {

        }
    }

    private void deleteSegments() {
        for (int i = 0; i < segmentPaths.size(); i++) {
            File file = new File(segmentPaths.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private String getCurrentDate() {
        // One-second resolution, so the name changes only between seconds.
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        String date = yyyyMMdd.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * Each tick advances the ring, sleeps 10 ms and starts a new thread for the next tick.
     * Example: the ring reaches 101 after about 101 ticks, just over a second, and only then sends
     * message 1.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressCancelled) {
                return;
            }
            tickCount++;
            roundProgress.setProgerss(tickCount);
            try {
                Thread.sleep(10);
                if (tickCount <= maxTicks) {
                    startProgress();
                } else {
                    progressThread.interrupt();
                    Message message = new Message();
                    message.what = 1;
                    uiHandler.sendMessage(message);
                    // Records where the pause happened, for the one-second guard on the save tap.
                    lastRecordedSeconds = recordedSeconds;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private void startTimer() {
        // A new thread for each recording run or resume, since a Java Thread cannot be started
        // twice.
        recordThread = new Thread(timerRunnable);
        recordThread.start();
    }

    public interface RecordListener {
        void onRecordFinished(String path, float duration);
    }

    private void startProgress() {
        progressThread = new Thread(progressRunnable);
        progressThread.start();
    }

    /**
     * 设置状态显示
     *
     * @param status String
     */
    public void setStatus(String status) {
        tipTxt.setText(status);
    }

    /**
     * 获取录制状态
     */
    public int getRecordState() {
        return state;
    }
}
