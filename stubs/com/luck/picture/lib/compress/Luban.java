/*
 * Stand-in for PictureSelector 2.x (not served by the registry): its Luban image compressor.
 * Decodes each image with Android's BitmapFactory at a reduced sample size (long side at most
 * 1280 px), turns it upright from its EXIF orientation and writes it again as JPEG into the
 * selector's cache folder. Only what this app calls.
 */
package com.luck.picture.lib.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Compresses one image file and returns the path of the new JPEG in the cache folder.
     *
     * @throws IOException if the file is not a decodable image or can't be written
     */
    public static String compress(Context context, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("can't decode " + path);
        }
        int degrees = readRotation(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        String out = PictureFileUtils.saveJpeg(context, bitmap, "CMP", QUALITY);
        bitmap.recycle();
        if (out == null) {
            throw new IOException("can't write the compressed copy of " + path);
        }
        return out;
    }

    private static int readRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static final class Builder {

        private final Context context;
        private final List<LocalMedia> medias = new ArrayList<>();
        private OnCompressListener listener;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder loadMediaData(List<LocalMedia> list) {
            medias.clear();
            if (list != null) {
                medias.addAll(list);
            }
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Compresses on a worker thread. Each media's cut file (if it was cropped) or its own file is
         * compressed; the result list holds the same media with their compressed paths set.
         */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final OnCompressListener callback = listener;
            final ArrayList<LocalMedia> list = new ArrayList<>(medias);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Throwable error = null;
                    try {
                        for (LocalMedia media : list) {
                            String source = media.isCut() && media.getCutPath() != null ? media.getCutPath() : media.getPath();
                            media.setCompressPath(compress(context, source));
                            media.setCompressed(true);
                        }
                    } catch (IOException | RuntimeException e) {
                        error = e;
                    }
                    final Throwable failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback == null) {
                                return;
                            }
                            if (failure == null) {
                                callback.onSuccess(list);
                            } else {
                                callback.onError(failure);
                            }
                        }
                    });
                }
            }, "Luban").start();
        }
    }
}
