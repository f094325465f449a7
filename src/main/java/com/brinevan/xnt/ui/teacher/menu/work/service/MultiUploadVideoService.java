/*
 * Runs queued homework-video jobs one at a time and keeps any UI that listens informed through
 * local broadcasts. A job arrives as a PublicVidoInfo through a start intent or the binder and is
 * appended to publicVideoInfos. The job at currentJobIndex has its videos uploaded by an
 * UploadManager. Per-item callbacks update the shared counters and videoIdInfos. When keys plus
 * failures cover every item, submitVideoJob posts the job form. When finishedCount reaches the
 * item count, the job id is dropped from the stored list, and the service either starts the next
 * queued job or broadcasts that all are done and stops itself.
 */
package com.brinevan.xnt.ui.teacher.menu.work.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.base.helper.LogicRegistry;
import com.google.gson.Gson;
import com.brinevan.xnt.logic.api.client.SchoolApi;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.model.teacher.work.PublicVidoInfo;
import com.brinevan.xnt.logic.model.teacher.work.VideoIdInfo;
import com.brinevan.xnt.logic.upload.ItemUploadCallback;
import com.brinevan.xnt.logic.upload.UploadManager;
import com.brinevan.xnt.ui.config.MyDroid;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MultiUploadVideoService extends Service {

    /**
     * True from startUpload until the current job's items are all counted in finishedCount. While
     * it is true, onStartCommand only queues new jobs.
     */
    private boolean uploading = false;

    private LocalBroadcastManager broadcastManager;

    private SchoolApi apiService;

    /**
     * Items of the job being uploaded; callbacks index into it with the UploadManager's item
     * index.
     */
    private ArrayList<UploadVideoInfo> uploadVideoInfos = new ArrayList<>();

    private UploadManager uploader;

    /**
     * Job being uploaded; submitVideoJob reads its form fields and files.
     */
    private PublicVidoInfo currentVideoInfo;

    /**
     * Every job received since creation, in arrival order. Entries are never removed, so each
     * broadcast carries the whole history.
     */
    private List<PublicVidoInfo> publicVideoInfos = new ArrayList<>();

    /**
     * Uploaded video keys collected for the current job until its form is submitted.
     */
    private List<VideoIdInfo> videoIdInfos = new ArrayList<>();

    /**
     * Items of the current job already settled: counted in onItemFailed and after each
     * successCallback response. Reset when a job starts.
     */
    private int finishedCount = 0;

    /**
     * Position in publicVideoInfos of the job being uploaded; later entries are still waiting.
     */
    private int currentJobIndex = 0;

    /**
     * Failed items of the current job, reset by startUpload, used with the key count to decide
     * when to submit.
     */
    private int failedCount = 0;

    /**
     * Last video id reported by progress; the failure broadcast uses it because onItemFailed only
     * gets an index.
     */
    private String currentVideoId;

    private LogicRegistry apiHelper;

    private SchoolApiClient apiManager;

    @Override
    public void onCreate() {
        super.onCreate();
        apiHelper = new LogicRegistry();
        // The client is registered with the registry here and released in onDestroy.
        apiManager = (SchoolApiClient) apiHelper.register(
                new SchoolApiClient(this));
        apiService = apiManager.create(SchoolApi.class);
        broadcastManager = LocalBroadcastManager
                .getInstance(this);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // A new binder on each bind lets a bound component reach addPublicVideoInfo and
        // submitVideoJob directly.
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            PublicVidoInfo publicVidoInfo = bundle.getParcelable("publicVideoInfo");
            publicVideoInfos.add(publicVidoInfo);
            // If a job is already uploading, the new one only waits in the queue. Otherwise
            // currentJobIndex becomes size - 1, pointing at the entry just appended. For example,
            // after two finished jobs it becomes 2.
            if (!uploading) {
                finishedCount = 0;
                currentJobIndex = publicVideoInfos.size() - 1;
                currentVideoInfo = publicVidoInfo;
                uploadVideoInfos = (ArrayList<UploadVideoInfo>) currentVideoInfo.getUploadVideoInfos();
                //开启异步上传视频
                startUpload(uploadVideoInfos);
            }
            // Sent on every start so listeners can redraw the queue, including the job just added.
            Intent broadcastIntent = new Intent("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");
            broadcastIntent.putParcelableArrayListExtra("publicVodeoInfos", (ArrayList<? extends Parcelable>) publicVideoInfos);
            broadcastManager.sendBroadcast(broadcastIntent);
        }

        // Asks the system to restart with the same intent if the process is killed.
        return START_REDELIVER_INTENT;
    }

    //开启异步上传视频文件
    private void startUpload(ArrayList<UploadVideoInfo> uploadVideoList) {
        // The counters for the previous job are reset here or by the caller before each job
        // starts.
        uploading = true;
        failedCount = 0;
        // The API key comes from the first item at the end of this method, so the list must not be
        // empty or get(0) throws.
        uploader = new UploadManager(uploadVideoList.size());
        uploader.setCallback(new ItemUploadCallback() {
            @Override
            public void onItemStarted(int i) {

            }

            @Override
            public void onItemProgress(int index, int progress, String videoId) {
                currentVideoId = videoId;
                // Only a rise in progress is stored and broadcast. For example, with 40 stored, a
                // report of 35 is dropped and 60 is sent.
                if (progress > uploadVideoInfos.get(index).getProgress()) {
                    uploadVideoInfos.get(index).setProgress(progress);
                    Intent intent = new Intent("BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS");
                    intent.putParcelableArrayListExtra("publicVodeoInfos", (ArrayList<? extends Parcelable>) publicVideoInfos);
                    intent.putExtra("videoId", videoId);
                    intent.putExtra("progress", progress);
                    broadcastManager.sendBroadcast(intent);
                }
            }

            // Keys arrive in completion order; sort keeps each video's original index. When the
            // key count plus failed items reaches the item count, the job form is submitted.
            @Override
            public void onItemSuccess(int index, String videoId, int failedCode) {
                VideoIdInfo videoIdInfo = new VideoIdInfo();
                videoIdInfo.setSort(index);
                videoIdInfo.setKey(videoId);
                videoIdInfos.add(videoIdInfo);
                if (videoIdInfos.size() + failedCount == uploadVideoInfos.size()) {
                    submitVideoJob();
                }
            }

            @Override
            public void onItemError(int index, String videoId, int errorCode) {
                // Marks the item and announces it with its video id, then acknowledges the id to
                // the server before counting it as finished.
                uploadVideoInfos.get(index).setSuccess(true);
                Intent intent = new Intent("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");
                intent.putExtra("videoId", videoId);
                intent.putParcelableArrayListExtra("publicVodeoInfos", (ArrayList<? extends Parcelable>) publicVideoInfos);
                broadcastManager.sendBroadcast(intent);
                // A response in onNext counts the item as finished; a failed acknowledgement
                // is counted the same way through onError.
                apiService.successCallback(videoId, MyDroid.getInstance().getToken())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onNext(null);
                    }

                    @Override
                    public void onNext(Object obj) {
                        finishedCount++;
                        // Reaching the item count means every item is settled and the job is
                        // complete.
                        if (finishedCount == uploadVideoInfos.size()) {
                            uploading = false;
                            // The finished job's id is taken out of the pending job ids stored in
                            // MyDroid and written back.
                            List<String> publicViedoList = MyDroid.getInstance().getJobIds();
                            if (publicViedoList != null && !TextUtils.isEmpty(currentVideoInfo.getJobId())) {
                                publicViedoList.remove(currentVideoInfo.getJobId());
                                MyDroid.getInstance().setJobIds(publicViedoList);
                            }
                            // Advances to the next queued job if there is one. For example, with 3
                            // jobs and index 1, 3 > 2 moves to index 2. At index 2, 3 > 3 fails,
                            // so everything is done.
                            if (publicVideoInfos.size() > currentJobIndex + 1) {
                                finishedCount = 0;
                                currentVideoInfo = publicVideoInfos.get(++currentJobIndex);
                                uploadVideoInfos = (ArrayList<UploadVideoInfo>) currentVideoInfo.getUploadVideoInfos();
                                startUpload(uploadVideoInfos);
                            } else {
                                broadcastManager.sendBroadcast(new Intent("BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS"));
                                stopSelf();
                            }
                        }
                    }
                });
            }

            @Override
            public void onItemFailed(int i) {
                // A failed item counts as settled, so a job can still finish when some items fail.
                finishedCount++;
                failedCount++;
                // Requires at least one key, so a job whose items all failed is never submitted.
                // For example, with 3 items, 2 keys and a third failing, 2 + 1 == 3 submits.
                if (!videoIdInfos.isEmpty() && videoIdInfos.size() + failedCount == uploadVideoInfos.size()) {
                    submitVideoJob();
                }
                uploadVideoInfos.get(i).setError(true);
                // Progress is reset to 0 so the next progress report for this item is broadcast
                // again.
                uploadVideoInfos.get(i).setProgress(0);
                Intent intent = new Intent("BROADCAST_WORK_UPLOAD_VIDEO_ERROR");
                intent.putParcelableArrayListExtra("publicVodeoInfos", (ArrayList<? extends Parcelable>) publicVideoInfos);
                intent.putExtra("videoId", currentVideoId);
                broadcastManager.sendBroadcast(intent);
                // Same end-of-job handling as after a successful acknowledgement.
                if (finishedCount == uploadVideoInfos.size()) {
                    uploading = false;
                    List<String> publicViedoList = MyDroid.getInstance().getJobIds();
                    if (publicViedoList != null && !TextUtils.isEmpty(currentVideoInfo.getJobId())) {
                        publicViedoList.remove(currentVideoInfo.getJobId());
                        MyDroid.getInstance().setJobIds(publicViedoList);
                    }
                    if (publicVideoInfos.size() > currentJobIndex + 1) {
                        finishedCount = 0;
                        currentVideoInfo = publicVideoInfos.get(++currentJobIndex);
                        uploadVideoInfos = (ArrayList<UploadVideoInfo>) currentVideoInfo.getUploadVideoInfos();
                        startUpload(uploadVideoInfos);
                    } else {
                        broadcastManager.sendBroadcast(new Intent("BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS"));
                        stopSelf();
                    }
                }
            }

            @Override
            public void onAllFinished() {

            }
        });
        // The items start uploading with the key taken from the first item.
        uploader.uploadVideos(uploadVideoList, uploadVideoInfos.get(0).getApiKey());
    }

    //提交任务
    public void submitVideoJob() {
        Gson gson = new Gson();
        // Serializes the collected keys; each entry keeps its item index in sort because keys
        // arrive in completion order.
        String videoJson = gson.toJson(videoIdInfos);
        Log.i("videoJson:", videoJson);
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        Map<String, RequestBody> map = new HashMap<>();
        // Every text field is sent as its own plain-text multipart part.
        map.put("JobID", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getJobId()));
        map.put("UserID", RequestBody.create(MediaType.parse("text/plain"), userInfo.getUserId()));
        map.put("ClassID", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getClassId()));
        map.put("CourseDate", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getCourseDate()));
        map.put("CourseSedt", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getCourseSedt()));
        map.put("PenJob", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getBtStr()));
        map.put("PreviewJob", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getYxStr()));
        map.put("ReturnContent", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getHkStr()));
        map.put("Remark", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getBzStr()));
        map.put("CourseType", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getCourseType()));
        map.put("CCVideoKeyJson", RequestBody.create(MediaType.parse("text/plain"), videoJson));
        map.put("DeleteFileIds", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getDeleteFileIds()));
        map.put("DeleteCCVideoKeys", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getDeleteCCVideoKeys()));
        map.put("audioDuration", RequestBody.create(MediaType.parse("text/plain"), currentVideoInfo.getTime()));
        // Each key closes the quoted part name and adds a filename, so the cover files go out as
        // VIDEOIMG0, VIDEOIMG1 and so on by item index.
        for (int i = 0; i < uploadVideoInfos.size(); i++) {
            UploadVideoInfo uploadVideoInfo = uploadVideoInfos.get(i);
            File file = new File(uploadVideoInfo.getVideoCoverPath());
            map.put("\"; filename=\"VIDEOIMG" + i, RequestBody.create(
                    MediaType.parse("multipart/form-data"), file));
        }
        // Entries whose URL is "top" are the add-button placeholder the grid adapters append and
        // are skipped. The index is taken over the whole list, so a placeholder at 0 gives IMG1,
        // IMG2.
        for (int i = 0; i < currentVideoInfo.getImgPhotoInfos().size(); i++) {
            if (!currentVideoInfo.getImgPhotoInfos().get(i).getPhotoUrl().equals("top")) {
                File file = new File(currentVideoInfo.getImgPhotoInfos().get(i).getPhotoUrl());
                map.put("\"; filename=\"IMG" + i, RequestBody.create(
                        MediaType.parse("multipart/form-data"), file));
            }
        }
        // Audio is attached only when a path is set.
        if (!TextUtils.isEmpty(currentVideoInfo.getAudioPath())) {
            File file = new File(currentVideoInfo.getAudioPath());
            map.put("\"; filename=\"AUDIO0", RequestBody.create(
                    MediaType.parse("multipart/form-data"), file));
        }
        apiService.submitJob(map, MyDroid.getInstance().getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("submitJob", "submit failed", e);
                videoIdInfos.clear();
            }

            @Override
            public void onNext(Object obj) {
                // Cleared on any response, and in onError, so the next job starts with no keys.
                videoIdInfos.clear();
                InfoResult result = (InfoResult) obj;
                // A response without success sends no broadcast.
                if (result.isSuccess()) {
                    broadcastManager.sendBroadcast(new Intent("BROADCAST_WORK_SUBMIT_SUCCESS"));
                }
            }
        });
    }

    //添加视频
    public void addPublicVideoInfo(Bundle bundle) {
        // Only queues the job and announces it. It never starts an upload, so the job runs only
        // when a running job finishes and the service advances to it.
        if (bundle != null) {
            PublicVidoInfo publicVidoInfo = bundle.getParcelable("publicVideoInfo");
            publicVideoInfos.add(publicVidoInfo);
            Intent intent = new Intent("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");
            intent.putParcelableArrayListExtra("publicVodeoInfos", (ArrayList<? extends Parcelable>) publicVideoInfos);
            broadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the client registered in onCreate before the service is torn down.
        apiManager.release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the running instance so a bound caller can invoke its public methods.
         */
        public MultiUploadVideoService getService() {
            return MultiUploadVideoService.this;
        }
    }
}
