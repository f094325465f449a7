/*
 * Uploads locally saved videos one at a time, loading each record by video id from LocalUploadDao
 * into uploadQueue, whose head is the upload in progress. A start command begins uploading only if
 * the queue was empty before it; otherwise the record waits. Progress, error and success reach the
 * app as local broadcasts keyed by video id. A finished or failed record leaves the queue, then
 * the next head starts or the service stops itself. On success the local record is deleted and the
 * server is told through successCallback before the queue moves on.
 */
package com.brinevan.xnt.ui.teacher.message.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.android.baseline.framework.ui.activity.base.helper.LogicRegistry;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.upload.UploadListener;
import com.bokecc.sdk.mobile.upload.Uploader;
import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApi;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.logic.upload.db.UploadFormatUtils;
import com.brinevan.xnt.ui.config.MyDroid;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class VideoUploadService extends Service {
    /**
     * Records waiting or uploading; index 0 is the running one, and a record leaves only when its
     * upload fails or succeeds.
     */
    private List<LocalUploadInfo> uploadQueue = new ArrayList<>();

    /**
     * Replaced by a start command that arrives while the queue is empty, and when the next queued
     * upload starts.
     */
    private LocalUploadInfo currentUpload = new LocalUploadInfo();
    private LocalBroadcastManager broadcastManager;

    private LogicRegistry helper;
    private SchoolApiClient commonApi;
    private SchoolApi uploadApi;

    /**
     * Video info of the running upload; startUpload reads this field, so callers set it before
     * each call.
     */
    private VideoInfo currentVideoInfo;
    /**
     * Id put in error and success broadcasts and used for the local delete; set by the first start
     * command and then by each progress callback.
     */
    private String currentVideoId;
    private int progressPercent;
    /**
     * Percent sent in progress broadcasts; reset to 0 together with progressPercent when an upload
     * ends.
     */
    private int broadcastProgress;
    private String progressText;

    @Override
    public void onCreate() {
        super.onCreate();
        helper = new LogicRegistry();
        // The client is registered with the LogicRegistry and also builds the SchoolApi used for
        // the success callback.
        commonApi = (SchoolApiClient) helper.register(new SchoolApiClient(this));
        uploadApi = commonApi.create(SchoolApi.class);
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String videoId = intent.getStringExtra("videoId");
        // An id with no saved record is ignored.
        LocalUploadInfo upload = LocalUploadDao.find(videoId);
        if (upload != null) {
            uploadQueue.add(upload);
            // Size 1 means the queue was empty, so nothing is running and this upload starts now;
            // a second command while one runs makes size 2 and only queues.
            if (uploadQueue.size() == 1) {
                currentVideoId = videoId;
                currentUpload = upload;
                currentVideoInfo = currentUpload.getVideoInfo();
                startUpload(currentUpload);
            }
        }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    private void startUpload(final LocalUploadInfo saveUpload) {
        // Built from currentVideoInfo rather than from saveUpload, so the two must describe the
        // same video.
        final Uploader uploader = new Uploader(currentVideoInfo, saveUpload.getApiKey());
        uploader.start();
        uploader.setUploadListener(new UploadListener() {

            @Override
            public void handleProcess(long uploadSize, long totalSize, String vid) {
                currentVideoId = vid;
                // Computed in double, so a zero total does not throw; 25 MB sent of 100 MB gives
                // 0.25 * 100 = 25.
                progressPercent = (int) (((double) uploadSize / totalSize) * 100);
                // Uploaded size and the file size stored in the video info, each passed through
                // formatMegabytes, joined with "M / " and ending in "M".
                progressText = UploadFormatUtils.formatMegabytes(uploadSize).concat("M / ")
                        .concat(UploadFormatUtils.formatMegabytes(UploadFormatUtils.parseLongOrDefault(currentVideoInfo.getFileByteSize()))).concat("M");
                broadcastProgress = progressPercent;

                Intent intent = new Intent("BROADCAST_VIDEO_UPLOAD_PROGRESS");
                intent.putExtra("videoId", vid);
                intent.putExtra("progress", broadcastProgress);
                broadcastManager.sendBroadcast(intent);
            }

            @Override
            public void handleException(DreamwinException e, int errorCode) {
                broadcastProgress = 0;
                progressPercent = 0;
                progressText = "";
                // The failed record leaves the queue but stays in LocalUploadDao.
                uploadQueue.remove(saveUpload);
                Intent intent = new Intent("BROADCAST_VIDEO_UPLOAD_ERROR");
                // Holds the id from the latest progress callback, or the one set when the service
                // began uploading if no progress has arrived since.
                intent.putExtra("videoId", currentVideoId);
                broadcastManager.sendBroadcast(intent);
                // The next head starts, or the service stops when nothing is left.
                if (uploadQueue.size() > 0) {
                    currentUpload = uploadQueue.get(0);
                    currentVideoInfo = currentUpload.getVideoInfo();
                    startUpload(currentUpload);
                } else {
                    stopSelf();
                }
            }

            @Override
            public void handleStatus(VideoInfo videoInfo, int statusCode) {
                // Status 500 takes the same path as handleException; codes other than 500 and 400
                // are ignored.
                if (statusCode == 500) {
                    broadcastProgress = 0;
                    progressPercent = 0;
                    progressText = "";
                    uploadQueue.remove(saveUpload);
                    Intent intent = new Intent("BROADCAST_VIDEO_UPLOAD_ERROR");
                    intent.putExtra("videoId", currentVideoId);
                    broadcastManager.sendBroadcast(intent);
                    if (uploadQueue.size() > 0) {
                        currentUpload = uploadQueue.get(0);
                        currentVideoInfo = currentUpload.getVideoInfo();
                        startUpload(currentUpload);
                    } else {
                        stopSelf();
                    }
                } else if (statusCode == 400) {
                    // Status 400 is handled as completion: the record leaves the queue and the
                    // local store, and success is broadcast.
                    broadcastProgress = 0;
                    progressPercent = 0;
                    progressText = "";
                    uploadQueue.remove(saveUpload);
                    LocalUploadDao.delete(currentVideoId);
                    LocalUploadDao.commit();
                    Intent intent = new Intent("BROADCAST_VIDEO_UPLOAD_SUCCESS");
                    intent.putExtra("videoId", currentVideoId);
                    broadcastManager.sendBroadcast(intent);

                    currentVideoInfo = null;
                    // The next queued upload starts from onNext or onError of this call;
                    // onCompleted starts nothing.
                    uploadApi.successCallback(videoInfo.getVideoId(),
                            MyDroid.getInstance().getToken()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed server notification still advances the queue, since
                                    // the local record is already deleted.
                                    onNext(null);
                                }

                                @Override
                                public void onNext(Object o) {
                                    if (uploadQueue.size() > 0) {
                                        currentUpload = uploadQueue.get(0);
                                        currentVideoInfo = currentUpload.getVideoInfo();
                                        startUpload(currentUpload);
                                    } else {
                                        // Sent only when the queue is empty after a success.
                                        broadcastManager.sendBroadcast(new Intent("BROADCAST_VIDEO_UPLOAD_ALL_SUCCESS"));
                                        stopSelf();
                                    }
                                }
                            });
                }
            }

            @Override
            public void handleCancel(String vid) {
            }

            @Override
            public void onVideoInfoUpdate(VideoInfo videoInfo) {

            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients reach the service itself through LocalBinder.getService, for example to
        // call enqueueUpload.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public VideoUploadService getService() {
            return VideoUploadService.this;
        }
    }

    /**
     * Appends a saved record without starting it; it runs once a running upload ends and it is at
     * the head.
     */
    public void enqueueUpload(String trackIndex) {
        LocalUploadInfo token = LocalUploadDao.find(trackIndex);
        if (token != null) {
            uploadQueue.add(token);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {
        switch (msg.what) {
            case R.id.downloadFile:
                if (msg.obj instanceof ResponseBody) {
                    ResponseBody body = (ResponseBody) msg.obj;
                }
                break;
            default:
                break;
        }
    }

}
