/*
 * Plays one video full screen, either a local file whose path arrives as videoId or a stream
 * fetched by videoId with a user id and key requested from the server. launch optionally asks
 * before using mobile data, then starts the activity; onCreate binds views, builds the progress
 * timer and creates the player, then asks the presenter for the key, whose reply in
 * handleMainMessage calls startPlayback to set the source and prepare asynchronously. onPrepared
 * marks playback ready and restores saved position and paused state. Losing the surface resets the
 * player and saving the position; getting it back re-prepares. Player and SDK errors all go
 * through errorHandler, which shows a dialog or finishes.
 */
package com.brinevan.xnt.ui.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.bokecc.sdk.mobile.play.OnDreamWinErrorListener;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.comment.CCVideoInfo;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.NetworkUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the player's error, SDK error, size and (in surfaceCreated)
 * buffering and prepared listener, and as the surface holder callback, so all player events land
 * on the main activity instance.
 */
public class MediaPlayActivity extends BasicActivity implements
        OnBufferingUpdateListener, OnErrorListener, OnPreparedListener,
        OnVideoSizeChangedListener, Callback, OnDreamWinErrorListener {

    private SurfaceView surfaceView;
    private DWMediaPlayer player;
    private SurfaceHolder surfaceHolder;
    /**
     * A single Timer runs progressTask every second from initPlayer until onDestroy cancels both.
     */
    private Timer timer = new Timer();

    /**
     * Null until the first onPause that finds playback ready; it then records whether the player
     * was playing, so onResume restarts only when it is true and onPrepared pauses again when it
     * is false.
     */
    private Boolean resumePlaying;
    /**
     * Set when the activity pauses before the player is prepared; onPrepared then skips start, and
     * the next onResume clears it and starts only if playback has become ready by then.
     */
    private boolean pendingResume = false;
    /**
     * Set in surfaceDestroyed and never cleared, so the first surfaceCreated leaves preparing to
     * startPlayback and only later creations re-prepare.
     */
    private boolean surfaceWasDestroyed = false;

    private TextView videoDurationView;
    private TextView playDurationView;
    private SeekBar progressSeekBar;
    private Handler progressHandler;
    private TimerTask progressTask;
    private ProgressBar bufferProgressBar;
    private TextView videoIdText;
    private LinearLayout topControlsLayout;
    private LinearLayout bottomControlsLayout;
    private ImageView playButton;
    private ImageView backButton;
    /**
     * Filled through the InjectView annotation instead of in bindViews, which still registers the
     * click listener on it.
     */
    @InjectView(viewId = R.id.iv_fullscreen)
    private ImageView fullscreenButton;
    /**
     * userId and apiKey stay null until the key reply arrives; surfaceCreated checks apiKey before
     * re-preparing a stream.
     */
    private String userId;
    private String apiKey;

    private boolean isLocal;
    private String videoId;
    private CommentApi presenter;

    /**
     * Both paths put the same two extras that initPlayer reads; on a non-Wifi network the activity
     * starts only if the user confirms the dialog, and cancelling just closes it.
     */
    public static void launch(final Context context, final String videoId, final boolean isLocal) {
        if (!NetworkUtil.isWifi(context)) {
            new AlertDialog.Builder(context).setTitle("提示").setMessage("当前为非Wifill环境，是否继续使用流量播放？使用流量，可能会产生额外费用。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, MediaPlayActivity.class);
                            intent.putExtra("videoId", videoId);
                            intent.putExtra("isLocal", isLocal);
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            Intent intent = new Intent(context, MediaPlayActivity.class);
            intent.putExtra("videoId", videoId);
            intent.putExtra("isLocal", isLocal);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_lay);
        // The key request in initPlayer goes through this presenter, and its answer arrives in
        // handleMainMessage.
        presenter = (CommentApi) attachLogic(new CommentApi(this));

        // 全屏并保持屏幕常亮
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters: bindViews fills the views that the handler and the key reply touch, and
        // initPlayer goes last because it schedules the timer and sends the key request that leads
        // to startPlayback.
        bindViews();
        initHandlers();
        initPlayer();
    }

    /**
     * 取出界面UI
     */
    private void bindViews() {
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        playButton = (ImageView) findViewById(R.id.btnPlay);
        backButton = (ImageView) findViewById(R.id.backPlayList);
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        videoIdText = (TextView) findViewById(R.id.videoIdText);
        playDurationView = (TextView) findViewById(R.id.playDuration);
        videoDurationView = (TextView) findViewById(R.id.videoDuration);
        playDurationView.setText(AppUtils.formatDuration(0));
        videoDurationView.setText(AppUtils.formatDuration(0));

        progressSeekBar = (SeekBar) findViewById(R.id.skbProgress);
        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // 返回按钮
        backButton.setOnClickListener(clickListener);
        topControlsLayout = (LinearLayout) findViewById(R.id.playerTopLayout);
        bottomControlsLayout = (LinearLayout) findViewById(R.id.playerBottomLayout);

        playButton.setOnClickListener(clickListener);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setOnClickListener(clickListener);
        topControlsLayout.setOnClickListener(clickListener);
        bottomControlsLayout.setOnClickListener(clickListener);
        fullscreenButton.setOnClickListener(clickListener);
    }

    /**
     * 定时刷新播放进度
     */
    private void initHandlers() {
        // Created in onCreate on the main thread, so handleMessage updates the views there while
        // the TimerTask, running on the Timer's own thread, only posts an empty message.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (player == null) {
                    return;
                }
                int position = player.getCurrentPosition();
                // Refreshed every tick so surfaceDestroyed or a later onPrepared can resume near
                // the last shown position.
                savedPosition = position;
                int duration = player.getDuration();
                if (duration > 0) {
                    // Maps milliseconds to seek bar units using int arithmetic before the
                    // division; for example max 1000, position 30000, duration 120000 gives
                    // 1000*30000/120000 = 250.
                    long pos = progressSeekBar.getMax() * position / duration;
                    playDurationView.setText(AppUtils.formatDuration(player
                            .getCurrentPosition()));
                    progressSeekBar.setProgress((int) pos);
                }
            }
        };
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // The task fires from the moment it is scheduled, but does nothing until
                // onPrepared sets playbackReady.
                if (!playbackReady) {
                    return;
                }
                progressHandler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * 播放控制
     */
    private void initPlayer() {
        // Zero delay and a 1000 ms period; ticks before preparation are ignored by the task
        // itself.
        timer.schedule(progressTask, 0, 1000);
        playbackReady = false;
        isLocal = getIntent().getBooleanExtra("isLocal", false);
        player = new DWMediaPlayer();
        player.reset();
        player.setOnErrorListener(this);
        player.setOnDreamWinErrorListener(this);
        // The DRM server port comes from the app-wide MyDroid instance, the same object whose
        // server is reset before every prepare and disconnected in onDestroy.
        player.setDRMServerPort(com.brinevan.xnt.ui.config.MyDroid.getInstance().getPort());
        player.setOnVideoSizeChangedListener(this);
        // Completion only swaps the button icon back to play; playbackReady and the other flags
        // are left as they were.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放完毕处理
                playButton.setImageResource(R.drawable.btn_play);
            }

        });
        videoId = getIntent().getStringExtra("videoId");
        presenter.getVedioAppKey();
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        // Only the key reply is handled here; even a local video waits for it, because
        // startPlayback is called only from this branch.
        if (msg.what == R.id.getVedioAppKey) {
            InfoResult result = (InfoResult) msg.obj;
            CCVideoInfo model = (CCVideoInfo) result.getData();
            apiKey = model.getApiKey();
            userId = model.getUserId();
            startPlayback();
        }
    }

    /**
     * A stream is described by videoId, userId, apiKey and an empty fourth argument, a local video
     * by the path in videoId; preparation finishes asynchronously in onPrepared. Argument,
     * security and IO failures report error -12, which errorHandler answers by finishing the
     * activity, while an IllegalStateException is only logged.
     */
    public void startPlayback() {
        try {
            playButton.setImageResource(R.drawable.btn_pause);
            if (!isLocal) {
                player.setVideoPlayInfo(videoId, userId, apiKey, "", this);
            } else {
                player.setDataSource(videoId);
            }
            // The shared DRM server is reset before each prepareAsync, here and in surfaceCreated.
            com.brinevan.xnt.ui.config.MyDroid.getInstance().getDrmServer().reset();
            player.prepareAsync();
        } catch (IllegalArgumentException e) {
            Log.e("player error", e.getMessage());
            reportStartError();
        } catch (SecurityException e) {
            Log.e("player error", e.getMessage());
            reportStartError();
        } catch (IllegalStateException e) {
            Log.e("player error", "" + e);
        } catch (IOException e) {
            Log.e("player error", e.getMessage());
            reportStartError();
        }
    }

    /**
     * errorHandler is null after onDestroy, so a failure that arrives then is dropped.
     */
    private void reportStartError() {
        if (errorHandler != null) {
            errorHandler.sendEmptyMessage(-12);
        }
    }

    // ////////////////////////////////////////
    // SurfaceHolder.Callback

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The buffering and prepared listeners are registered here rather than in initPlayer,
            // each time a surface is created.
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            // After the surface comes back the source is set again and re-prepared; local files
            // use the same path kept in videoId, a stream only once its key has come.
            if (surfaceWasDestroyed && (isLocal || apiKey != null)) {
                if (isLocal) {
                    player.setDataSource(videoId);
                } else {
                    player.setVideoPlayInfo(videoId, userId, apiKey, "", this);
                }
                com.brinevan.xnt.ui.config.MyDroid.getInstance().getDrmServer().reset();
                player.prepareAsync();
            }
        } catch (Exception e) {
            Log.e("videoPlayer", "error", e);
        }
        Log.i("videoPlayer", "surface created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Fixes the buffer size to the surface's new dimensions and rebinds the player to the
        // holder.
        holder.setFixedSize(width, height);

        player.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player == null) {
            return;
        }
        // The position is read only when prepared; otherwise the value the progress handler last
        // stored is kept.
        if (playbackReady) {
            savedPosition = player.getCurrentPosition();
        }
        playbackReady = false;
        surfaceWasDestroyed = true;
        // stop then reset returns the player to its idle state, which is why surfaceCreated must
        // set the data source again before preparing.
        player.stop();
        player.reset();
    }

    // ////////////////////////////////////////
    // MediaPlayer的各种Listener实现

    @Override
    public void onPrepared(MediaPlayer mp) {
        playbackReady = true;
        if (!pendingResume) {
            player.start();
        }
        if (resumePlaying != null && resumePlaying == false) {
            player.pause();
        }
        if (savedPosition > 0) {
            player.seekTo(savedPosition);
        }
        bufferProgressBar.setVisibility(View.GONE);
        videoDurationView.setText(AppUtils.formatDuration(player.getDuration()));
    }

    // ////////////////////////////////////////
    // SeekBar组件的操作事件监听器
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Holds the target in milliseconds; it is recomputed on every progress change, including
        // those set by progressHandler, and applied only when the user lifts the finger.
        int seekPosition = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.seekTo(seekPosition);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Multiplies before dividing, in int arithmetic; progress 250 with duration 120000 and
            // max 1000 gives 250*120000/1000 = 30000 ms.
            seekPosition = progress * player.getDuration() / seekBar.getMax();
        }
    };

    // ////////////////////////////////////////
    // Control Buttons
    private boolean playbackReady;
    private boolean controlsVisible = false;
    /**
     * Milliseconds, written by the progress ticks and surfaceDestroyed and used by onPrepared to
     * seek; zero means start from the beginning.
     */
    int savedPosition;

    private boolean isPortrait() {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return getApplicationContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Nothing changes, not even the controlsVisible flag, until the player reports a positive
     * duration, so the bars keep their layout visibility before then.
     */
    private void setControlsVisible(int visibility, boolean controlsVisible) {
        if (player == null) {
            return;
        }
        if (player.getDuration() <= 0) {
            return;
        }
        this.controlsVisible = controlsVisible;
        topControlsLayout.setVisibility(visibility);
        bottomControlsLayout.setVisibility(visibility);
    }

    // ////////////////////////////////
    // Error Handler
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player's what code is forwarded unchanged; returning false tells MediaPlayer the
        // error was not handled, so its completion listener is also called.
        Message msg = new Message();
        msg.what = what;
        if (errorHandler != null) {
            errorHandler.sendMessage(msg);
        }
        return false;
    }

    private Dialog errorDialog;
    /**
     * Set to null in onDestroy; every sender checks for null so late player errors are dropped.
     */
    private Handler errorHandler = new Handler() {

        DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        AlertDialog.Builder builder;

        @Override
        public void handleMessage(Message msg) {
            String message = "";
            boolean finishActivity = false;
            // Only these three codes open a dialog. Any other code, including -12 from
            // onPlayError, finishes the activity.
            if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
                Log.d("ErrorCode",
                        "  " + ErrorCode.INVALID_REQUEST.Value());
                // The video id is appended so the user can quote which video is still under
                // review.
                message = "视频正在审核中，请稍后再试！\n(" + videoId + ")";
                finishActivity = false;
            } else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
                message = "无法播放此视频，请检查网络状态";
                finishActivity = false;
            } else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
                message = "无法播放此视频，请检查帐户信息";
                finishActivity = false;
            } else {
                finishActivity = true;
            }
            if (!finishActivity) {
                // The dialog cannot be cancelled; its only button finishes the activity, and it is
                // kept in errorDialog so onDestroy can dismiss it.
                builder = new AlertDialog.Builder(MediaPlayActivity.this);
                errorDialog = builder.setTitle("提示").setMessage(message)
                        .setPositiveButton("OK", finishListener).setCancelable(false).show();
            } else {
                finish();
            }
            super.handleMessage(msg);
        }
    };

    // ////////////////////////////////
    // Click event
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backPlayList:
                    finish();
                    break;
                case R.id.btnPlay:
                    if (!playbackReady) {
                        break;
                    }
                    // A stopped local video is prepared synchronously before start; failures are
                    // only logged and the code still goes on to start.
                    if (isLocal && !player.isPlaying()) {
                        try {
                            player.prepare();
                        } catch (IllegalArgumentException e) {
                            Log.e("player error", e.getMessage());
                        } catch (SecurityException e) {
                            Log.e("player error", e.getMessage());
                        } catch (IllegalStateException e) {
                            Log.e("player error", "" + e);
                        } catch (IOException e) {
                            Log.e("player error", "" + e);
                        }
                    }

                    if (player.isPlaying()) {
                        player.pause();
                        playButton.setImageResource(R.drawable.btn_play);
                    } else {
                        player.start();
                        playButton.setImageResource(R.drawable.btn_pause);
                    }
                    break;
                case R.id.iv_fullscreen:
                    // Flips the requested orientation each press, using the current configuration
                    // to decide which way.
                    if (isPortrait()) {
                        // 强制为横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        // 强制为竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // ////////////////////////////////////////
    // 单击播放界面
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false keeps the event unconsumed, so the surface's click listener still
            // receives it.
            if (!playbackReady) {
                return false;
            }
            // Only ACTION_DOWN toggles, so one tap changes visibility once.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (controlsVisible) {
                    setControlsVisible(View.GONE, false);
                } else {
                    setControlsVisible(View.VISIBLE, true);
                }
            }
            return false;
        }
    };

    // ////////////////////////////////////////
    // Activity
    @Override
    public void onResume() {
        // A pause that came before preparation takes priority: it is cleared here and playback
        // starts only if the player has since been prepared.
        if (pendingResume) {
            pendingResume = false;
            if (playbackReady) {
                player.start();
            }
        } else if (resumePlaying != null && resumePlaying && playbackReady) {
            player.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // resumePlaying is only overwritten when the player is prepared; otherwise pendingResume
        // marks that onPrepared must not auto-start.
        if (playbackReady) {
            resumePlaying = player.isPlaying();
            player.pause();
        } else {
            pendingResume = true;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop progress ticks, drop the error handler so later errors are ignored,
        // disconnect the DRM stream, release the player, then dismiss any open error dialog.
        progressTask.cancel();
        timer.cancel();
        errorHandler.removeCallbacksAndMessages(null);
        errorHandler = null;
        com.brinevan.xnt.ui.config.MyDroid.getInstance().getDrmServer().disconnectCurrentStream();
        if (player != null) {
            player.release();
            player = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percent, 0 to 100, is used as the secondary progress without scaling.
        progressSeekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        float videoScale = 1;
        if (isPortrait()) {
            // Taking the larger ratio fits the whole video inside the surface while keeping its
            // aspect ratio; both orientation branches use the same formula.
            videoScale = Math.max((float) width / surfaceView.getWidth(), (float) height / surfaceView.getHeight());
        } else {
            videoScale = Math.max((float) width / surfaceView.getWidth(), (float) height / surfaceView.getHeight());
        }
        int fullWidth = (int) Math.ceil((float) width / videoScale);
        // For a 1280x720 video on a 1080x1920 surface the scale is 1280/1080, about 1.185, giving
        // about 1080 by ceil(607.5) = 608.
        int fullHeight = (int) Math.ceil((float) height / videoScale);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fullWidth, fullHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(params);
    }

    private final String[] zoomOptions = {
            "满屏", "100%", "75%", "50%" };
    private boolean autoPlay = true;

    @Override
    public void onPlayError(DreamwinException dwException) {
        Message msg = new Message();
        msg.what = -12;
        if (errorHandler != null) {
            errorHandler.sendMessage(msg);
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

}
