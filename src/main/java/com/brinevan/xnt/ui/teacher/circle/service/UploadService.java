/*
 * Runs a background upload of either one video or a batch of photos, then submits the result to
 * the school server through savePhotoAlbum. onStartCommand copies the intent extras into fields,
 * and startUpload branches on from. When from is 1, a VideoInfo goes to the SDK Uploader, whose
 * listener reports progress and status. Otherwise the photos become multipart parts with per-file
 * progress listeners and are posted in one request. Progress, completion and failure go out as
 * local broadcasts, mostly through the Handler. Video state is also kept in LocalUploadDao through
 * saveLocalInfo. Intent parsing, the callbacks and the Handler all share the fields, so a new
 * start command overwrites them.
 */
package com.brinevan.xnt.ui.teacher.circle.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.net.MainThreadProgressListener;
import com.android.baseline.framework.logic.progress.ProgressHelper;
import com.android.baseline.framework.ui.activity.base.helper.LogicRegistry;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.upload.UploadListener;
import com.bokecc.sdk.mobile.upload.Uploader;
import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApi;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.teacher.UploadInfo;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.logic.upload.db.UploadFormatUtils;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.util.NetworkUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class UploadService extends Service {

    /**
     * Built and registered in onCreate and released in onDestroy; uploadApi is the SchoolApi
     * interface created from it and is used for every server request here.
     */
    private SchoolApiClient apiManager;
    private LogicRegistry apiFactory;
    private SchoolApi uploadApi;

    /**
     * 	广播
     */
    private LocalBroadcastManager localBroadcastManager;

    private String videoCoverPath;
    private int from = 0; //1：上传视频，其他：上传照片
    private int fromType; //0:班级分享  1：个人相册
    /**
     * In photo mode this is replaced by the list from the intent; an item's index here is the
     * which value its progress listener receives.
     */
    private List<UploadInfo> uploadInfos = new ArrayList<UploadInfo>();//班级分享照片组;
    private String studentIds;
    private String classId;

    private String apiKey;
    private String videoTitle;
    private String tags;
    private String videoDescription;
    private String videoPath;
    private String categoryId;
    private String userId;
    private String videoId;

    private String photoRemark;//描述
    private boolean selectClass;// 同时选择班级进行广播发布
    /**
     * Counts photos whose onWhichNum fired and is broadcast as finshNum; it is reset to zero on
     * every start command.
     */
    private int successCount;
    private int pendingCount;
    private VideoInfo videoInfo;
    /**
     * Percent from 0 to 100, set by handleProcess; saveLocalInfo stores it only once it is above
     * zero.
     */
    private int progress;
    private String progressText;

    /**
     * 上传视频回调
     */
    UploadListener uploadListener = new UploadListener() {
        @Override
        public void onVideoInfoUpdate(VideoInfo videoInfo) {
            // Persists a record with status 200 as soon as the SDK reports video info, keyed by
            // the video id.
            saveLocalInfo(200, videoInfo.getVideoId());
        }

        @Override
        public void handleStatus(VideoInfo videoInfo, int status) {
            if (status == 500) { //服务器异常，通知上传失败
                handler.sendMessage(handler.obtainMessage(4));
            }else if(status == 200){ //点播网上传视频成功，提交到服务器
                // The local record is saved first, then the album submission carries the new video
                // id and the cover image.
                saveLocalInfo(200, videoInfo.getVideoId());
                UserInfo myUserInfo = MyDroid.getInstance().getUserInfo();
                Map<String, RequestBody> parts = new HashMap<String, RequestBody>();
                parts.put("userId", RequestBody.create(MediaType.parse("text/plain"), myUserInfo.getUserId()));
                // A null or empty id list becomes an empty string, so the text part is always
                // created.
                String str = TextUtils.isEmpty(studentIds)?"":studentIds;
                parts.put("studentIds", RequestBody.create(MediaType.parse("text/plain"), str));
                parts.put("classId", RequestBody.create(MediaType.parse("text/plain"), classId));
                parts.put("toClass", RequestBody.create(MediaType.parse("text/plain"), selectClass ? "1" : "0"));
                parts.put("photoRemark", RequestBody.create(MediaType.parse("text/plain"), photoRemark));
                parts.put("videoIds", RequestBody.create(MediaType.parse("text/plain"), videoInfo.getVideoId()));
                File f = new File(videoCoverPath);
                // The key closes the part name early and appends a filename attribute, so the
                // cover is sent as a file part named VIDEOIMG0.
                parts.put("\"; filename=\"VIDEOIMG0", RequestBody.create(MediaType.parse("multipart/form-data"), f));
                // Runs on the IO scheduler and answers on the main thread; a failure broadcasts
                // UPLOAD_ERROR through sendSubmitError, which does not stop the service.
                uploadApi.savePhotoAlbum(parts, MyDroid.getInstance().getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        sendSubmitError();
                    }

                    @Override
                    public void onNext(Object obj) {
                        // The cast assumes savePhotoAlbum emits an InfoResult.
                        InfoResult bean = (InfoResult) obj;
                        if(bean.isSuccess()){ //广播通知提交成功
                            localBroadcastManager.sendBroadcast(new Intent("UPLOAD_SUBMIT_SUCCESS"));
                        } else {
                            sendSubmitError();
                        }
                    }
                });
            }else if(status == 400) {
                // Removes the local record kept under the videoId field, the id last reported by
                // handleProcess, and commits at once.
                LocalUploadDao.delete(videoId);

                LocalUploadDao.commit();
                // Message 3 broadcasts BROADCAST_UPLOAD_VIDEO_SUCCESS and stops the service; the
                // successCallback request is made after it is queued.
                handler.sendMessage(handler.obtainMessage(3));

                uploadApi.successCallback(videoInfo.getVideoId(), MyDroid.getInstance().getToken()).
                        subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {
                                // Do nothing
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Callback errors are only printed; no failure broadcast is sent.
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Object bean) {
                                // Any emitted value counts as success here; the result is not
                                // inspected.
                                localBroadcastManager.sendBroadcast(new Intent("UPLOAD_CALLBACK_SUCCESS"));
                            }
                        });
            }
        }

        @Override
        public void handleException(DreamwinException expObj, int code) {
            // Every SDK exception is reported like status 500: message 4 broadcasts UPLOAD_ERROR
            // and stops the service.
            handler.sendMessage(handler.obtainMessage(4));
        }

        @Override
        public void handleProcess(long uploadedSize, long totalSize, String uploadId) {
            // The double cast avoids integer division: 25 of 100 units gives 0.25 × 100 = 25,
            // whereas long division would stay 0 until done. A totalSize of 0 gives NaN, which
            // casts to 0.
            progress = (int) (( (double)uploadedSize / totalSize )* 100);
            // The SDK's upload id is kept so progress and error broadcasts and the status 400
            // branch can name the video.
            videoId = uploadId;
            handler.sendMessage(handler.obtainMessage(2));
            // Only saveLocalInfo reads progressText, so setting it after message 2 is queued does
            // not affect the progress broadcast; the total comes from the VideoInfo byte-size
            // string via parseLongOrDefault.
            progressText = UploadFormatUtils.formatMegabytes(uploadedSize).concat("M / ").concat(UploadFormatUtils.formatMegabytes(UploadFormatUtils.parseLongOrDefault(videoInfo.getFileByteSize()))).concat("M");
        }

        @Override
        public void handleCancel(String uploadId) {
        }
    };

    /**
     * Built with the service, so messages are handled on the main thread. Codes 0 and 1 send photo
     * progress, 2 sends video progress, 3 ends a video upload and 4 reports failure; only 3 and 4
     * stop the service.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 || msg.what == 1) {
                Intent intent = new Intent("UPLOAD_SUCCESS_NUM");
                intent.putExtra("finshNum", successCount);
                // The whole list is sent, carrying each item's progress and succeeded flag.
                intent.putExtra("uploadInfos", (Serializable) uploadInfos);

                localBroadcastManager.sendBroadcast(intent);

            }else if (msg.what == 2) {
                Intent intent = new Intent("UPLOAD_PROGRESS");
                intent.putExtra("progress", progress);
                // Hard-coded to 1 because only video progress sends message 2.
                intent.putExtra("from",1);
                intent.putExtra("videoPath", videoPath);
                intent.putExtra("videoId", videoId);

                localBroadcastManager.sendBroadcast(intent);
            }else if (msg.what == 3){
                Intent intent = new Intent("BROADCAST_UPLOAD_VIDEO_SUCCESS");
                intent.putExtra("videoId", videoId);

                localBroadcastManager.sendBroadcast(intent);

                stopSelf();
            }else if(msg.what == 4){
                Intent intent = new Intent("UPLOAD_ERROR");
                // The code is 500 whatever the cause: server status, SDK exception, lost network
                // or a failed submit.
                intent.putExtra("errorCode", 500);
                intent.putExtra("videoId", videoId);
                localBroadcastManager.sendBroadcast(intent);
                stopSelf();
            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before any onStartCommand, so uploadApi and localBroadcastManager are ready before
        // startUpload uses them.
        apiFactory = new LogicRegistry();
        apiManager =
                (SchoolApiClient) apiFactory.register(new SchoolApiClient(this));

        uploadApi = apiManager.create(SchoolApi.class) ;

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle b = intent.getExtras();
        from = b.getInt("from", 0);
        fromType = b.getInt("fromType",0);
        studentIds = b.getString("studentIds");
        classId = b.getString("classId");
        photoRemark = b.getString("desc");

        // Video mode reads the SDK parameters and builds the VideoInfo that startUpload hands to
        // the Uploader.
        if(from == 1){
            apiKey = b.getString("apiKey");
            videoTitle = b.getString("videoTitle");
            tags = b.getString("tags");
            videoDescription = b.getString("description");
            videoPath = b.getString("videoPath");
            videoCoverPath = b.getString("videoCoverPath");
            categoryId = b.getString("CategoryId");
            userId = b.getString("userID");

            videoInfo = new VideoInfo();
            videoInfo.setTitle(videoTitle);
            videoInfo.setTags(tags);
            videoInfo.setDescription(videoDescription);
            videoInfo.setFilePath(videoPath);
            videoInfo.setUserId(userId);
            videoInfo.setCategoryId(categoryId);
            videoInfo.setNotifyUrl("https://api.example/Group/CCVideoCallBack");
        }else{
            // The list may be null when the extra is absent; startUpload then sends only the text
            // parts.
            uploadInfos = (List<UploadInfo>) b.getSerializable("uploadInfos");
        }

        selectClass = b.getBoolean("isSeclectClass");
        successCount = 0;
        pendingCount = 0;
        startUpload();
        // If the process is killed before stopSelf, the system redelivers this intent, and
        // startUpload begins the upload again from the start.
        return START_REDELIVER_INTENT;
    }

    public void startUpload(){
        if(from == 1){ //上传视频
            // The Uploader runs the transfer itself and reports only through uploadListener.
            Uploader uploader = new Uploader(videoInfo, apiKey);
            uploader.setUploadListener(uploadListener);
            uploader.start();
        }else{
            UserInfo myUserInfo = MyDroid.getInstance().getUserInfo();
            Map<String, RequestBody> parts = new HashMap<String, RequestBody>();
            parts.put("userId", RequestBody.create(MediaType.parse("text/plain"), myUserInfo.getUserId()));
            String str = TextUtils.isEmpty(studentIds)?"":studentIds;
            parts.put("studentIds", RequestBody.create(MediaType.parse("text/plain"), str));
            parts.put("classId", RequestBody.create(MediaType.parse("text/plain"), classId));
            parts.put("toClass", RequestBody.create(MediaType.parse("text/plain"), selectClass ? "1" : "0"));
            parts.put("photoRemark", RequestBody.create(MediaType.parse("text/plain"), photoRemark));
            // Empty in photo mode; the video flow fills this with the uploaded video id.
            parts.put("videoIds", RequestBody.create(MediaType.parse("text/plain"), ""));

            if (uploadInfos != null) {
                int size = uploadInfos.size();
                for (int i = 0; i < size; i++) {
                    final File f = new File(uploadInfos.get(i).getPath());
                    // Part keys are IMG10, IMG11 and so on; the third photo, i = 2, becomes IMG12.
                    // Each body is wrapped so its listener gets i as which.
                    parts.put("\"; filename=\"IMG" + (10 + i), ProgressHelper.wrap(RequestBody.create(MediaType.parse("multipart/form-data"), f), new MainThreadProgressListener() {
                        @Override
                        public void onProgress(long hasWrittenLen, long totalLen, float percent, float netSpeed, int which) {
                            // Network is checked on every progress tick; once it is unavailable,
                            // message 4 reports failure and stops the service.
                            if (NetworkUtil.isNetworkAvailable(UploadService.this)) {
                                // Multiplying by 100 maps percent 0.5 to a stored progress of 50.
                                uploadInfos.get(which).setProgress((int) (percent * 100));

                                handler.sendMessage(handler.obtainMessage(0));
                            } else {
                                // 网络连接失败 关闭文件上传服务 上传失败
                                handler.sendMessage(handler.obtainMessage(4));
                            }
                        }

                        @Override
                        public void onTotalBytes(long totalBytes, int which) {
                            super.onTotalBytes(totalBytes, which);
                        }

                        //标记上传成功 which 第几个
                        @Override
                        public void onWhichNum(int which) {
                            super.onWhichNum(which);

                            // Incremented once per onWhichNum call, before message 1 broadcasts
                            // the new count with the list.
                            successCount++;
                            uploadInfos.get(which).setSucceed(true);
                            handler.sendMessage(handler.obtainMessage(1));
                        }
                    }, i));
                }
            }

            // All photos go in this one request; the service stops after the success broadcast or
            // through message 4.
            uploadApi.savePhotoAlbum(parts, MyDroid.getInstance().getToken()).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            handler.sendMessage(handler.obtainMessage(4));
                        }

                        @Override
                        public void onNext(Object bean) {
                            InfoResult result = (InfoResult) bean;
                            // The service stops itself here on any result.
                            if (result.isSuccess()) {
                                Intent intent = null;
                                // fromType 1 picks the personal-album broadcast; any other value
                                // picks the class-share one.
                                if (fromType == 1) {
                                    intent = new Intent("BROADCAST_UPLOAD_PHOTO_PERSON_SUCCESS");
                                } else {
                                    intent = new Intent("BROADCAST_UPLOAD_PHOTO_CLASS_SUCCESS");
                                }

                                localBroadcastManager.sendBroadcast(intent);

                                stopSelf();
                            } else {
                                handler.sendMessage(handler.obtainMessage(4));
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the client registered in onCreate.
        apiManager.release();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }

    /**
     * Takes EventBus Message events on the main thread and matches downloadFile messages whose
     * payload is a ResponseBody.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {

        if (msg.what == R.id.downloadFile) {
            if (msg.obj instanceof ResponseBody) {
                ResponseBody response = (ResponseBody) msg.obj;
            }
        }
    }

    /**
     * Sends the same broadcast as message 4 but without stopSelf.
     */
    private void sendSubmitError() {
        Intent intent = new Intent("UPLOAD_ERROR");
        intent.putExtra("errorCode", 500);
        intent.putExtra("videoId", videoId);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Finds the stored record for the id or starts a new one, updates it from the current fields,
     * then saves and commits.
     */
    private void saveLocalInfo(int status, String uploadId){
        LocalUploadInfo info = LocalUploadDao.find(uploadId);
        if(info == null){
            info = new LocalUploadInfo();
        }
        // Both callers pass videoInfo.getVideoId() as uploadId, so the lookup key and the stored
        // id match.
        info.setUploadId(videoInfo.getVideoId());
        info.setStatus(status);
        info.setVideoType(0);
        info.setTel(MyDroid.getInstance().getUserInfo().getUserMobile());
        info.setVideoCoverPath(videoCoverPath);
        info.setVideoInfo(videoInfo);
        // Zero progress or null text leaves the stored values untouched, so an existing record
        // keeps them until the first progress tick.
        if(progress > 0){
            info.setProgress(progress);
        }
        if(progressText != null){
            info.setProgressText(progressText);
        }
        LocalUploadDao.save(info);
        LocalUploadDao.commit();
    }
}
