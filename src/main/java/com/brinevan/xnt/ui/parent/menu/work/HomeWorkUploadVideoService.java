/*
 * Queues homework submissions that carry videos and uploads them one job at a time. Each start
 * command or addPublicVideo call appends a PublicVidoInfo to publicVideoInfos and broadcasts the
 * whole queue locally. Only a start command made while idle also begins uploading that job through
 * a fresh UploadManager. Item callbacks raise finishedCount; when it equals the job's video count,
 * the job id is dropped from the app-wide pending list and jobIndex moves to the next queued job,
 * or the service stops when none remain. Keys of successful uploads gather in videoIdInfos, and
 * once every video of the job has one, submitWork posts the answer as multipart form data.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.base.helper.LogicRegistry;
import com.google.gson.Gson;
import com.brinevan.xnt.logic.api.parent.ApiService;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.parent.work.VoiceInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.model.teacher.work.PublicVidoInfo;
import com.brinevan.xnt.logic.model.teacher.work.VideoIdInfo;
import com.brinevan.xnt.logic.upload.ItemUploadCallback;
import com.brinevan.xnt.logic.upload.UploadManager;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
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

import rx.Subscriber;

/**
 * 类描述：上传视频服务
 */
public class HomeWorkUploadVideoService extends Service {

    /**
     * Replaced for each job, sized to that job's video count.
     */
    private UploadManager uploader;

    private LogicRegistry apiHelper;
    private ParentApi api;
    private ApiService uploadApi;

    /**
     * True while a job's videos are in flight. It decides whether a new start command begins
     * uploading or only queues.
     */
    private boolean uploading = false;
    /**
     * The current job's videos; callbacks index into this list by item index.
     */
    private ArrayList<UploadVideoInfo> uploadVideoInfos = new ArrayList<>();
    private PublicVidoInfo publicVideoInfo;
    /**
     * Every job received so far. Entries are never removed; jobIndex points at the job in
     * progress.
     */
    private List<PublicVidoInfo> publicVideoInfos = new ArrayList<>();
    /**
     * Keys of the current job's successful uploads; cleared when the submit request ends either
     * way.
     */
    private List<VideoIdInfo> videoIdInfos = new ArrayList<>();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * The key from the latest progress callback. onItemFailed receives no key, so this value goes
     * into its broadcast.
     */
    private String lastVideoId;
    /**
     * Videos of the current job that have been reported as finished.
     */
    private int finishedCount;
    private int jobIndex;

    @Override
    public void onCreate() {
        super.onCreate();

        apiHelper = new LogicRegistry();
        // Registered through a LogicRegistry so that onDestroy can release it.
        api = (ParentApi) apiHelper.register(new ParentApi(this));
        uploadApi = api.create(ApiService.class);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind. getService hands clients this instance so they can call
        // addPublicVideo directly.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public HomeWorkUploadVideoService getService() {
            return HomeWorkUploadVideoService.this;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The counter restarts only when a new batch starts.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            PublicVidoInfo newVideoInfo = bundle.getParcelable("publicVideoInfo");
            publicVideoInfos.add(newVideoInfo);
            if (!uploading) {
                uploading = true;
                finishedCount = 0;
                // Points at the job just appended. Example: with two earlier jobs queued, the new
                // one lands at size 3, giving index 2.
                jobIndex = publicVideoInfos.size() - 1;
                publicVideoInfo = newVideoInfo;
                // The cast needs getUploadVideoInfos to return an ArrayList at runtime.
                uploadVideoInfos = (ArrayList<UploadVideoInfo>) publicVideoInfo.getUploadVideoInfos();
                uploadVideos(uploadVideoInfos);
            }
            // Sent whether the job started or only queued, so listeners always see the full queue.
            Intent broadcastIntent = new Intent("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");
            broadcastIntent.putParcelableArrayListExtra("publicVodeoInfos", (ArrayList<PublicVidoInfo>) publicVideoInfos);
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }
        // After the process is killed, the system restarts the service and redelivers the last
        // intent, which appends that job again.
        return Service.START_REDELIVER_INTENT;
    }

    private void uploadVideos(ArrayList<UploadVideoInfo> uploadVideoInfos) {
        uploader = new UploadManager(uploadVideoInfos.size());
        uploader.setCallback(new ItemUploadCallback() {
            @Override
            public void onItemStarted(int index) {

            }

            @Override
            public void onItemProgress(int index, int progress, String key) {
                lastVideoId = key;

                // Only increases are forwarded, so broadcast progress never moves backward;
                // onItemFailed resets the stored value to 0.
                if (progress > HomeWorkUploadVideoService.this.uploadVideoInfos.get(index).getProgress()) {
                    HomeWorkUploadVideoService.this.uploadVideoInfos.get(index).setProgress(progress);
                    Intent intent = new Intent("BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS");
                    intent.putParcelableArrayListExtra("publicVodeoInfos", (ArrayList<PublicVidoInfo>) publicVideoInfos);
                    intent.putExtra("videoId", key);
                    intent.putExtra("progress", progress);
                    localBroadcastManager.sendBroadcast(intent);
                }

            }

            @Override
            public void onItemSuccess(int index, String key, int remoteSize) {
                VideoIdInfo videoIdInfo = new VideoIdInfo();
                // The item index is stored as the sort value, keeping the videos in their original
                // order for the server.
                videoIdInfo.setSort(index);
                videoIdInfo.setKey(key);
                videoIdInfos.add(videoIdInfo);
                // The job is submitted only when every video has a key. If any item fails, the
                // sizes never match and this job is not submitted.
                if (videoIdInfos.size() == HomeWorkUploadVideoService.this.uploadVideoInfos.size()) {
                    submitWork();
                }
            }

            @Override
            public void onItemError(int index, String videoId, int remoteSize) {
                // 标记上传状态为成功
                HomeWorkUploadVideoService.this.uploadVideoInfos.get(index).setSuccess(true);
                Intent intent = new Intent("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");
                intent.putParcelableArrayListExtra("publicVodeoInfos", (ArrayList<PublicVidoInfo>) publicVideoInfos);
                intent.putExtra("videoId", videoId);
                localBroadcastManager.sendBroadcast(intent);

                // The report runs on an io thread and its result comes back on the main thread, so
                // the counter and queue changes below happen there.
                uploadApi.reportVideoSuccess(videoId, MyDroid.getInstance().getToken()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Sends the error into onNext, so the local record is deleted and counted
                        // whatever the report outcome.
                        onNext(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        //移除数据库已上传成功数据
                        LocalUploadDao.delete(videoId);

                        // Example: with three videos, the third completion sets uploading to false
                        // and ends the job.
                        finishedCount++;
                        if (finishedCount == HomeWorkUploadVideoService.this.uploadVideoInfos.size()) {
                            uploading = false;

                            List<String> jobIds = MyDroid.getInstance().getJobIds();
                            // Removes the finished job's id from the app-wide list of pending job
                            // ids, but only when both the list and the id exist.
                            if (jobIds != null && !TextUtils.isEmpty(publicVideoInfo.getJobId())) {
                                jobIds.remove(publicVideoInfo.getJobId());
                                MyDroid.getInstance().setJobIds(jobIds);
                            }
                            // 表示还有未完成提交的作业进程
                            jobIndex++;
                            if (publicVideoInfos.size() > jobIndex) {
                                uploading = true;
                                finishedCount = 0;
                                publicVideoInfo = publicVideoInfos.get(jobIndex);
                                HomeWorkUploadVideoService.this.uploadVideoInfos = (ArrayList<UploadVideoInfo>) (publicVideoInfo.getUploadVideoInfos());
                                uploadVideos(HomeWorkUploadVideoService.this.uploadVideoInfos);
                            } else {
                                // With no job left, the local upload records are cleared before
                                // the completion broadcast and stopSelf.
                                LocalUploadDao.clear();
                                // 表示所有的作业均提交完毕
                                localBroadcastManager.sendBroadcast(new Intent("BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS"));
                                stopSelf();
                            }
                        }
                    }
                });
            }

            @Override
            public void onItemFailed(int index) {
                // 标记上传状态为失败
                finishedCount++;
                HomeWorkUploadVideoService.this.uploadVideoInfos.get(index).setError(true);
                // Resetting to 0 lets progress from a later attempt pass the increase-only check
                // in onItemProgress.
                HomeWorkUploadVideoService.this.uploadVideoInfos.get(index).setProgress(0);
                Intent intent = new Intent("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");
                intent.putParcelableArrayListExtra("publicVodeoInfos", (ArrayList<PublicVidoInfo>) publicVideoInfos);
                // This may be the key of whichever item last reported progress, not necessarily
                // the failed one.
                intent.putExtra("videoId", lastVideoId);
                localBroadcastManager.sendBroadcast(intent);

                if (finishedCount == HomeWorkUploadVideoService.this.uploadVideoInfos.size()) {
                    uploading = false;

                    List<String> jobIds = MyDroid.getInstance().getJobIds();
                    if (jobIds != null && !TextUtils.isEmpty(publicVideoInfo.getJobId())) {
                        jobIds.remove(publicVideoInfo.getJobId());
                        MyDroid.getInstance().setJobIds(jobIds);
                    }
                    // 表示还有未完成提交的作业进程
                    jobIndex++;
                    if (publicVideoInfos.size() > jobIndex) {
                        uploading = true;
                        finishedCount = 0;
                        publicVideoInfo = publicVideoInfos.get(jobIndex);
                        HomeWorkUploadVideoService.this.uploadVideoInfos = (ArrayList<UploadVideoInfo>) (publicVideoInfo.getUploadVideoInfos());
                        uploadVideos(HomeWorkUploadVideoService.this.uploadVideoInfos);
                    } else {
                        // 表示所有的作业均提交完毕
                        localBroadcastManager.sendBroadcast(new Intent("BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS"));
                        stopSelf();
                    }
                }
            }


            @Override
            public void onAllFinished() {

            }
        });
        // For an empty job nothing starts and uploading stays true, so later start commands only
        // queue. The first item's API key is used for the whole job.
        if (this.uploadVideoInfos.size() > 0) {
            uploader.uploadVideos(uploadVideoInfos, this.uploadVideoInfos.get(0).getApiKey());
        }
    }

    /**
     * Builds the multipart form for the current job from the collected video keys, the user's ids,
     * the job's fields and its cover, photo and audio files. It then posts the form and broadcasts
     * BROADCAST_WORK_SUBMIT_SUCCESS only when the server reports success.
     */
    public void submitWork() {
        String videoKeys = new Gson().toJson(videoIdInfos);
        UserInfo info = MyDroid.getInstance().getUserInfo();
        StringBuffer stringBuffer = new StringBuffer();

        List<VoiceInfo> voiceList = publicVideoInfo.getVoiceInfos();
        // Joins the audio durations with commas. For times 3 and 5 the buffer holds "3,5,", and
        // the trailing comma is cut below to give "3,5". With no voice entries the value is "".
        for (VoiceInfo voiceInfo : voiceList) {
            stringBuffer.append(voiceInfo.getTime());
            stringBuffer.append(",");
        }

        String ttsStr = stringBuffer.toString();
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            ttsStr = "";
        } else {
            ttsStr = ttsStr.substring(0, stringBuffer.length() - 1);
        }

        Map<String, RequestBody> params = new HashMap<>();
        params.put("userId", RequestBody.create(MediaType.parse("text/plain"), info.getUserId()));
        params.put("studentId", RequestBody.create(MediaType.parse("text/plain"), info.getParentStudentId()));
        params.put("teacherId", RequestBody.create(MediaType.parse("text/plain"), publicVideoInfo.getTeacherId()));
        params.put("classId", RequestBody.create(MediaType.parse("text/plain"), publicVideoInfo.getClassId()));
        params.put("stujobId", RequestBody.create(MediaType.parse("text/plain"), publicVideoInfo.getJobId()));
        params.put("wordAnswer", RequestBody.create(MediaType.parse("text/plain"), publicVideoInfo.getWzStr()));
        params.put("hasFiles", RequestBody.create(MediaType.parse("text/plain"), "1"));
        params.put("audioDuration", RequestBody.create(MediaType.parse("text/plain"), ttsStr));
        params.put("ccvideoKeyJson", RequestBody.create(MediaType.parse("text/plain"), videoKeys));

        List<UploadVideoInfo> uploadVideoInfos = publicVideoInfo.getUploadVideoInfos();
        for (int i = 0; i < uploadVideoInfos.size(); i++) {
            File videoImgFile = new File(uploadVideoInfos.get(i).getVideoCoverPath());

            // The key adds a filename clause after a closing quote, so each cover is sent with
            // filename VIDEOIMG plus its index.
            params.put("\"; filename=\"VIDEOIMG" + i, RequestBody.create(MediaType.parse("multipart/form-data"), videoImgFile));
        }

        for (int j = 0; j < publicVideoInfo.getImgPhotoInfos().size(); j++) {
            // Entries whose path is "top" are skipped but keep their index. If entry 0 is "top",
            // the first photo goes up as IMG1.
            if (!publicVideoInfo.getImgPhotoInfos().get(j).getPhotoUrl().equals("top")) {
                File file = new File(publicVideoInfo.getImgPhotoInfos().get(j).getPhotoUrl());
                params.put("\"; filename=\"IMG" + j, RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
        }

        for (int k = 0; k < publicVideoInfo.getVoiceInfos().size(); k++) {
            File file = new File(publicVideoInfo.getVoiceInfos().get(k).getAudioPath());
            params.put("\"; filename=\"AUDIO" + k, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }

        uploadApi.submitJobAnswer(params, MyDroid.getInstance().getToken()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Cleared on both error and response, so the next job's keys start from an empty
                // list.
                videoIdInfos.clear();
            }

            @Override
            public void onNext(Object o) {
                videoIdInfos.clear();

                InfoResult result = (InfoResult) o;
                // A reply that is not successful sends no broadcast.
                if (result.isSuccess()) {
                    localBroadcastManager.sendBroadcast(new Intent("BROADCAST_WORK_SUBMIT_SUCCESS"));
                }
            }
        });

    }

    //向视频上传队列中添加任务
    public void addPublicVideo(Bundle bundle) {
        if (bundle != null) {
            PublicVidoInfo publicVideoInfo = bundle.getParcelable("publicVideoInfo");
            publicVideoInfos.add(publicVideoInfo);

            // 发广播
            Intent intent = new Intent("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");
            intent.putParcelableArrayListExtra("publicVodeoInfos", (ArrayList<PublicVidoInfo>) publicVideoInfos);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the API registered in onCreate before the service is torn down.
        this.api.release();

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {

    }
}
