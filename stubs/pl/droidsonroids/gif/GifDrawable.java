/*
 * Stand-in for android-gif-drawable's GifDrawable. The served library decodes with a native library
 * built for Android only, which can't load on the JVM under Robolectric (ExceptionInInitializerError
 * <- "Library libpl_droidsonroids_gif.so ... not found"). This one decodes with Glide's served,
 * pure-Java gifdecoder and plays the frames: only what this app calls.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Frames are decoded on the thread that runs this drawable's scheduled callbacks, whereas
 * android-gif-drawable renders them on its own background executor. Glide's decoder wraps from the
 * last frame back to the first with no end, so playback here ignores the GIF's loop count, which
 * that library honours.
 */
public class GifDrawable extends Drawable implements Animatable, Runnable {

    private final StandardGifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        byte[] data = readAll(res.openRawResource(id));
        GifHeader header = new GifHeaderParser().setData(data).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() == 0) {
            throw new IOException("not a GIF: resource " + id);
        }
        decoder = new StandardGifDecoder(new BitmapProvider(), header, ByteBuffer.wrap(data));
        decoder.advance();
        frame = decoder.getNextFrame();
        start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    /**
     * Shows the next frame and schedules the one after it.
     */
    @Override
    public void run() {
        decoder.advance();
        frame = decoder.getNextFrame();
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(20, decoder.getNextDelay()));
        }
    }

    @Override
    public void start() {
        if (!running && decoder.getFrameCount() > 1) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(20, decoder.getNextDelay()));
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static class BitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
