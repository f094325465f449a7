/*
 * Stand-in for the CC video SDK's DWMediaPlayer (the bokecc SDK is a vendor jar that no registry
 * serves, and streaming needs CC's servers). Only what this app calls: setVideoPlayInfo plays the
 * copy that this machine's Uploader stored for the video id (files/ccvideo/<videoId>). A video id
 * with no stored copy is reported to the OnErrorListener as ErrorCode.INVALID_REQUEST when
 * preparation is asked for.
 */
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.IOException;

public class DWMediaPlayer extends MediaPlayer {

    private int drmServerPort;

    private OnErrorListener errorListener;

    private OnDreamWinErrorListener dreamWinErrorListener;

    /**
     * True after setVideoPlayInfo found no stored copy, until the next reset.
     */
    private boolean videoMissing;

    public void setDRMServerPort(int port) {
        drmServerPort = port;
    }

    public void setOnDreamWinErrorListener(OnDreamWinErrorListener listener) {
        dreamWinErrorListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
        super.setOnErrorListener(listener);
    }

    public void setVideoPlayInfo(String videoId, String userId, String apiKey, String verificationCode,
                                 Context context) throws IOException {
        File video = new File(context.getFilesDir(), "ccvideo/" + videoId);
        if (video.isFile()) {
            videoMissing = false;
            setDataSource(video.getPath());
        } else {
            videoMissing = true;
        }
    }

    @Override
    public void prepareAsync() {
        if (!videoMissing) {
            super.prepareAsync();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(DWMediaPlayer.this, ErrorCode.INVALID_REQUEST.Value(), 0);
                }
            }
        });
    }

    @Override
    public void reset() {
        videoMissing = false;
        super.reset();
    }
}
