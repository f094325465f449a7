/*
 * Stand-in for PictureSelector 2.x (not served by the registry): the selector's files (copies of
 * picked media, crops, compressed images, video covers) live in one cache folder of the app.
 * Only what this app calls, plus the file helpers the other stand-in classes share.
 */
package com.luck.picture.lib.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /** Deletes every file the selector made in its cache folder. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A new file in the cache folder, e.g. "IMG_1700000000000_3.jpg". */
    public static File createCacheFile(Context context, String prefix, String extension) {
        File dir = getCacheDir(context);
        String base = prefix + "_" + System.currentTimeMillis();
        File file = new File(dir, base + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + extension);
        }
        return file;
    }

    /**
     * A readable file path for a picked Uri: the file itself for file: Uris and MediaStore rows that
     * name a readable file, otherwise a copy of the content in the cache folder. Null if unreadable.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (uri.getScheme() == null) {
            return uri.toString();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(0);
                if (data != null && new File(data).canRead()) {
                    return data;
                }
            }
        } catch (RuntimeException ignored) {
            // not a MediaStore row: fall back to copying the content
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File copy = createCacheFile(context, "PICK", extension == null ? "" : "." + extension);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            copy.delete();
            return null;
        }
    }

    /** Writes a bitmap as JPEG into a new cache file and returns its path, or null on failure. */
    public static String saveJpeg(Context context, Bitmap bitmap, String prefix, int quality) {
        File file = createCacheFile(context, prefix, ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException ignored) {
            // fall through
        }
        file.delete();
        return null;
    }
}
