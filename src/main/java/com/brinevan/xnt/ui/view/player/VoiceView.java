/*
 * A widget for one voice clip: a play icon, duration text, download spinner, error icon and
 * optional delete button. bind gives it a clip path, the clip's origin and a shared
 * MediaStatusStore, and subscribes it as an observer. Every store change then redraws the view
 * from that clip's status in refreshState. A tap cancels a download, stops playback, or starts
 * playback through the shared AudioPlayer. Remote clips are first checked in a disk cache named by
 * a hash of the path, and are downloaded when absent. The view can be rebound while a download
 * runs, so results are checked against the current path before use. onDetachedFromWindow releases
 * the API and unsubscribes.
 */
package com.brinevan.xnt.ui.view.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baseline.framework.ui.activity.base.helper.LogicRegistry;
import com.android.baseline.util.DimensionUtils;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.ApiService;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class VoiceView extends LinearLayout implements Observer {
    private View playLayout;
    private ImageView playIcon;
    private ImageView errorIcon;
    private ProgressBar downloadProgress;
    private TextView timeView;
    private ImageView deleteButton;
    private String mediaPath;
    private MediaStatusStore statusStore = null;
    private String durationText;
    private AnimationDrawable animation;
    private ItemChosenListener clickListener;
    private MediaFrom mediaFrom;

    private LogicRegistry requestHelper;
    private CommentApi commentApi;
    private ApiService commentService;

    /**
     * Builds no child views and no click handling, so the other fields stay null; only the
     * two-argument constructor sets them up.
     */
    public VoiceView(Context context) {
        super(context);
    }

    public VoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_play_voice, null);
        playLayout = rootView.findViewById(R.id.play_lay);
        playIcon = (ImageView) rootView.findViewById(R.id.play_img);
        downloadProgress = (ProgressBar) rootView.findViewById(R.id.download_progress);
        timeView = (TextView) rootView.findViewById(R.id.voice_time_txt);
        deleteButton = (ImageView) rootView.findViewById(R.id.delect_voice_btn);
        // Forwards to clickListener with position 0; setOnViewClickListener must be called before
        // the button can be tapped.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemChosen(v, 0);
            }
        });
        errorIcon = (ImageView) rootView.findViewById(R.id.download_error);
        // Loaded up front so refreshState can call stop on it before any clip has played.
        animation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_play_list);
        addView(rootView);
        // 注册接口类
        requestHelper = new LogicRegistry();
        // The registered CommentApi is released in onDetachedFromWindow.
        commentApi = (CommentApi) requestHelper.register(new CommentApi(context));
        commentService = commentApi.create(ApiService.class);
        setupClickListener();
    }

    public void setOnViewClickListener(ItemChosenListener l) {
        clickListener = l;
    }

    public static enum MediaFrom {
        LOCAL, REMOTE
    }

    public void setupClickListener() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mediaPath)) {
                    Toast.makeText(getContext(), "没有发现录音", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Needs bind to have set statusStore. Tapping during a download only marks the
                // clip INIT: the request keeps running, and onNext then saves the file without
                // playing it.
                if (statusStore.getStatus(mediaPath) == MediaStatus.DOWNLOADING) {
                    statusStore.setStatus(mediaPath, MediaStatus.INIT);
                } else if (statusStore.getStatus(mediaPath) == MediaStatus.PLAYING) {
                    // The player's onStop callback then sets this clip back to INIT.
                    AudioPlayer.getInstance().stop();
                } else {
                    if (mediaFrom == MediaFrom.LOCAL) {
                        File file = new File(mediaPath);
                        if (!file.exists()) {
                            statusStore.setStatus(mediaPath, MediaStatus.ERROR);
                        } else {
                            playFile(mediaPath);
                        }
                    } else {
                        // This check hashes mediaPath as is, while downloadToFile hashes it
                        // trimmed. Both name the same cache file only when the path has no
                        // surrounding spaces.
                        String key = DimensionUtils.hashKeyForDisk(mediaPath);
                        File downloadDir = DimensionUtils.getCacheDir(MyDroid.getInstance().getApplicationContext(), "download");
                        File diskCacheDir = new File(downloadDir, key);
                        if (!diskCacheDir.exists()) {
                            // download
                            final String requestPath = mediaPath;
                            statusStore.setStatus(mediaPath, MediaStatus.DOWNLOADING);
                            // The download runs on the io scheduler, and the callbacks arrive on
                            // the main thread, where the views and the store are touched.
                            commentService.downloadFile(mediaPath.trim()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A clip already set back to INIT by a tap or a rebind keeps
                                    // that status instead of showing an error.
                                    if (statusStore.getStatus(requestPath) == MediaStatus.DOWNLOADING) {
                                        statusStore.setStatus(requestPath, MediaStatus.ERROR);
                                    }
                                }

                                @Override
                                public void onNext(Object o) {
                                    if (o instanceof ResponseBody) {
                                        ResponseBody response = (ResponseBody) o;
                                        // A view bound to another clip meanwhile drops this
                                        // download, and its clip goes back to INIT.
                                        if (!requestPath.equals(mediaPath)) {
                                            response.close();
                                            statusStore.setStatus(requestPath, MediaStatus.INIT);
                                            return;
                                        }
                                        // Runs on the main thread here because of observeOn. It
                                        // returns the trimmed clip path, not the cache file, and
                                        // that path is both the status key checked below and what
                                        // playFile receives.
                                        String saveFilePath = downloadToFile(response);
                                        if (!TextUtils.isEmpty(saveFilePath)) {
                                            if (statusStore.getStatus(saveFilePath) == MediaStatus.DOWNLOADING) {
                                                playFile(saveFilePath);
                                            } else {
                                                statusStore.setStatus(saveFilePath, MediaStatus.INIT);
                                            }
                                        } else {
                                            statusStore.setStatus(mediaPath, MediaStatus.ERROR);
                                        }
                                    }
                                }
                            });
                        } else {
                            // play
                            playFile(diskCacheDir.getAbsolutePath());
                        }
                    }

                }
            }
        });
    }

    /**
     * The callbacks read mediaPath when each event fires, not fileName, so states land on
     * whichever clip the view is bound to at that moment. Starting here replaces any other view's
     * callback on the shared player.
     */
    private void playFile(String fileName) {
        AudioPlayer.getInstance().playUri(fileName, new AudioPlayer.PlaybackCallback() {
            @Override
            public void onError() {
                statusStore.setStatus(mediaPath, MediaStatus.ERROR);
            }

            @Override
            public void onPlay() {
                statusStore.setStatus(mediaPath, MediaStatus.PLAYING);
            }

            @Override
            public void onComplete() {
                statusStore.setStatus(mediaPath, MediaStatus.INIT);
            }

            @Override
            public void onStop() {
                statusStore.setStatus(mediaPath, MediaStatus.INIT);
            }

            @Override
            public void onPause() {
                statusStore.setStatus(mediaPath, MediaStatus.INIT);
            }
        });
    }

    /**
     * flag 0 hides the delete button, and any other value shows it. Adding the same observer again
     * on rebind has no effect in Observable, so the view keeps one subscription per store.
     */
    public void bind(final MediaFrom mediaFrom, String mediaPath, MediaStatusStore store, String durationText, int flag) {
        this.mediaFrom = mediaFrom;
        this.mediaPath = mediaPath;
        this.durationText = durationText;
        if (TextUtils.isEmpty(mediaPath)) {
            playLayout.setVisibility(View.GONE);
        } else {
            playLayout.setVisibility(View.VISIBLE);
        }
        if (flag == 0) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        statusStore = store;
        statusStore.addObserver(this);

        // Seeds unknown clips with INIT, because refreshState switches on the status and a null
        // status would throw. An empty path is skipped by both setStatus and refreshState.
        if (statusStore.getStatus(mediaPath) == null) {
            statusStore.setStatus(mediaPath, MediaStatus.INIT);
        }
        refreshState();
    }

    /**
     * Streams the body into "<hash>.temp" in 1024-byte chunks and then renames it to the hash. A
     * partly written file therefore never has the name the click handler checks. Returns the
     * trimmed clip path on success and an empty string on any failure.
     */
    public String downloadToFile(ResponseBody response) {
        FileOutputStream fOut = null;
        InputStream inputStream = null;
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        inputStream = response.byteStream();
        String flag = mediaPath.trim();
        String key = DimensionUtils.hashKeyForDisk(flag);
        File downloadDir = DimensionUtils.getCacheDir(MyDroid.getInstance().getApplicationContext(), "download");
        File tmpFile = null;
        try {
            File diskCacheDir = new File(downloadDir, key + ".temp");
            tmpFile = diskCacheDir;
            if (!diskCacheDir.exists()) {
                diskCacheDir.createNewFile();
            }
            fOut = new FileOutputStream(diskCacheDir);
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                fOut.write(buffer, 0, count);
            }
            // The rename result is not checked. When the rename succeeds the temp file is gone, so
            // the branch below only runs if the rename failed.
            tmpFile.renameTo(new File(downloadDir, key));
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.deleteOnExit();
            }
            return "";
        } finally {
            // Both streams are closed on every path, including after an early return from the
            // catch.
            try {
                if (fOut != null) {
                    fOut.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (commentApi != null) {
            commentApi.release();
        }

        if (statusStore != null) {
            statusStore.deleteObserver(this);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        refreshState();
    }

    /**
     * Has no default case, so a status outside the four cases changes nothing.
     */
    private void refreshState() {
        if (TextUtils.isEmpty(mediaPath)) {
            return;
        }
        switch (statusStore.getStatus(mediaPath)) {
            case INIT:
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.play_icon3));
                animation.stop();
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(durationText);
                downloadProgress.setVisibility(View.GONE);
                errorIcon.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.play_icon3));
                animation.stop();
                timeView.setVisibility(View.GONE);
                downloadProgress.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(View.GONE);
                break;
            case PLAYING:
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.animation_play_list));
                // Takes the drawable now shown in the icon, so later stop calls in the other cases
                // halt the animation that is actually visible.
                animation = (AnimationDrawable) playIcon.getDrawable();
                animation.start();
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(durationText);
                downloadProgress.setVisibility(View.GONE);
                errorIcon.setVisibility(View.GONE);
                break;
            case ERROR:
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.play_icon3));
                animation.stop();
                timeView.setVisibility(View.GONE);
                downloadProgress.setVisibility(View.GONE);
                errorIcon.setVisibility(View.VISIBLE);
                break;
        }
    }
}
