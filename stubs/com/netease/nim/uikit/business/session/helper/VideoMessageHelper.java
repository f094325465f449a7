/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 * Asks for a video from the camera or the gallery, stores a copy in the video folder and hands it
 * to the listener with its MD5.
 */
package com.netease.nim.uikit.business.session.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VideoMessageHelper {

    public interface VideoMessageHelperListener {
        void onVideoPicked(File file, String md5);
    }

    private final Activity activity;

    private final VideoMessageHelperListener listener;

    public VideoMessageHelper(Activity activity, VideoMessageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showVideoSource(final int captureRequestCode, final int localRequestCode) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍摄视频", "从相册中选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = which == 0 ? new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                                : new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
                        try {
                            activity.startActivityForResult(intent, which == 0 ? captureRequestCode : localRequestCode);
                        } catch (ActivityNotFoundException e) {
                            ToastHelper.showToast(activity, "没有可用的应用");
                        }
                    }
                })
                .show();
    }

    public void onCaptureVideoResult(Intent data) {
        store(data);
    }

    public void onGetLocalVideoResult(Intent data) {
        store(data);
    }

    private void store(Intent data) {
        Uri uri = data == null ? null : data.getData();
        String path = StorageUtil.getWritePath(StringUtil.get32UUID() + ".mp4", StorageType.TYPE_VIDEO);
        if (uri == null || path == null) {
            ToastHelper.showToast(activity, "视频读取失败");
            return;
        }
        File file = new File(path);
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        try (InputStream in = new DigestInputStream(activity.getContentResolver().openInputStream(uri), digest);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            ToastHelper.showToast(activity, "视频读取失败");
            return;
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : digest.digest()) {
            md5.append(String.format("%02x", b));
        }
        listener.onVideoPicked(file, md5.toString());
    }
}
