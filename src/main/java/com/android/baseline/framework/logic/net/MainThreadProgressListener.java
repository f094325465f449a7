/*
 * Delivers progress reports from any thread to callbacks that run on the Android main thread. Each
 * report method first checks whether the caller is already on the main looper. If so, it calls the
 * matching on-callback directly. Otherwise it lazily creates one Handler bound to the main looper,
 * packs the arguments into a Bundle under fixed keys, and sends a message whose code picks the
 * callback in handleMessage. Subclasses must implement onProgress, while onTotalBytes and
 * onWhichNum do nothing by default. The report methods are final, so a subclass cannot skip the
 * thread switch by overriding them.
 */
package com.android.baseline.framework.logic.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 *
 * 在主线程中调用的进度监听回调。
 */
public abstract class MainThreadProgressListener extends ProgressCallback {

    /**
     * The message codes select which callback handleMessage calls. The key strings below must
     * match exactly between the packing in the report methods and the reading in handleMessage.
     */
    private static final int MSG_TOTAL = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_WHICH_NUM = 3;
    private static final String KEY_NUM_BYTES = "numBytes";
    private static final String KEY_TOTAL_BYTES = "totalBytes";
    private static final String KEY_PERCENT = "percent";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_WHICH_NUM = "whichNum";

    /**
     * Stays null until the first report arrives from a thread other than the main thread. After
     * that, every later report from this listener reuses it.
     */
    private Handler handler;

    /**
     * The first check skips locking once the handler exists. The second check, inside the lock,
     * stops two racing threads from each creating a handler. The lock is on the class, so handler
     * creation is serialized across all instances.
     */
    private void initHandler() {
        if (handler != null) {
            return;
        }

        synchronized (MainThreadProgressListener.class) {
            if (handler == null) {
                // Binding to the main looper makes handleMessage run on the main thread, whichever
                // thread sent the message.
                handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {

                        if (msg == null) {
                            return;
                        }
                        Bundle data;
                        switch (msg.what) {
                            case MSG_TOTAL:

                                data = msg.getData();
                                if (data == null) {
                                    return;
                                }

                                // Bundle getters return 0 for an absent key, so a Bundle missing a
                                // field reports 0 instead of failing.
                                onTotalBytes(data.getLong(KEY_TOTAL_BYTES), data.getInt(KEY_WHICH_NUM));
                                break;

                            case MSG_PROGRESS:

                                data = msg.getData();
                                if (data == null) {
                                    return;
                                }

                                long numBytes = data.getLong(KEY_NUM_BYTES);
                                long totalBytes = data.getLong(KEY_TOTAL_BYTES);
                                float percent = data.getFloat(KEY_PERCENT);
                                float speed = data.getFloat(KEY_SPEED);
                                int whichNum = data.getInt(KEY_WHICH_NUM);

                                onProgress(numBytes, totalBytes, percent, speed, whichNum);
                                break;
                            case MSG_WHICH_NUM:
                                data = msg.getData();
                                if (data == null) {
                                    return;
                                }
                                onWhichNum(data.getInt(KEY_WHICH_NUM));
                                break;
                        }
                    }
                };
            }
        }
    }

    @Override
    public final void reportProgress(long numBytes, long totalBytes, float percent, float speed, int whichNum) {
        // On the main thread the callback runs synchronously. It can therefore arrive before
        // messages that other threads queued earlier and that have not been handled yet.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onProgress(numBytes, totalBytes, percent, speed, whichNum);
            return;
        }

        // This must run before obtainMessage, because the handler field is null until initHandler
        // creates it.
        initHandler();

        Message msg = handler.obtainMessage();
        msg.what = MSG_PROGRESS;

        Bundle bundle = new Bundle();
        bundle.putLong(KEY_NUM_BYTES, numBytes);
        bundle.putLong(KEY_TOTAL_BYTES, totalBytes);
        bundle.putFloat(KEY_PERCENT, percent);
        bundle.putFloat(KEY_SPEED, speed);
        bundle.putInt(KEY_WHICH_NUM, whichNum);
        msg.setData(bundle);

        // Delivery is asynchronous: the callback runs later on the main thread, in the order
        // messages were sent.
        handler.sendMessage(msg);
    }

    @Override
    public final void reportTotalBytes(long totalBytes, int whichNum) {
        // Follows the same direct-or-post pattern as reportProgress, but carries only the total
        // and whichNum.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onTotalBytes(totalBytes, whichNum);
            return;
        }

        initHandler();

        Message msg = handler.obtainMessage();
        msg.what = MSG_TOTAL;

        Bundle bundle = new Bundle();
        bundle.putLong(KEY_TOTAL_BYTES, totalBytes);
        bundle.putInt(KEY_WHICH_NUM, whichNum);
        msg.setData(bundle);

        handler.sendMessage(msg);
    }

    @Override
    public final void reportWhichNum(int whichNum) {
        // Follows the same direct-or-post pattern, and the Bundle carries only whichNum.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onWhichNum(whichNum);
            return;
        }

        initHandler();

        Message msg = handler.obtainMessage();
        msg.what = MSG_WHICH_NUM;

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WHICH_NUM, whichNum);
        msg.setData(bundle);

        handler.sendMessage(msg);
    }

    /**
     * whichNum 回调，在主线程中执行
     *
     * @param whichNum whichNum
     */
    public void onWhichNum(int whichNum) {

    }

    /**
     * 请求总的字节数监听
     *
     * @param totalBytes 总的字节数
     */
    public void onTotalBytes(long totalBytes, int whichNum) {

    }

    /**
     * 请求或下载进度回调
     *
     * @param numBytes   当前进度字节数
     * @param totalBytes 总的字节数
     * @param percent    百分比ui完成为1，50%为0.5
     * @param speed      速度
     */
    public abstract void onProgress(long numBytes, long totalBytes, float percent, float speed, int whichNum);
}
