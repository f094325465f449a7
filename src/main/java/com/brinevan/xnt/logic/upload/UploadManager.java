/*
 * Runs a batch of video uploads on a fixed thread pool and relays each task's events to an
 * ItemUploadCallback on the main thread. A batch call sizes a CountDownLatch to the list length
 * and submits an UploadWaiter first, which blocks on that latch. It then submits one UploadTask
 * per item; that task's UploadCallback packs the item's position and event data into a Bundle. The
 * Bundles travel as Message objects to UploadHandler, which is bound to the main Looper and
 * unpacks them into callback calls. setCallback must run before the first message is handled,
 * because the handler dereferences the callback without a null check.
 */
package com.brinevan.xnt.logic.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtVideoInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 为每一条待上传的视频提交一个上传任务，线程池大小为threadCount + 1，其中一个线程等待所有上传结束
 * 1.每个上传子线程更新上传的百分比、上传成功发送OK、失败、以及取消
 * 2.在回调中将消息发送到Handler来更新进度
 */
public class UploadManager {

    /**
     * Set through setCallback and read only on the main thread by UploadHandler, at the moment
     * each message is handled.
     */
    private ItemUploadCallback callback;

    /**
     * Message what codes shared by the worker callbacks and UploadHandler; each code selects one
     * switch branch.
     */
    private final static int MSG_PROGRESS = 100;

    private final static int MSG_STATUS_SUCCESS = 101;

    private final static int MSG_ITEM_CANCELLED = 102;

    private final static int MSG_ALL_FINISHED = 103;

    private final static int MSG_ERROR = 104;

    private final static int MSG_STATUS_FAILED = 105;

    /**
     * Bundle keys written by the task callbacks and read back by the handler.
     */
    private static final String KEY_POSITION = "THREAD_POSITION";

    private static final String KEY_PERCENT = "THREAD_PERCENT";

    private static final String KEY_VIDEO_ID = "VIDEO_ID";

    private static final String KEY_VIDEO_TYPE = "VIDEO_TYPE";

    // 当前上传任务
    public static int currentIndex = 0;

    // 上传任务总数
    private int total = 0;

    // 上传线程数
    private int threadCount = 2;

    // 线程池
    private ExecutorService executor;

    //线程倒数计数器
    private CountDownLatch latch;

    // 内部Handler类
    private UploadHandler handler;

    /**
     * Keeps the default of two upload threads.
     */
    public UploadManager() {
        initHandler();
    }

    /**
     * Each batch gets threadCount + 1 threads and the waiter holds one of them. With 0, the single
     * thread stays blocked by the waiter and no upload runs; a negative value makes the pool size
     * invalid.
     */
    public UploadManager(int threadCount) {
        this.threadCount = threadCount;
        initHandler();
    }

    /**
     * Messages already queued are also delivered to the new listener, since the handler reads the
     * field when it handles them.
     */
    public void setCallback(ItemUploadCallback observable) {
        this.callback = observable;
    }

    /**
     * The handler holds this manager only weakly, so once the manager is no longer referenced
     * elsewhere its callbacks stop.
     */
    public void initHandler() {
        handler = new UploadHandler(this);
    }

    /**
     * Needs a started batch, because executor is null until then. The interrupt wakes the waiter,
     * which then posts MSG_ERROR.
     */
    public void cancel() {
        executor.shutdownNow();
    }

    /**
     * 上传视频文件
     *
     * @param uploadVideoInfos 视频列表
     * @param videoplayConfig  传给Uploader的参数
     */
    public void uploadVideos(ArrayList<UploadVideoInfo> uploadVideoInfos, String videoplayConfig) {
        // The latch counts one per item. With an empty list the count is zero, so the waiter
        // returns at once and posts MSG_ALL_FINISHED without any task running.
        this.total = uploadVideoInfos.size();
        //创建一个指定次数倒数计数器
        latch = new CountDownLatch(total);
        //启动倒数计数器发送上传成功的回调
        executor = Executors.newFixedThreadPool(threadCount + 1);
        // The waiter is submitted first, so it takes one of the threadCount + 1 threads and the
        // other threadCount threads run uploads at the same time.
        executor.submit(new UploadWaiter(latch, new WaitCallback() {
            @Override
            public void onAllUploaded() {
                handler.sendEmptyMessage(MSG_ALL_FINISHED);
            }

            @Override
            public void onUploadError() {
                handler.sendEmptyMessage(MSG_ERROR);
            }
        }));

        // Each pass builds its own Bundle holding position i. The four callbacks below reuse and
        // extend it, so every message from that task carries its index.
        for (int i = 0; i < total; i++) {
            //上传列表中的条目
            final Bundle b = new Bundle();
            b.putInt(KEY_POSITION, i);
            // After the loop this holds total - 1 (2 for three items), and being static it is
            // shared by every manager instance.
            currentIndex = i;
            // videoplayConfig is passed as the task's upload path; the cover path comes from the
            // item itself.
            executor.submit(new UploadTask(latch, uploadVideoInfos.get(i), videoplayConfig, uploadVideoInfos.get(i).getVideoCoverPath(), new UploadCallback() {
                @Override
                public void onProgress(int progress, String uploadId) {
                    // The same Bundle object is sent as msg.obj each time, so each progress write
                    // overwrites KEY_PERCENT and KEY_VIDEO_ID in that one Bundle.
                    b.putInt(KEY_PERCENT, progress);
                    b.putString(KEY_VIDEO_ID, uploadId);
                    Message msg = Message.obtain(handler, MSG_PROGRESS, b);
                    msg.sendToTarget();
                }

                @Override
                public void onSuccess(String videoInfoId, int id) {
                    b.putString(KEY_VIDEO_ID, videoInfoId);
                    b.putInt(KEY_VIDEO_TYPE, id);
                    Message msg = Message.obtain(handler, MSG_STATUS_SUCCESS,
                            b);
                    msg.sendToTarget();
                }

                @Override
                public void onFailure(String videoInfoId, int id) {
                    b.putString(KEY_VIDEO_ID, videoInfoId);
                    b.putInt(KEY_VIDEO_TYPE, id);

                    Message msg = Message.obtain(handler, MSG_STATUS_FAILED,
                            b);
                    msg.sendToTarget();
                }

                @Override
                public void onCancel() {
                    // Sends the Bundle without adding data, so KEY_POSITION, plus any values
                    // written earlier, is what identifies the item.
                    Message msg = Message.obtain(handler, MSG_ITEM_CANCELLED,
                            b);
                    msg.sendToTarget();
                }
            }));
        }
        // The waiter and the tasks already submitted still run to the end, but the pool takes no
        // new work; the next batch call builds a new pool.
        executor.shutdown();
    }


    /**
     * 上传视频文件
     *
     * @param uploadVideoInfos 视频列表
     * @param videoplayConfig  传给Uploader的参数
     */
    public void startUpload(ArrayList<ZnxtVideoInfo> uploadVideoInfos, String videoplayConfig) {
        // Same batch flow as uploadVideos, but for ZnxtVideoInfo items, which select the
        // UploadTask constructor that records video type 2.
        this.total = uploadVideoInfos.size();
        //创建一个指定次数倒数计数器
        latch = new CountDownLatch(total);
        //启动倒数计数器发送上传成功的回调
        executor = Executors.newFixedThreadPool(threadCount + 1);
        executor.submit(new UploadWaiter(latch, new WaitCallback() {
            @Override
            public void onAllUploaded() {
                handler.sendEmptyMessage(MSG_ALL_FINISHED);
            }

            @Override
            public void onUploadError() {
                handler.sendEmptyMessage(MSG_ERROR);
            }
        }));

        for (int i = 0; i < total; i++) {
            //上传列表中的条目
            final Bundle b = new Bundle();
            b.putInt(KEY_POSITION, i);
            currentIndex = i;
            executor.submit(new UploadTask(latch, uploadVideoInfos.get(i), videoplayConfig, uploadVideoInfos.get(i).getVideoCoverPath(), new UploadCallback() {
                @Override
                public void onProgress(int progress, String uploadId) {
                    b.putInt(KEY_PERCENT, progress);
                    b.putString(KEY_VIDEO_ID, uploadId);
                    Message msg = Message.obtain(handler, MSG_PROGRESS, b);
                    msg.sendToTarget();
                }

                @Override
                public void onSuccess(String videoInfoId, int id) {
                    b.putString(KEY_VIDEO_ID, videoInfoId);
                    b.putInt(KEY_VIDEO_TYPE, id);

                    Message msg = Message.obtain(handler, MSG_STATUS_SUCCESS,
                            b);
                    msg.sendToTarget();
                }

                @Override
                public void onFailure(String videoInfoId, int id) {
                    b.putString(KEY_VIDEO_ID, videoInfoId);
                    b.putInt(KEY_VIDEO_TYPE, id);

                    Message msg = Message.obtain(handler, MSG_STATUS_FAILED,
                            b);
                    msg.sendToTarget();
                }

                @Override
                public void onCancel() {
                    Message msg = Message.obtain(handler, MSG_ITEM_CANCELLED,
                            b);
                    msg.sendToTarget();
                }
            }));
        }
        executor.shutdown();
    }

    /**
     * Bound to the main Looper, so callback methods run on the UI thread whichever worker posted
     * the message.
     */
    private static class UploadHandler extends Handler {
        /**
         * Lets the manager be collected while messages are still queued; those messages are then
         * dropped.
         */
        private WeakReference<UploadManager> managerRef;

        private UploadHandler(UploadManager manager) {
            super(Looper.getMainLooper());
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            UploadManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            // Waiter messages carry no obj, so b is null for MSG_ALL_FINISHED and MSG_ERROR, and
            // those branches never read it.
            Bundle b = (Bundle) msg.obj;
            switch (msg.what) {
                // Reads the position fixed at submission together with the latest percent and id
                // written into the Bundle.
                case MSG_PROGRESS:
                    int position = b.getInt(KEY_POSITION);
                    int percent = b.getInt(KEY_PERCENT);
                    String duration = b.getString(KEY_VIDEO_ID);
                    manager.callback.onItemProgress(position, percent, duration);
                    break;
                case MSG_STATUS_SUCCESS:
                    position = b.getInt(KEY_POSITION);
                    duration = b.getString(KEY_VIDEO_ID);
                    // Falls back to 0 when no type was written.
                    int videoType = b.getInt(KEY_VIDEO_TYPE, 0);
                    manager.callback.onItemError(position, duration, videoType);
                    break;
                case MSG_STATUS_FAILED:
                    position = b.getInt(KEY_POSITION);
                    duration = b.getString(KEY_VIDEO_ID);
                    videoType = b.getInt(KEY_VIDEO_TYPE, 0);
                    manager.callback.onItemSuccess(position, duration, videoType);
                    break;
                // A cancelled item is reported by its position only.
                case MSG_ITEM_CANCELLED:
                    position = b.getInt(KEY_POSITION);
                    manager.callback.onItemFailed(position);
                    break;
                case MSG_ALL_FINISHED:
                    manager.callback.onItemStarted(currentIndex);
                    break;
                case MSG_ERROR:
                    manager.callback.onAllFinished();
                default:
                    break;
            }
        }
    }
}
