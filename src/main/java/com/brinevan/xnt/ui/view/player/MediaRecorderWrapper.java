/*
 * Records microphone audio to AMR narrowband files named by timestamp, in one folder on external
 * storage, behind the Recorder interface. Calls must go prepare, then optionally
 * setOnInfoListener, then start and stop. prepare creates the MediaRecorder that the other calls
 * use and picks the file name that getFilePath and deleteCurrent rebuild. The recording flag makes
 * repeated start or stop calls do nothing.
 */
package com.brinevan.xnt.ui.view.player;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaRecorderWrapper implements Recorder {
    /**
     * Fixed when the object is built; every file path is this folder plus the timestamp name and
     * ".amr".
     */
    private String outputDir = Environment.getExternalStorageDirectory().getPath() + "/CCSchool_Record";
    private MediaRecorder recorder;
    private boolean recording = false;
    private String fileName;
    /**
     * Only when true does setOnInfoListener apply a duration cap; the no-argument constructor
     * leaves it false.
     */
    private boolean limitDuration;

    public MediaRecorderWrapper() {

    }

    public MediaRecorderWrapper(boolean limitDuration) {
        this.limitDuration = limitDuration;
    }

    @Override
    public void prepare() {
        // mkdir creates only the last folder level, and its result is not checked.
        File dir = new File(outputDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        fileName = timestampName();
        // Each prepare builds a new MediaRecorder and a new name, so getFilePath then refers to
        // the newest recording.
        recorder = new MediaRecorder();
        recorder.setOutputFile(outputDir + "/" + fileName + ".amr");
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    private String timestampName() {
        // Names have one-second resolution, so two prepare calls in the same second produce the
        // same path.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
        Date date = new Date(System.currentTimeMillis());
        return sf.format(date);
    }

    @Override
    public void start() {
        if (!recording) {
            try {
                recorder.prepare();
                recorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set even when prepare or start threw, so a later stop still tries to stop the
            // recorder.
            recording = true;
        }
    }

    @Override
    public void stop() {
        if (recording) {
            if (null != recorder) {
                try {
                    recorder.stop();
                } catch (IllegalStateException e) {
                    recorder.release();
                    recorder = null;
                    recorder = new MediaRecorder();
                }
                recorder.release();
                recorder = null;
                recording = false;
            }
        }
    }

    @Override
    public void deleteCurrent() {
        File file = new File(outputDir + "/" + fileName + ".amr");
        file.delete();
    }

    @Override
    public void clearAll() {
        File dir = new File(outputDir);
        // Deletes only the files directly inside the folder. If a plain file exists at that path,
        // the file itself is deleted.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        } else if (dir.exists()) {
            dir.delete();
        }

    }

    @Override
    public double getAmplitude() {
        if (!recording) {
            return 0;
        }
        double amplitude = 0;
        try {
            // MediaRecorder reports the peak sampled since the previous call, so polling gives one
            // peak per interval.
            amplitude = recorder.getMaxAmplitude();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return amplitude;
    }

    @Override
    public String getFilePath() {
       return outputDir + "/" + fileName + ".amr";
    }

    @Override
    public void setOnInfoListener(MediaRecorder.OnInfoListener infoListener) {
        if (limitDuration) {
            // 61000 ms, that is 61 seconds. The recorder must already exist, so this call belongs
            // between prepare and start.
            recorder.setMaxDuration(61000);
            recorder.setOnInfoListener(infoListener);
        }
    }
}
