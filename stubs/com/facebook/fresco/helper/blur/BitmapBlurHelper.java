/*
 * Stand-in for fresco-helper (not served by the registry): only what this app calls.
 * Makes a blurred copy of a bitmap (scaled down, then box-blurred in plain Java).
 */
package com.facebook.fresco.helper.blur;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapBlurHelper {

    private static final int SCALE = 8;
    private static final int RADIUS = 8;

    private BitmapBlurHelper() {
    }

    /** A blurred copy of bitmap (1/8 of its size), or null for a null bitmap. */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, bitmap.getWidth() / SCALE);
        int height = Math.max(1, bitmap.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // A horizontal pass into buffer and a vertical pass back approximate a gaussian blur.
        boxBlur(pixels, buffer, width, height, 1, width);
        boxBlur(buffer, pixels, height, width, width, 1);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages each pixel with its RADIUS neighbours along one direction: lines of length `length`
     * (pixels `step` apart), `count` lines (starting `lineStep` apart).
     */
    private static void boxBlur(int[] in, int[] out, int length, int count, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = in[start + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
