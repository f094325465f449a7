/*
 * Draws a play button for one voice clip and turns clicks into download, playback or cancel
 * actions. The status of each clip lives in a shared MediaStatusTracker rather than in the view.
 * The click handler, the download subscriber and the player callbacks write statuses there, and
 * every bound view, as an observer, redraws itself from the status of its own mediaUrl. bindData
 * must supply the URL and tracker first; before that, a click only shows a toast. Remote clips are
 * saved in the "download" cache directory under a hashed name and played from there on later
 * clicks.
 */
package com.brinevan.xnt.ui.parent.menu.report.view;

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
import android.widget.Toast;

import com.android.baseline.framework.ui.activity.base.helper.LogicRegistry;
import com.android.baseline.util.DimensionUtils;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.ApiService;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.view.player.AudioPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class VoiceLView extends LinearLayout implements Observer {
    /**
     * These are the per-URL states kept in the tracker; refreshView draws INIT, DOWNLOADING,
     * PLAYING and ERROR, and leaves the view unchanged for DOWNLOAD_SUCCESS and RESET.
     */
    public enum MediaStatus {
        INIT,
        DOWNLOADING,
        DOWNLOAD_SUCCESS,
        PLAYING,
        ERROR,
        RESET
    }

    /**
     * LOCAL means mediaUrl is a file path; REMOTE means it is fetched through the comment
     * ApiService and cached on disk.
     */
    public enum MediaFrom {
        LOCAL,
        REMOTE
    }

    private View playLayout;

    private ImageView playImage;

    private ProgressBar downloadProgress;

    private ImageView downloadError;

    private MediaFrom mediaFrom;

    private String mediaUrl;

    private MediaStatusTracker statusTracker = null;

    private AnimationDrawable voiceAnimation;

    private LogicRegistry helper;

    /**
     * Created from the CommentApi registered with the LogicRegistry; that logic object is released
     * when the view leaves the window.
     */
    private ApiService commentApi;
    private CommentApi commentLogic;

    public VoiceLView(Context context) {
        super(context);

    }

    public VoiceLView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as this layout's only child.
        View mView = mInflater.inflate(R.layout.layout_listener_voice, null);
        playLayout = mView.findViewById(R.id.play_lay);
        playImage = (ImageView) mView.findViewById(R.id.play_img);
        downloadProgress = (ProgressBar) mView.findViewById(R.id.download_progress);
        downloadError = (ImageView) mView.findViewById(R.id.download_error);
        voiceAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_voice_list);
        addView(mView);
        helper = new LogicRegistry();
        commentLogic = (CommentApi) helper.register(new CommentApi(context));
        commentApi = commentLogic.create(ApiService.class);
        setupClick();
    }

    public void setupClick() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mediaUrl)) {
                    Toast.makeText(getContext(), "没有发现录音", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A second click on a downloading clip only marks it INIT; the request keeps
                // running, and its subscriber sees the changed status and does not play.
                if (statusTracker.getStatus(mediaUrl) == MediaStatus.DOWNLOADING) {
                    statusTracker.setStatus(mediaUrl, MediaStatus.INIT);
                } else if (statusTracker.getStatus(mediaUrl) == MediaStatus.PLAYING) {
                    // Stopping goes through the player, whose onStop callback sets the status back
                    // to INIT.
                    AudioPlayer.getInstance().stop();
                } else {
                    if (mediaFrom == MediaFrom.LOCAL) {
                        File playFile = new File(mediaUrl);
                        if (!playFile.exists()) {
                            statusTracker.setStatus(mediaUrl, MediaStatus.ERROR);
                        } else {
                            playFile(mediaUrl);
                        }
                    } else {
                        // This is the same cache location that saveResponseBody writes to, so a
                        // finished download is played directly next time without a request.
                        String fileName = DimensionUtils.hashKeyForDisk(mediaUrl);
                        File downFile = DimensionUtils.getCacheDir(MyDroid.getInstance().getApplicationContext(), "download");
                        File file = new File(downFile, fileName);
                        if (!file.exists()) {
                            // Captured because bindData can replace mediaUrl while the request is
                            // in flight, for example when the view is rebound to another clip.
                            final String requestUrl = mediaUrl;
                            statusTracker.setStatus(mediaUrl, MediaStatus.DOWNLOADING);
                            // The request runs on the io scheduler, and its callbacks run on the
                            // main thread, where the tracker and the views are touched.
                            commentApi.downloadFile(mediaUrl.trim()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A clip the user cancelled is already INIT and is left that
                                    // way instead of being shown as an error.
                                    if (statusTracker.getStatus(requestUrl) == MediaStatus.DOWNLOADING) {
                                        statusTracker.setStatus(requestUrl, MediaStatus.ERROR);
                                    }
                                }

                                @Override
                                public void onNext(Object ojb) {
                                    if (ojb instanceof ResponseBody) {
                                        ResponseBody resultBody = (ResponseBody) ojb;
                                        // If the view now shows a different clip, the body is
                                        // closed unread and the old URL is reset so that no view
                                        // keeps showing it as downloading.
                                        if (!requestUrl.equals(mediaUrl)) {
                                            resultBody.close();
                                            statusTracker.setStatus(requestUrl, MediaStatus.INIT);
                                            return;
                                        }
                                        String fileUrl = saveResponseBody(resultBody);
                                        if (!TextUtils.isEmpty(fileUrl)) {
                                            // play only if the user has not cancelled the download meanwhile
                                            if (statusTracker.getStatus(requestUrl) == MediaStatus.DOWNLOADING) {
                                                playFile(fileUrl);
                                            } else {
                                                statusTracker.setStatus(requestUrl, MediaStatus.INIT);
                                            }

                                        } else {
                                            // saveResponseBody returned an empty string, which
                                            // means the write failed.
                                            statusTracker.setStatus(requestUrl, MediaStatus.ERROR);
                                        }
                                    }
                                }
                            });
                        } else {
                            playFile(file.getAbsolutePath());
                        }
                    }

                }
            }
        });
    }


    /**
     * Every callback reports under the view's current mediaUrl, not under filePath, so status
     * changes stay attached to the URL the view is bound to.
     */
    private void playFile(String filePath) {
        AudioPlayer.getInstance().playUri(filePath, new AudioPlayer.PlaybackCallback() {
            @Override
            public void onError() {
                statusTracker.setStatus(mediaUrl, MediaStatus.ERROR);
            }

            @Override
            public void onPlay() {
                statusTracker.setStatus(mediaUrl, MediaStatus.PLAYING);
            }

            @Override
            public void onComplete() {
                statusTracker.setStatus(mediaUrl, MediaStatus.INIT);
            }

            @Override
            public void onStop() {
                statusTracker.setStatus(mediaUrl, MediaStatus.INIT);
            }

            @Override
            public void onPause() {
                statusTracker.setStatus(mediaUrl, MediaStatus.INIT);
            }
        });
    }

    /**
     * Observable ignores a repeated addObserver for the same view. An existing status is kept, so
     * a rebound view shows a download or playback that is still running for that URL.
     */
    public void bindData(MediaFrom from, String oUrl, MediaStatusTracker tracker) {
        mediaFrom = from;
        mediaUrl = oUrl;
        statusTracker = tracker;
        statusTracker.addObserver(this);
        if (statusTracker.getStatus(mediaUrl) == null) {
            statusTracker.setStatus(mediaUrl, MediaStatus.INIT);
        }
        refreshView();
    }

    /**
     * Writes the body to a temporary file in the download cache and renames it when complete.
     * Returns the trimmed media url, or an empty string if saving failed.
     */
    public String saveResponseBody(ResponseBody body) {
        String fileUrl = mediaUrl.trim();
        String fileName = DimensionUtils.hashKeyForDisk(fileUrl);
        // The stream is copied in 1024-byte chunks until read returns -1.
        byte[] fileReader = new byte[1024];
        InputStream is = body.byteStream();
        FileOutputStream os = null;
        File file = null;
        File downFile = DimensionUtils.getCacheDir(MyDroid.getInstance().getApplicationContext(), "download");
        try {
            // Writing under a ".temp" name and renaming at the end keeps a partial file from
            // appearing under the name the click handler checks for.
            file = new File(downFile, fileName + ".temp");
            if (!file.exists()) {
                file.createNewFile();
            }
            os = new FileOutputStream(file);
            while (true) {
                int read = is.read(fileReader);
                if (read == -1) {
                    break;
                }
                os.write(fileReader, 0, read);
            }
            File newFile = new File(downFile, fileName);
            file.renameTo(newFile);
            // If the rename left the temporary file behind, it is deleted when the process exits.
            if (file != null && file.exists()) {
                file.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An empty result tells the download subscriber to set ERROR.
            fileUrl = "";
            if (file != null && file.exists()) {
                file.deleteOnExit();
            }
        } finally {
            // Both streams are closed whether the copy succeeded or not; a failure to close is
            // only logged.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileUrl;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (commentLogic != null) {
            commentLogic.release();
        }
        if (statusTracker != null) {
            // Stops the shared tracker from refreshing a view that is no longer shown.
            statusTracker.deleteObserver(this);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Called for every change in the tracker, whichever URL changed; refreshView reads only
        // this view's own status.
        refreshView();
    }

    private void refreshView() {
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }
        switch (statusTracker.getStatus(mediaUrl)) {
            case INIT:
                playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_icon3));
                voiceAnimation.stop();
                downloadProgress.setVisibility(GONE);
                downloadError.setVisibility(GONE);
                break;
            case DOWNLOADING:
                playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_icon3));
                voiceAnimation.stop();
                downloadProgress.setVisibility(VISIBLE);
                downloadError.setVisibility(GONE);
                break;
            case PLAYING:
                playImage.setImageDrawable(getResources().getDrawable(R.drawable.animation_play_list));
                // Keeps the running animation taken from the image, so the stop calls in the other
                // cases stop this one.
                voiceAnimation = (AnimationDrawable) playImage.getDrawable();
                voiceAnimation.start();
                downloadProgress.setVisibility(GONE);
                downloadError.setVisibility(GONE);
                break;
            case ERROR:
                playImage.setImageDrawable(getResources().getDrawable(R.drawable.play_icon3));
                voiceAnimation.stop();
                downloadProgress.setVisibility(GONE);
                downloadError.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

}
