/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 * Gets one image from the camera (its small picture, as no file provider is declared) or the
 * gallery and writes it to the given path. The result carries "file_path" and "from_local".
 */
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickImageActivity extends Activity {

    public static final int FROM_LOCAL = 1;

    public static final int FROM_CAMERA = 2;

    public static void start(Activity activity, int requestCode, int from, String outPath) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("file_path", outPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int from = getIntent().getIntExtra("from", FROM_LOCAL);
        Intent intent = from == FROM_CAMERA ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(intent, from);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String outPath = getIntent().getStringExtra("file_path");
        if (resultCode != RESULT_OK || data == null || outPath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File out = new File(outPath);
        try {
            File dir = out.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            if (requestCode == FROM_CAMERA) {
                Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    throw new IOException("the camera gave no picture");
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
            } else {
                if (data.getData() == null) {
                    throw new IOException("the gallery gave no image");
                }
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            out.delete();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra("file_path", out.getPath());
        result.putExtra("from_local", requestCode == FROM_LOCAL);
        setResult(RESULT_OK, result);
        finish();
    }
}
