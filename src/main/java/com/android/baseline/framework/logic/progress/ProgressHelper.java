/*
 * Decorates an OkHttp upload body so that writing it reports progress through a ProgressCallback.
 * Content type and length come from the wrapped body. writeTo sends the wrapped body's bytes
 * through a counting ForwardingSink.
 */
package com.android.baseline.framework.logic.progress;

import com.android.baseline.framework.logic.net.ProgressCallback;

import android.os.SystemClock;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps an upload body so that writing it reports progress: the total first, progress on every
 * write, whichNum when the whole body is written.
 */
public class ProgressHelper {

    public static RequestBody wrap(final RequestBody body, final ProgressCallback listener, final int whichNum) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The total and start time are taken on each writeTo call, so a repeated write
                // reports its progress from zero again.
                final long totalBytes = contentLength();
                final long startTime = SystemClock.elapsedRealtime();
                listener.reportTotalBytes(totalBytes, whichNum);
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    // A new sink is made on each writeTo, so this count never carries over from an
                    // earlier write.
                    long numBytes;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // Counting comes after the delegate write, so a write that throws is not
                        // reported. With total 1000, writes of 600 and then 400 report 0.6 and
                        // then 1.0.
                        super.write(source, byteCount);
                        numBytes += byteCount;
                        listener.reportProgress(numBytes, totalBytes, ProgressCallback.percent(numBytes, totalBytes),
                                ProgressCallback.speed(numBytes, startTime), whichNum);
                    }
                });
                body.writeTo(counting);
                // The flush pushes the last buffered bytes through the counting sink, so the final
                // progress report comes before reportWhichNum.
                counting.flush();
                listener.reportWhichNum(whichNum);
            }
        };
    }
}
