package com.android.baseline.framework.logic.net;

import android.os.SystemClock;

/**
 * Receives the progress of a body being read or written; whichNum tells which of several bodies.
 */
public abstract class ProgressCallback {

    /**
     * @param percent done share, 1 when complete
     * @param speed   bytes per second since the start
     */
    public abstract void reportProgress(long numBytes, long totalBytes, float percent, float speed, int whichNum);

    public abstract void reportTotalBytes(long totalBytes, int whichNum);

    /**
     * The body numbered whichNum is complete.
     */
    public abstract void reportWhichNum(int whichNum);

    /**
     * Done share of a body, 0 while its length is unknown.
     */
    public static float percent(long numBytes, long totalBytes) {
        return totalBytes > 0 ? (float) numBytes / totalBytes : 0f;
    }

    /**
     * Bytes per second since startTime (SystemClock.elapsedRealtime).
     */
    public static float speed(long numBytes, long startTime) {
        return numBytes * 1000f / Math.max(1, SystemClock.elapsedRealtime() - startTime);
    }
}
