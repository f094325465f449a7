/*
 * Uploads one video through the SDK Uploader and turns the uploader's listener events into
 * UploadCallback calls, while mirroring the item's state into the local upload table through
 * LocalUploadDao. The constructor copies the item's path, ids and notify URL into a VideoInfo and
 * sets videoType from the source model; run then builds the Uploader and starts it. handleProcess
 * updates the progress fields and saveUploadInfo reads them, so each saved row carries the latest
 * known percent and text. The shared latch is counted down in only one status branch, and the
 * UploadWaiter depends on that to finish the batch.
 */
package com.brinevan.xnt.logic.upload;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.upload.UploadListener;
import com.bokecc.sdk.mobile.upload.Uploader;
import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtVideoInfo;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.logic.upload.db.UploadFormatUtils;
import com.brinevan.xnt.ui.config.MyDroid;

import java.util.concurrent.CountDownLatch;

/**
 * 上传线程，一条记录对应一个上传线程
 */

public class UploadTask implements Runnable {
    /**
     * Shared with every task of the batch and with the waiter.
     */
    private CountDownLatch latch;
    private UploadCallback callback;
    /**
     * Filled in by the constructor and handed to the Uploader in run.
     */
    private VideoInfo videoInfo = new VideoInfo();
    /**
     * Second Uploader argument; the manager supplies its videoplayConfig here.
     */
    private String uploadPath;
    private String coverPath;
    /**
     * 1 for UploadVideoInfo items and 2 for ZnxtVideoInfo items; stored with every local record.
     */
    private int videoType;
    //进度百分比
    private int progressPercent;

    /**
     * Text such as "12.50M / 100.00M". It stays null until the first progress event, and
     * saveUploadInfo checks for that before writing it.
     */
    private String progressText;

    public UploadTask(CountDownLatch latch, UploadVideoInfo uploadVideoInfo, String uploadPath, String coverPath, UploadCallback callback) {
        videoInfo.setFilePath(uploadVideoInfo.getVideoPath());
        videoInfo.setId(uploadVideoInfo.getUploadId());
        videoInfo.setUserId(uploadVideoInfo.getUserID());
        videoInfo.setCategoryId(uploadVideoInfo.getCategoryId());
        videoInfo.setNotifyUrl(uploadVideoInfo.getCallBack());
        this.latch = latch;
        this.callback = callback;
        this.uploadPath = uploadPath;
        this.coverPath = coverPath;
        videoType = 1;
    }

    public UploadTask(CountDownLatch latch, ZnxtVideoInfo znxtVideoInfo, String uploadPath, String coverPath, UploadCallback callback) {
        videoInfo.setFilePath(znxtVideoInfo.getVideoPath());
        videoInfo.setId(znxtVideoInfo.getUploadId());
        videoInfo.setUserId(znxtVideoInfo.getUserID());
        videoInfo.setCategoryId(znxtVideoInfo.getCategoryId());
        videoInfo.setNotifyUrl(znxtVideoInfo.getCallBack());
        this.latch = latch;
        this.callback = callback;
        this.uploadPath = uploadPath;
        this.coverPath = coverPath;
        videoType = 2;
    }

    @Override
    public void run() {
        // A new Uploader per run, bound to this task's VideoInfo.
        Uploader uploader = new Uploader(videoInfo, uploadPath);
        uploader.setUploadListener(new UploadListener() {
            @Override
            public void handleProcess(long uploadSize, long totalSize,
                                      String uploadId) {
                // Dividing as double avoids integer truncation: 52428800 of 104857600 bytes gives
                // 0.5 * 100 = 50. A totalSize of 0 gives NaN or Infinity, which the int cast turns
                // into 0 or Integer.MAX_VALUE.
                progressPercent = (int) ((double) uploadSize / totalSize * 100);
                // The total shown comes from the VideoInfo file size string, parsed with 0 as the
                // fallback, not from totalSize.
                progressText = UploadFormatUtils.formatMegabytes(uploadSize) + "M / " + UploadFormatUtils.formatMegabytes(UploadFormatUtils.parseLongOrDefault(videoInfo.getFileByteSize())) + "M";
                callback.onProgress(progressPercent, uploadId);
            }

            @Override
            public void handleException(DreamwinException e, int retryCount) {
                // Every SDK exception is reported as a cancellation, whatever the retryCount.
                callback.onCancel();
            }

            @Override
            public void handleStatus(VideoInfo videoInfo, int status) {
                if (status == 500) {
                    callback.onCancel();
                } else if (status == 200) {
                    saveUploadInfo(videoInfo, 200);
                    callback.onFailure(videoInfo.getVideoId(), videoInfo.getId());
                    LocalUploadDao.commit();
                } else if (status == 400) {
                    // The local record is deleted and committed before the latch is counted down.
                    LocalUploadDao.delete(videoInfo.getVideoId());
                    LocalUploadDao.commit();
                    // This is the only branch that decrements the latch, so the waiter finishes
                    // only after this branch has run once for every item.
                    latch.countDown();
                    callback.onSuccess(videoInfo.getVideoId(), videoInfo.getId());
                }
            }

            @Override
            public void handleCancel(String uploadId) {
                callback.onCancel();
            }

            // Saves the updated VideoInfo with status 200 whenever the SDK changes it.
            @Override
            public void onVideoInfoUpdate(VideoInfo videoInfo) {
                saveUploadInfo(videoInfo, 200);
            }
        });
        uploader.start();
    }

    /**
     * 保存上传相关信息
     *
     * @param status 上传状态
     */
    private void saveUploadInfo(final VideoInfo videoInfo, final int status) {
        // An existing row found by video id is updated in place; a new row is created only when
        // none exists.
        LocalUploadInfo dbInfo = LocalUploadDao.find(videoInfo.getVideoId());
        if (dbInfo == null) {
            dbInfo = new LocalUploadInfo();
        }
        dbInfo.setUploadId(videoInfo.getVideoId());
        dbInfo.setStatus(status);
        dbInfo.setVideoType(videoType);
        // Needs the current user's info to be available, since its mobile number is stored with
        // the row.
        dbInfo.setTel(MyDroid.getInstance().getUserInfo().getUserMobile());
        dbInfo.setVideoCoverPath(coverPath);
        dbInfo.setVideoInfo(videoInfo);
        // Progress is written only once it is positive, and text only once it is set, so a row
        // saved before any progress event keeps its earlier values.
        if (progressPercent > 0) {
            dbInfo.setProgress(progressPercent);
        }
        if (progressText != null) {
            dbInfo.setProgressText(progressText);
        }
        LocalUploadDao.save(dbInfo);
        LocalUploadDao.commit();
    }

}
