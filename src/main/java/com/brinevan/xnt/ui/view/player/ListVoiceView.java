/*
 * A list-row voice widget that plays a clip on tap and redraws itself from a status kept per key
 * in a MediaStatusStore. bindVoice must run first, because it sets the key, URL, source, duration
 * text and the store, and registers this view as the store's observer. playVoice reads the key's
 * status: it cancels a download, stops playback, or starts playback. A local path plays directly.
 * A remote URL plays from the download cache, or is first downloaded on an io thread and saved
 * there. Player and download results are written back to the store, and each store notification
 * runs update and then refreshState.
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

/**
 * @function： 语音播放的事件处理，1.触发事件，播放暂停等，2.根据播放的情况，改变控件样式，如进度条和暂停播放图标的显示
 */

public class ListVoiceView extends LinearLayout implements Observer {

    /**
     * LOCAL means the URL is a file path checked with File.exists. Any other value goes through
     * the hashed download cache.
     */
    public enum MediaFrom {
        LOCAL,
        REMOTE,
    }

    //播放头像
    private ImageView playIcon;
    //下载进度条
    private ProgressBar progressBar;
    //播放时间
    private TextView timeView;
    //下载错误图片
    private ImageView errorIcon;
    //播放动画
    private AnimationDrawable animation;
    //自定义事件
    private ItemChosenListener clickListener;
    /**
     * Stays null until bindVoice sets it. Status lookups use mediaKey, so many rows can share one
     * store.
     */
    private MediaStatusStore statusStore = null;

    /**
     * Holds the registered CommentApi so that onDetachedFromWindow can release its requests.
     */
    private LogicRegistry viewHelper;
    private CommentApi commentService;
    private ApiService commentApi;


    private ImageView deleteButton;
    private String durationText;
    private View playLayout;
    private String mediaKey;
    private MediaFrom mediaFrom;
    /**
     * saveResponseToFile also reads this to build the cache file name, and onNext compares it to
     * decide whether a finished download still belongs to this row.
     */
    private String voiceUrl;

    public ListVoiceView(Context context) {
        super(context);
    }

    public ListVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then attached with addView below.
        View rootView = mLayoutInflater.inflate(R.layout.layout_play_voice, null);
        playLayout = rootView.findViewById(R.id.play_lay);
        playIcon = (ImageView) rootView.findViewById(R.id.play_img);
        progressBar = (ProgressBar) rootView.findViewById(R.id.download_progress);
        timeView = (TextView) rootView.findViewById(R.id.voice_time_txt);
        deleteButton = (ImageView) rootView.findViewById(R.id.delect_voice_btn);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always reports position 0. bindVoice hides this button, so it only shows if
                // other code makes it visible.
                clickListener.onItemChosen(v, 0);
            }
        });
        errorIcon = (ImageView) rootView.findViewById(R.id.download_error);
        // A starting reference so that the stop calls in refreshState have a drawable before the
        // first PLAYING state replaces it.
        animation = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_play_list);
        addView(rootView);
        viewHelper = new LogicRegistry();
        commentService = viewHelper.register(new CommentApi(context));
        commentApi = commentService.create(ApiService.class);
        initClickable();
    }

    /**
     * 设置点击事件接口
     */
    public void setOnViewClickListener(ItemChosenListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 初始化可点击的控件
     */
    public void initClickable() {
        this.setClickable(true);
    }

    /**
     * 点击播放
     */
    public void playVoice(String key, String vUrl) {
        // Key and URL are stored before the emptiness check, so an empty URL still overwrites what
        // the row held.
        mediaKey = key;
        voiceUrl = vUrl;
        if (TextUtils.isEmpty(vUrl)) {
            Toast.makeText(getContext(), "没有发现录音", Toast.LENGTH_SHORT).show();
            return;
        }
        // Setting INIT here cancels a download only logically. The request continues, and onNext
        // then sees the status is no longer DOWNLOADING and resets the key to INIT instead of
        // playing.
        if (statusStore.getStatus(mediaKey) == MediaStatus.DOWNLOADING) {
            statusStore.setStatus(mediaKey, MediaStatus.INIT);
        } else if (statusStore.getStatus(mediaKey) == MediaStatus.PLAYING) {
            // Only the shared player is stopped here. This method writes no status in this branch.
            AudioPlayer.getInstance().stop();
        } else {
            //点击事件
            if (mediaFrom == MediaFrom.LOCAL) {
                //录音文件存在就播放，不存在显示失败 刷新UI
                File checkFile = new File(vUrl);
                if (!checkFile.exists()) {
                    statusStore.setStatus(mediaKey, MediaStatus.ERROR);
                } else {
                    playLocalFile(vUrl);
                }
            } else {
                String fileShortname = DimensionUtils.hashKeyForDisk(vUrl);
                File dirPath = DimensionUtils.getCacheDir(MyDroid.getInstance().getApplicationContext(), "download");
                // The cache name comes from DimensionUtils.hashKeyForDisk of the URL.
                // saveResponseToFile renames a finished download to the same name, so a later tap
                // plays the cached copy instead of downloading again.
                final File cacheFile = new File(dirPath, fileShortname);
                if (!cacheFile.exists()) {
                    // Captured because mediaKey can change if the row is rebound before the
                    // response arrives. The callbacks must update the key that started the
                    // download.
                    final String requestKey = mediaKey;
                    statusStore.setStatus(mediaKey, MediaStatus.DOWNLOADING);
                    // The request runs on an io thread and its callbacks run on the main thread,
                    // so store updates, view redraws and the file copy in saveResponseToFile all
                    // happen there.
                    commentApi.downloadFile(vUrl.trim())
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A download already cancelled to INIT stays INIT when it
                                    // later fails. Only a live DOWNLOADING status becomes ERROR.
                                    if (statusStore.getStatus(requestKey) == MediaStatus.DOWNLOADING) {
                                        statusStore.setStatus(requestKey, MediaStatus.ERROR);
                                    }
                                }

                                @Override
                                public void onNext(Object o) {
                                    if (o instanceof ResponseBody) {
                                        ResponseBody myResponseBody = (ResponseBody) o;
                                        // A row bound to another voice meanwhile drops this
                                        // download, and its key goes back to INIT.
                                        if (!requestKey.equals(mediaKey) || !vUrl.equals(voiceUrl)) {
                                            myResponseBody.close();
                                            statusStore.setStatus(requestKey, MediaStatus.INIT);
                                            return;
                                        }
                                        String localMp3Path = saveResponseToFile(myResponseBody);
                                        // An empty result means the copy threw, so the key is
                                        // marked ERROR.
                                        if (!TextUtils.isEmpty(localMp3Path)) {
                                            //在该文件在正尝试下载状态，则播放
                                            if (statusStore.getStatus(requestKey) == MediaStatus.DOWNLOADING) {
                                                playLocalFile(localMp3Path);
                                            } else {
                                                statusStore.setStatus(requestKey, MediaStatus.INIT);
                                            }
                                        } else {
                                            statusStore.setStatus(requestKey, MediaStatus.ERROR);
                                        }
                                    }
                                }
                            });
                } else {
                    playLocalFile(cacheFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * The callbacks read mediaKey when they fire, not when playback starts. Play sets PLAYING, and
     * complete, stop and pause all return the key to INIT.
     */
    private void playLocalFile(String filePath) {
        AudioPlayer.getInstance().playUri(filePath, new AudioPlayer.PlaybackCallback() {
            @Override
            public void onError() {
                statusStore.setStatus(mediaKey, MediaStatus.ERROR);
            }

            @Override
            public void onPlay() {
                statusStore.setStatus(mediaKey, MediaStatus.PLAYING);
            }

            @Override
            public void onComplete() {
                statusStore.setStatus(mediaKey, MediaStatus.INIT);
            }

            @Override
            public void onStop() {
                statusStore.setStatus(mediaKey, MediaStatus.INIT);
            }

            @Override
            public void onPause() {
                statusStore.setStatus(mediaKey, MediaStatus.INIT);
            }
        });
    }

    /**
     * 绑定特定语音
     */
    public void bindVoice(MediaFrom mediaFrom, String vUrl, MediaStatusStore mediaStatusStore, String durationText, String key) {
        // Called on every bind, so every field is overwritten. The observer is added on every
        // call. java.util.Observable ignores an observer that is already registered, so repeat
        // binds to the same store add nothing.
        this.mediaFrom = mediaFrom;
        voiceUrl = vUrl;
        this.durationText = durationText;
        mediaKey = key;
        if (TextUtils.isEmpty(vUrl)) {
            playLayout.setVisibility(GONE);
        } else {
            playLayout.setVisibility(VISIBLE);
        }
        deleteButton.setVisibility(GONE);
        statusStore = mediaStatusStore;
        // The store may be shared by many rows, so this view is notified of every change and
        // redraws from its own key.
        statusStore.addObserver(this);
        // A key seen for the first time gets INIT, because refreshState switches on the status and
        // a switch on a null enum throws NullPointerException.
        if (statusStore.getStatus(key) == null) {
            statusStore.setStatus(key, MediaStatus.INIT);
        }
        refreshState(key);
    }


    /**
     * Redraws from this view's current mediaKey whatever key changed, so rows sharing a store each
     * pick out their own status.
     */
    @Override
    public void update(Observable o, Object arg) {
        //状态改变
        this.refreshState(mediaKey);
    }

    //写下载的字节流到本地文件并且在下载完成后重命名文件
    public String saveResponseToFile(ResponseBody body) {
        // The name comes from DimensionUtils.hashKeyForDisk of the trimmed URL, in the same
        // download cache directory that playVoice checks.
        String originUrl = voiceUrl.trim();
        String fileShortName = DimensionUtils.hashKeyForDisk(originUrl);
        String resultFilePath = originUrl;
        FileOutputStream fos = null;
        InputStream is = null;
        byte[] bytes = new byte[1024];
        int len;
        is = body.byteStream();
        File fileDir = DimensionUtils.getCacheDir(MyDroid.getInstance().getApplicationContext(), "download");
        File file = null;
        try {
            //下载的临时文件名是fileShortName,后缀是".temp"
            file = new File(fileDir, fileShortName + ".temp");
            if (!file.exists())
                file.createNewFile();
            fos = new FileOutputStream(file);
            while ((len = is.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
            //下载完成之后重命名文件
            File newFile = new File(fileDir, fileShortName);
            file.renameTo(newFile);
            //删除临时文件
            if (file != null && file.exists()) {
                file.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while creating, writing or renaming makes the result empty, which the
            // caller treats as a failed download.
            resultFilePath = "";
            //删除临时文件
            if (file != null && file.exists()) {
                file.deleteOnExit();
            }
        } finally {
            // Both streams are closed on success and on failure, and a close error is only
            // printed.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultFilePath;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //停止并移除其注册的请求
        if (commentService != null) {
            commentService.release();
        }
        if (statusStore != null) {
            statusStore.deleteObserver(this);
        }
    }

    /**
     * Returns early when the row has no URL, since the play layout is hidden then. Each handled
     * case sets the icon, the animation, the time text, the progress bar and the error icon
     * together, so no state leaves another state's views showing.
     */
    private void refreshState(String key) {
        if (TextUtils.isEmpty(voiceUrl)) {
            return;
        }
        switch (statusStore.getStatus(key)) {
            case INIT:
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.play_icon3));
                animation.stop();
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(durationText);
                progressBar.setVisibility(GONE);
                errorIcon.setVisibility(GONE);
                break;
            case DOWNLOADING:
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.play_icon3));
                animation.stop();
                timeView.setVisibility(GONE);
                progressBar.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(GONE);
                break;
            case PLAYING:
                // The icon's own animation drawable is kept in the field so that the other cases
                // stop the animation actually shown.
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.animation_play_list));
                animation = (AnimationDrawable) playIcon.getDrawable();
                animation.start();
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(durationText);
                progressBar.setVisibility(GONE);
                errorIcon.setVisibility(GONE);
                break;
            case ERROR:
                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.play_icon3));
                animation.stop();
                timeView.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                errorIcon.setVisibility(VISIBLE);
                break;
            // DOWNLOAD_SUCCESS and RESET fall here and leave the views unchanged.
            default:
                break;
        }
    }
}
