/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 * Asks whether to take a photo or pick one, then opens PickImageActivity for it.
 */
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

public class PickImageHelper {

    private PickImageHelper() {
    }

    public static class PickImageOption {
        public int titleResId;
        public boolean multiSelect = true;
        public int multiSelectMaxCount = 9;
        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        /**
         * Where the picked or taken image is written.
         */
        public String outputPath;
    }

    public static void pickImage(final Context context, final int requestCode, final PickImageOption option) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (option.titleResId != 0) {
            builder.setTitle(option.titleResId);
        }
        builder.setItems(new String[]{"拍照", "从相册中选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PickImageActivity.start((Activity) context, requestCode,
                        which == 0 ? PickImageActivity.FROM_CAMERA : PickImageActivity.FROM_LOCAL, option.outputPath);
            }
        }).show();
    }
}
