/*
 * Wraps an input stream so that each read is counted and reported to a ProgressCallback. Both read
 * overloads pass their result to count, which reports the total once before anything else,
 * progress after each read that returns data, and the finish once at end of stream.
 */
package com.android.baseline.framework.logic.net;

import android.os.SystemClock;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read from a stream of known length and reports them: the total first, progress
 * on every read, whichNum at the end.
 */
class CountingSource extends FilterInputStream {

    private final ProgressCallback listener;
    private final long totalBytes;
    private final int whichNum;
    /**
     * Taken at construction, so the speed figure also counts any wait between building the stream
     * and the first read.
     */
    private final long startTime = SystemClock.elapsedRealtime();
    private long numBytes;
    private boolean started;
    private boolean finished;

    CountingSource(InputStream in, ProgressCallback listener, long totalBytes, int whichNum) {
        super(in);
        this.listener = listener;
        this.totalBytes = totalBytes;
        this.whichNum = whichNum;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // A data byte (0 to 255) counts as 1 and end of stream as -1, matching the array read's
        // convention.
        count(b == -1 ? -1 : 1);
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        count(read);
        return read;
    }

    private void count(int read) {
        if (!started) {
            started = true;
            listener.reportTotalBytes(totalBytes, whichNum);
        }
        if (read == -1) {
            // A caller that reads -1 twice still triggers only one reportWhichNum.
            if (!finished) {
                finished = true;
                listener.reportWhichNum(whichNum);
            }
            return;
        }
        // Example: total 200, reads of 100 and then 50 give numBytes 150 and percent 0.75.
        numBytes += read;
        listener.reportProgress(numBytes, totalBytes, ProgressCallback.percent(numBytes, totalBytes), ProgressCallback.speed(numBytes, startTime), whichNum);
    }
}
