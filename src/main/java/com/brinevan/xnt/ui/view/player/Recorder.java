/*
 * Audio recorder contract: prepare, optional info listener, start, stop, then use or delete the
 * file.
 */
package com.brinevan.xnt.ui.view.player;

import android.media.MediaRecorder;

public interface Recorder {
    void prepare();

    void setOnInfoListener(MediaRecorder.OnInfoListener infoListener);

    void start();

    void stop();

    void deleteCurrent();

    void clearAll();

    double getAmplitude();

    String getFilePath();
}
