/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 * Hands the image that the picker (PickImageActivity) or the camera preview
 * (PreviewImageFromCameraActivity) returned to the callback.
 */
package com.netease.nim.uikit.business.session.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.media.ImageUtil;

import java.io.File;

public class SendImageHelper {

    private SendImageHelper() {
    }

    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }

    /**
     * A picked image is sent as a scaled copy.
     */
    public static void sendImageAfterSelfImagePicker(Context context, Intent data, Callback callback) {
        String path = data == null ? null : data.getStringExtra("file_path");
        File scaled = TextUtils.isEmpty(path) ? null : ImageUtil.getScaledImageFileWithMD5(new File(path), "image/jpeg");
        if (scaled == null) {
            ToastHelper.showToast(context, "图片读取失败");
            return;
        }
        callback.sendImage(scaled, false);
    }

    /**
     * The preview already holds the scaled copy; that one is sent.
     */
    public static void sendImageAfterPreviewPhotoActivityResult(Intent data, Callback callback) {
        String path = data == null ? null : data.getStringExtra("ImageFilePath");
        if (!TextUtils.isEmpty(path)) {
            callback.sendImage(new File(path), false);
        }
    }
}
