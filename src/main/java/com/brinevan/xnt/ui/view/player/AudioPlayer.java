/*
 * Plays one sound at a time through a single MediaPlayer on the music stream, from a URI or from
 * an asset file descriptor, and reports playback events to one PlaybackCallback. getInstance hands
 * out a shared player that lives for the whole process, while newInstance builds a separate one.
 * playUri prepares asynchronously and playback begins in onPrepared. playAsset prepares on the
 * calling thread with autoPlay off, so its clip waits for resume. stop releases the MediaPlayer,
 * and the next play call rebuilds it through initPlayer.
 */
package com.brinevan.xnt.ui.view.player;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brinevan.xnt.ui.config.MyDroid;

/**
 * Registers itself as the prepared and completion listener, so each event goes to whichever
 * callback the latest play call stored.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private MediaPlayer player;

    private PlaybackCallback callback;

    /**
     * Created lazily by getInstance; objects from newInstance are never stored here.
     */
    private static AudioPlayer instance;

    AudioManager audioManager;
    /**
     * Music stream volume read each time initPlayer runs, that is at construction and after every
     * stop.
     */
    private int savedVolume;


    /**
     * Read by onPrepared to decide whether preparation starts playback; playUri sets it true and
     * playAsset sets it false.
     */
    boolean autoPlay = true;

    private AudioPlayer() {
        initPlayer();
    }


    /**
     * Synchronized so that two threads making the first call cannot create two shared players.
     */
    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public static AudioPlayer newInstance() {
        return new AudioPlayer();
    }

    /**
     * Listeners must be attached here because every rebuild after stop creates a fresh MediaPlayer
     * without them.
     */
    private void initPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        audioManager = (AudioManager) MyDroid
                .getInstance().getApplicationContext().getSystemService(
                        MyDroid.getInstance().getApplicationContext().AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    public void play(String url) {
        playUri(url, null);
    }


    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * The new callback replaces the previous one before preparation, so a clip that was loading
     * for another caller now reports to this one. Only exceptions thrown by these calls reach the
     * catch and onError.
     */
    public void playUri(String url, PlaybackCallback callback) {
        autoPlay = true;
        this.callback = callback;
        try {
            if (player == null) {
                initPlayer();
            }
            // Returns a reused player to the idle state, which setDataSource requires.
            player.reset();
            player.setDataSource(MyDroid.getInstance()
                    .getApplicationContext(), Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }


    public void playAsset(AssetFileDescriptor afd, PlaybackCallback callback) {
        // autoPlay is set back to true by playUri. Until then, onPrepared on this instance does
        // not start playback.
        autoPlay = false;
        this.callback = callback;
        try {
            if (player == null) {
                initPlayer();
            }
            player.reset();
            player.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            // Blocks the calling thread until the clip is ready; failures surface here as
            // exceptions.
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * onPause is reported even when there is no player to pause.
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
        if (callback != null) {
            callback.onPause();
        }
    }

    /**
     * Restarts a paused clip or starts one loaded by playAsset; the callback is not told.
     */
    public void resume() {
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        // The player is stopped if playing and always released, and the next play call rebuilds it
        // through initPlayer. onStop is always reported, and the callback is then cleared so later
        // completion events go nowhere.
        if (player != null) {
            if (isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if (callback != null) {
            callback.onStop();
        }
        callback = null;

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        if (autoPlay) {
            mp.start();
            if (callback != null) {
                callback.onPlay();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public interface PlaybackCallback {
        void onError();

        void onPlay();

        void onStop();

        void onPause();

        void onComplete();
    }

    public void setMaxVolume() {
        setVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Sets the system-wide music stream volume. It does not change the player's own volume, and
     * the index ranges from 0 to the value setMaxVolume uses.
     */
    public void setVolume(int index) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                index, 8);
    }
}
