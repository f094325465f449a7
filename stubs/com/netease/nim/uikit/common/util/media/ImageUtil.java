/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 */
package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageUtil {

    private static final int MAX_SIDE = 1280;

    private static final int THUMB_SIDE = 350;

    private ImageUtil() {
    }

    /**
     * A copy of the image at most 1280 pixels on its longer side, in the temp folder, named by the
     * MD5 of its bytes; null when the image can't be read or written.
     */
    public static File getScaledImageFileWithMD5(File imageFile, String mimeType) {
        Bitmap.CompressFormat format = "image/png".equals(mimeType)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        byte[] data = encode(imageFile, MAX_SIDE, format);
        if (data == null) {
            return null;
        }
        String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        return write(data, StorageUtil.getWritePath(md5(data) + suffix, StorageType.TYPE_TEMP));
    }

    /**
     * A thumbnail (at most 350 pixels on its longer side) in the thumb folder, under the image's
     * name; null when it can't be made.
     */
    public static File makeThumbnail(File imageFile) {
        byte[] data = encode(imageFile, THUMB_SIDE, Bitmap.CompressFormat.JPEG);
        if (data == null) {
            return null;
        }
        return write(data, StorageUtil.getWritePath(imageFile.getName(), StorageType.TYPE_THUMB_IMAGE));
    }

    private static byte[] encode(File imageFile, int maxSide, Bitmap.CompressFormat format) {
        if (imageFile == null || !imageFile.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(format, 85, bytes);
        bitmap.recycle();
        return bytes.toByteArray();
    }

    private static File write(byte[] data, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
