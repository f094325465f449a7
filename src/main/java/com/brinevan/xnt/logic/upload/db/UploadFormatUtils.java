package com.brinevan.xnt.logic.upload.db;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import java.lang.reflect.Method;

/**
 * 格式化工具类
 */
public class UploadFormatUtils {

    public static final int INVALID_VALUE = -1;

    /**
     * Parse String to int.
     *
     * @param text the text
     * @return the int
     */
    public static int parseIntOrDefault(final String text) {
        // Null or non-numeric text returns -1.
        int result = INVALID_VALUE;
        try {
            result = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Invalid number. Do nothing.
        }
        return result;
    }

    /**
     * Parse String to Long.
     *
     * @param text the text
     * @return the long
     */
    public static long parseLongOrDefault(final String text) {
        // Unlike parseIntOrDefault, the fallback here is 0, so "0" and invalid text give the same
        // result.
        long result = 0;
        try {
            result = Long.parseLong(text);
        } catch (NumberFormatException e) {
            // Invalid number. Do nothing.
        }
        return result;
    }

    /**
     * Convert Byte to MegaByte
     *
     * @param bytes byte size
     * @return the megabytes
     */
    public static String formatMegabytes(final long bytes) {
        // Uses the default locale, so the decimal separator may be a comma; e.g. 1572864 bytes
        // gives "1.50".
        return String.format("%.2f", (double) bytes / 1024.0 / 1024.0);
    }

    /**
     * 时长格式化 (hh:mm:ss)
     *
     * @param totalDurationInMiliSecond the total duration in mili second.
     * @return the duration string.
     */
    public static String formatDurationHms(final int totalDurationInMiliSecond) {
        // Leftover milliseconds are dropped; e.g. 3725999 gives "01:02:05". Hours above 99 print
        // in full.
        int totalDuration = totalDurationInMiliSecond / 1000;
        int hours = totalDuration / 3600;
        totalDuration -= hours * 3600;
        int minutes = totalDuration / 60;
        totalDuration -= minutes * 60;
        int seconds = totalDuration;
        String durationString = "";
        if (hours < 10) {
            durationString += "0";
        }
        durationString += hours + ":";
        if (minutes < 10) {
            durationString += "0";
        }
        durationString += minutes + ":";
        if (seconds < 10) {
            durationString += "0";
        }
        durationString += seconds + "";
        return durationString;
    }

    /**
     * 时长格式化 (mm:ss)
     *
     * @param totalDurationInMiliSecond the total duration in mili second.
     * @return the duration string.
     */
    public static String formatDurationMs(final int totalDurationInMiliSecond) {
        // Minutes don't roll over into hours; e.g. 3725000 gives "62:05".
        int totalDuration = totalDurationInMiliSecond / 1000;
        int minutes = totalDuration / 60;
        totalDuration -= minutes * 60;
        int seconds = totalDuration;
        String durationString = "";
        if (minutes < 10) {
            durationString += "0";
        }
        durationString += minutes + ":";
        if (seconds < 10) {
            durationString += "0";
        }
        durationString += seconds + "";
        return durationString;
    }

    /**
     * Dp to px number.
     *
     * @param context the context
     * @param dp      the dp
     * @return px
     */
    // Covert Dp value to Px value
    public static int dpToPx(Context context, int dp) {
        final Resources resources = context.getResources();
        // Adding 0.5 before truncation rounds to nearest for positive values; e.g. 10dp at density
        // 1.5 gives 15.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp to px number.
     */
    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Returns null if any reflective step throws. getFrameAtTime is called with no arguments, so
     * the retriever picks the frame.
     */
    public static Bitmap getVideoFrame(Context context, Uri uri) {
        Bitmap bm = null;
        Object object = null;
        try {
            Class<?> clz = Class.forName("android.media.MediaMetadataRetriever");
            object = clz.newInstance();
            Method methodData = Class.forName("android.media.MediaMetadataRetriever").getMethod("setDataSource", new Class[]{Context.class, Uri.class}); // 使用反射类取得方法
            methodData.invoke(object, context, uri); // 使用方法

            Method methodFrame = Class.forName("android.media.MediaMetadataRetriever").getMethod("getFrameAtTime");
            bm = (Bitmap) methodFrame.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (object != null) {
                try {
                    object.getClass().getMethod("release").invoke(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }
}
