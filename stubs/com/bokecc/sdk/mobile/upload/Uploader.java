/*
 * Stand-in for the CC video SDK's Uploader (the bokecc SDK is a vendor jar that no registry serves,
 * and uploading needs CC's servers). Only what this app calls: start() copies the video file into
 * the app's files dir (files/ccvideo/<videoId>, where DWMediaPlayer finds it) on a thread of its
 * own and reports to the listener: onVideoInfoUpdate once the video id is given, handleProcess as
 * bytes are copied, then handleStatus 200 (uploaded) and 400 (finished); a failure goes to
 * handleException instead.
 */
package com.bokecc.sdk.mobile.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Uploader {

    private final VideoInfo videoInfo;

    private final String apiKey;

    private volatile UploadListener listener;

    public Uploader(VideoInfo videoInfo, String apiKey) {
        this.videoInfo = videoInfo;
        this.apiKey = apiKey;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Started from the main thread, the copy begins after the caller's current step, so a listener
     * set right after start() still hears every report.
     */
    public void start() {
        final Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "Uploader");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    worker.start();
                }
            });
        } else {
            worker.start();
        }
    }

    private void upload() {
        File source = videoInfo.getFilePath() == null ? null : new File(videoInfo.getFilePath());
        if (source == null || !source.isFile()) {
            fail(ErrorCode.INVALID_REQUEST, "no video file at " + videoInfo.getFilePath());
            return;
        }
        Context app = application();
        if (app == null) {
            fail(ErrorCode.PROCESS_FAIL, "no application to store the video in");
            return;
        }
        if (videoInfo.getVideoId() == null || videoInfo.getVideoId().isEmpty()) {
            videoInfo.setVideoId(UUID.randomUUID().toString().replace("-", ""));
        }
        long total = source.length();
        videoInfo.setFileByteSize(String.valueOf(total));
        UploadListener l = listener;
        if (l != null) {
            l.onVideoInfoUpdate(videoInfo);
        }

        File dir = new File(app.getFilesDir(), "ccvideo");
        File part = new File(dir, videoInfo.getVideoId() + ".part");
        try {
            if (!dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("cannot create " + dir);
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total == 0 ? 100 : (int) (done * 100 / total);
                    l = listener;
                    if (percent != lastPercent && l != null) {
                        l.handleProcess(done, total, videoInfo.getVideoId());
                    }
                    lastPercent = percent;
                }
            }
            File stored = new File(dir, videoInfo.getVideoId());
            if (!part.renameTo(stored)) {
                throw new IOException("cannot store " + stored);
            }
        } catch (IOException e) {
            part.delete();
            fail(ErrorCode.PROCESS_FAIL, e.getMessage());
            return;
        }
        l = listener;
        if (l != null) {
            l.handleStatus(videoInfo, 200);
            l.handleStatus(videoInfo, 400);
        }
    }

    private void fail(ErrorCode code, String message) {
        UploadListener l = listener;
        if (l != null) {
            l.handleException(new DreamwinException(code, message), 0);
        }
    }

    /**
     * The running application; the SDK is given no Context, so it asks the framework for it.
     */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
