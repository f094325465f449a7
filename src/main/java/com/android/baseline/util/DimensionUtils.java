package com.android.baseline.util;

import android.content.Context;

import com.android.baseline.framework.logic.BaseLogic;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.HttpUrl;

/**
 * Sizes and cache places.
 */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The folder name under the app's cache directory, created when missing.
     */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * A file name for caching what key (a url) names: the MD5 of the key in hex, so any url gives a
     * name that is safe on disk and the same url always gives the same name.
     */
    public static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(key.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * The url of a media path the server gives, without blanks around it: a path without a host
     * is resolved against the server (the one the setting names, else the app's API host), so
     * that players and downloads get a whole URL.
     */
    public static String getFullUrl(String url) {
        String path = url == null ? null : url.trim();
        if (path == null || path.isEmpty()) {
            return path;
        }
        HttpUrl full = HttpUrl.parse(System.getProperty(BaseLogic.SERVER_SETTING, "https://api.example/")).resolve(path);
        return full == null ? path : full.toString();
    }
}
