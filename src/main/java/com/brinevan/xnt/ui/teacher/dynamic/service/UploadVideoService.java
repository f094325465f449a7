/*
 * Runs a queue of video uploads one at a time through the Uploader SDK and reports each change as
 * a local broadcast that carries the whole queue. Binding seeds the queue from the intent's upload
 * extra and starts it, and addVideo appends more items. The shared listener acts on the item at
 * currentIndex: status 200 saves a local record and publishes the post, and status 400 deletes
 * that record, confirms with the server and advances. An exception or status 500 marks the item
 * failed and advances. Once the index passes the end, the service sends the completion broadcast
 * and stops itself.
 */
package com.brinevan.xnt.ui.teacher.dynamic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.base.helper.LogicRegistry;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.upload.UploadListener;
import com.bokecc.sdk.mobile.upload.Uploader;
import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.brinevan.xnt.logic.api.client.SchoolApi;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.logic.upload.db.UploadFormatUtils;
import com.brinevan.xnt.ui.config.MyDroid;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class UploadVideoService extends Service {

    /**
     * The registry owns the API client built in onCreate; apiService is the interface that both
     * the publish call and the confirmation call go through.
     */
    private LogicRegistry serviceHelper;
    private SchoolApi apiService;
    private SchoolApiClient apiManager;

    /**
     * 本地广播
     */
    private LocalBroadcastManager broadcastManager;


    /**
     * These describe the item being uploaded. startUpload, submitVideo and saveUploadRecord all
     * read them, so each advance sets both before it calls startUpload.
     */
    private UploadVideoInfo currentUpload;
    private VideoInfo currentVideoInfo;
    private String currentVideoId;
    /**
     * Last percentage and text reported by handleProcess. They are not reset between items, and
     * saveUploadRecord copies them into local records.
     */
    private int progress;
    private String progressText;

    /**
     * Items are only ever appended, so finished and failed items stay in place. Broadcasts carry
     * the full history while currentIndex walks forward through it.
     */
    private List<UploadVideoInfo> uploadList = new ArrayList<>();

    /**
     * 上传ID
     */
    private int uploadCounter = 0;

    /**
     * Index into uploadList of the item being uploaded. When it equals the list size, every item
     * has been handled.
     */
    private int currentIndex = 0;

    /**
     * One listener is shared by every Uploader that startUpload creates, so each callback acts on
     * whichever item currentIndex points to.
     */
    UploadListener uploadListener = new UploadListener() {
        @Override
        public void handleProcess(long uploadedBytes, long totalBytes, String videoId) {
            currentVideoId = videoId;
            UploadVideoInfo temp = uploadList.get(currentIndex);
            // The ratio is computed in double before the cast: 5,242,880 of 10,485,760 bytes gives
            // 0.5 * 100 = 50, where integer division would give 0 until the very end.
            int progress = (int) ((double) uploadedBytes / (double) totalBytes * 100);
            temp.setProgress(progress);
            // The local variable shadows the field, so the value is copied explicitly for
            // saveUploadRecord to store.
            UploadVideoService.this.progress = progress;
            // Builds text of the form "<uploaded>M / <total>M". Only the total is passed through
            // parseLongOrDefault first.
            UploadVideoService.this.progressText = UploadFormatUtils.formatMegabytes(uploadedBytes).concat("M / ").concat(UploadFormatUtils.formatMegabytes(UploadFormatUtils.parseLongOrDefault(currentVideoInfo.getFileByteSize()))).concat("M");
            Intent progressIntent = new Intent("BROADCAST_BJQ_UPLOAD_VIDEO_PROGRESS");
            // The cast holds because uploadList is never reassigned from the ArrayList created at
            // its declaration.
            progressIntent.putParcelableArrayListExtra("videoInfos", (ArrayList<? extends Parcelable>) uploadList);
            progressIntent.putExtra("videoId", videoId);
            progressIntent.putExtra("progress", progress);
            broadcastManager.sendBroadcast(progressIntent);
        }

        @Override
        public void handleException(DreamwinException e, int code) {
            uploadList.get(currentIndex).setError(true);
            uploadList.get(currentIndex).setProgress(0);
            // Advances before broadcasting. The error intent carries the current item's id, as
            // last seen in handleProcess.
            currentIndex++;
            Intent progressIntent = new Intent("BROADCAST_BJQ_UPLOAD_VIDEO_ERROR");
            progressIntent.putParcelableArrayListExtra("videoInfos", (ArrayList<? extends Parcelable>) uploadList);
            progressIntent.putExtra("videoId", currentVideoId);
            broadcastManager.sendBroadcast(progressIntent);

            // If items remain, the next one starts from the VideoInfo that addVideo attached.
            // Otherwise the completion broadcast is sent even though this item failed, and the
            // service stops.
            if (uploadList.size() > currentIndex) {
                currentUpload = uploadList.get(currentIndex);
                currentVideoInfo = currentUpload.getVideoInfo();
                startUpload();
            } else {
                broadcastManager.sendBroadcast(new Intent("BROADCAST_BJQT_UPLOAD_VIDEO_ALL_SUCCESS"));
                stopSelf();
            }
        }

        @Override
        public void handleCancel(String videoId) {

        }

        @Override
        public void handleStatus(final VideoInfo videoInfo, int status) {
            // Follows the same path as handleException, except that the error intent takes its id
            // from the callback's VideoInfo.
            if (status == 500) {
                uploadList.get(currentIndex).setError(true);
                uploadList.get(currentIndex).setProgress(0);
                currentIndex++;
                Intent progressIntent = new Intent("BROADCAST_BJQ_UPLOAD_VIDEO_ERROR");
                progressIntent.putParcelableArrayListExtra("videoInfos", (ArrayList<? extends Parcelable>) uploadList);
                progressIntent.putExtra("videoId", videoInfo.getVideoId());
                broadcastManager.sendBroadcast(progressIntent);

                if (uploadList.size() > currentIndex) {
                    currentUpload = uploadList.get(currentIndex);
                    currentVideoInfo = currentUpload.getVideoInfo();
                    startUpload();
                } else {
                    broadcastManager.sendBroadcast(new Intent("BROADCAST_BJQT_UPLOAD_VIDEO_ALL_SUCCESS"));
                    stopSelf();
                }
            } else if (status == 200) {
                // 上传完成回调
                saveUploadRecord(videoInfo, status, videoInfo.getVideoId());
                // Publishing reads currentUpload's description, classes and cover. The index does
                // not advance in this branch.
                submitVideo(videoInfo);
            } else if (status == 400) {
                LocalUploadDao.delete(videoInfo.getVideoId());
                LocalUploadDao.commit();

                uploadList.get(currentIndex).setSuccess(true);

                Intent progressIntent = new Intent("BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS");
                progressIntent.putParcelableArrayListExtra("videoInfos", (ArrayList<? extends Parcelable>) uploadList);
                progressIntent.putExtra("videoId", videoInfo.getVideoId());
                broadcastManager.sendBroadcast(progressIntent);

                // The confirmation runs on the io scheduler and delivers its callbacks on the main
                // thread, so the advance below happens on the main thread.
                apiService.successCallback(videoInfo.getVideoId(), MyDroid.getInstance().getToken())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed confirmation goes through onNext with null, which
                                // ignores its argument.
                                onNext(null);
                            }

                            @Override
                            public void onNext(Object o) {
                                // The queue moves on once the confirmation emits a result or fails.
                                currentIndex++;
                                if (uploadList.size() > currentIndex) {
                                    currentUpload = uploadList.get(currentIndex);
                                    currentVideoInfo = currentUpload.getVideoInfo();
                                    startUpload();
                                } else {
                                    broadcastManager.sendBroadcast(new Intent("BROADCAST_BJQT_UPLOAD_VIDEO_ALL_SUCCESS"));
                                    stopSelf();
                                }
                            }
                        });
            }
        }

        @Override
        public void onVideoInfoUpdate(VideoInfo videoInfo) {
            // Every info update rewrites the local record with status 200 and the current progress
            // values.
            saveUploadRecord(videoInfo, 200, videoInfo.getVideoId());
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The broadcast manager is assigned only here, so addVideo and every listener callback
        // depend on a bind having happened first.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        currentIndex = 0;
        // The first item gets upload id 0 because uploadCounter is still unincremented. addVideo
        // increments it before use, so its items get 1, 2 and so on.
        currentUpload = intent.getParcelableExtra("uploadVideoInfo");
        currentUpload.setUploadId(uploadCounter);
        uploadList.add(currentUpload);
        Intent progressIntent = new Intent("BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS");
        progressIntent.putParcelableArrayListExtra("videoInfos", (ArrayList<? extends Parcelable>) uploadList);
        broadcastManager.sendBroadcast(progressIntent);
        // This first item's VideoInfo goes straight into currentVideoInfo and is not attached to
        // the item, unlike in addVideo.
        currentVideoInfo = new VideoInfo();
        currentVideoInfo.setFilePath(currentUpload.getVideoPath());
        currentVideoInfo.setId(uploadCounter);
        currentVideoInfo.setUserId(currentUpload.getUserID());
        currentVideoInfo.setCategoryId(currentUpload.getCategoryId());
        currentVideoInfo.setNotifyUrl("https://api.school.example/ClassDynamic/CCVideoAuditCallBack");
        startUpload();
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public UploadVideoService getService() {
            return UploadVideoService.this;
        }
    }



    public void startUpload() {
        // currentVideoInfo and currentUpload must both be set before this call. The API key comes
        // from the item, and every call builds a fresh Uploader wired to the shared listener.
        currentVideoId = currentVideoInfo.getVideoId();
        Uploader uploader = new Uploader(currentVideoInfo, currentUpload.getApiKey());
        uploader.setUploadListener(uploadListener);
        uploader.start();
    }


    public void submitVideo(VideoInfo videoInfo) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Every field is sent as a text/plain part; only the file at the cover path is sent as a
        // file body.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("userId", RequestBody.create(MediaType.parse("text/plain"), userInfo.getUserId()));
        map.put("useridType", RequestBody.create(MediaType.parse("text/plain"), userInfo.getUserIdentityType()));
        map.put("contentTxt", RequestBody.create(MediaType.parse("text/plain"), currentUpload.getDesc()));
        map.put("isPublic", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(currentUpload.getIsPublic())));
        map.put("toClassIds", RequestBody.create(MediaType.parse("text/plain"), currentUpload.getClassIds()));
        map.put("videoIds", RequestBody.create(MediaType.parse("text/plain"), videoInfo.getVideoId()));
        File file = new File(currentUpload.getVideoCoverPath());
        map.put("\"; filename=\"VIDEOIMG0", RequestBody.create(MediaType.parse("multipart/form-data"), file));
        apiService.publishDynamics(map, MyDroid.getInstance().getToken())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Publish errors are dropped, and a result that is not successful sends
                        // nothing. Only a successful InfoResult raises the submit broadcast.
                        InfoResult commentInfoResult = (InfoResult) o;
                        if (commentInfoResult.isSuccess()) {
                            broadcastManager.sendBroadcast(new Intent("BROADCAST_BJQ_SUBMIT_SUCCESS"));
                        }

                    }
                });
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // The client is registered before any callback can reach apiService, and onDestroy
        // releases it through apiManager.
        serviceHelper = new LogicRegistry();
        apiManager = serviceHelper.register(new SchoolApiClient(this));
        apiService =
                apiManager.create(SchoolApi.class);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message event) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Appends the video. It is picked up when the item ahead of it finishes, or starts at once
     * if nothing is uploading.
     */
    public void addVideo(UploadVideoInfo info) {
        uploadCounter++;
        info.setUploadId(uploadCounter);
        VideoInfo vi = new VideoInfo();
        vi.setFilePath(info.getVideoPath());
        vi.setId(uploadCounter);
        vi.setUserId(info.getUserID());
        vi.setCategoryId(info.getCategoryId());
        vi.setNotifyUrl("https://api.school.example/ClassDynamic/CCVideoAuditCallBack");
        // Attaching the VideoInfo lets the listener fetch it with getVideoInfo when this item's
        // turn comes.
        info.setVideoInfo(vi);
        uploadList.add(info);
        // True only when every earlier item has been handled. With item 0 uploading in a list of
        // one, adding gives size 2, and since 0 != 1 the new item waits. With two items done
        // (index 2), a third gives 2 == 2 and starts at once.
        if (currentIndex == uploadList.size() - 1) {
            currentUpload = info;
            currentVideoInfo = vi;
            startUpload();
        }
        Intent progressIntent = new Intent("BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS");
        progressIntent.putParcelableArrayListExtra("videoInfos", (ArrayList<? extends Parcelable>) uploadList);
        broadcastManager.sendBroadcast(progressIntent);
    }

    private void saveUploadRecord(VideoInfo videoInfo, int status, String id) {
        // Updates an existing record found by id in place, or starts a new one when none is found.
        // Each save is committed immediately.
        LocalUploadInfo apInfo = LocalUploadDao.find(id);
        if (apInfo == null) {
            apInfo = new LocalUploadInfo();
        }
        apInfo.setUploadId(videoInfo.getVideoId());
        apInfo.setStatus(status);
        apInfo.setVideoType(3);
        apInfo.setTel(MyDroid.getInstance().getUserInfo().getUserMobile());
        apInfo.setVideoCoverPath(currentUpload.getVideoCoverPath());
        apInfo.setVideoInfo(videoInfo);
        // The progress fields are copied only after a progress callback has set them. Because they
        // are never reset, they hold the last values reported.
        if (progress > 0) {
            apInfo.setProgress(progress);
        }
        if (progressText != null) {
            apInfo.setProgressText(progressText);
        }

        LocalUploadDao.save(apInfo);
        LocalUploadDao.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        apiManager.release();
    }


}
