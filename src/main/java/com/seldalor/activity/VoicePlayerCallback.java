/*
 * Turns MediaPlayer events into PlayTaskCallback calls: completion and error stop playback,
 * preparation starts it, and buffering progress is only logged. Each call is skipped when no
 * callback was given.
 */
package com.seldalor.activity;

import android.media.MediaPlayer;

import com.seltanor.common.log.DebugLog;

public class VoicePlayerCallback implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private final String logTag = "Voice_PlayTask";
    private PlayTaskCallback callback;

    public VoicePlayerCallback(PlayTaskCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback != null) {
            callback.stopPlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.d(logTag, " playVoiceForUrl onError : " + what + " , " + extra);
        if (callback != null) {
            callback.stopPlayback();
        }
        // Returning false reports the error as unhandled, so MediaPlayer then also calls
        // onCompletion and stopPlayback runs a second time; stopPlayback must therefore cope with
        // being called twice.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.d(logTag, " playVoiceForUrl onPrepared : " + mp.getDuration());
        if (callback != null) {
            callback.startPlayback();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        DebugLog.d(logTag, " playVoiceForUrl onBufferingUpdate: " + percent);
    }

    /**
     * Implemented by VoicePlayTask, which passes itself in through createPlayer.
     */
    interface PlayTaskCallback {
        void stopPlayback();

        void startPlayback();
    }
}
