/*
 * A process-wide manager that tracks one VoicePlayTask at a time and runs it on its own background
 * HandlerThread. playVoice stops the current task and then posts a new one with a 100 ms delay.
 * stopAll and stopCurrent stop playback and remove any pending post. The single instance is
 * created lazily with double-checked locking and keeps the first Context it was given.
 */
package com.seldalor.activity;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;

import com.seltanor.common.log.DebugLog;

public class VoicePlayerManager {
    private Context context;
    private static VoicePlayerManager instance = null;
    private Handler handler;
    private final String tag = "VoicePlayUtils";
    private static HandlerThread handlerThread;
    private static boolean playing = false;
    private VoicePlayTask voicePlayer;

    private VoicePlayerManager(Context context) {
        this.context = context;
        handlerThread = new HandlerThread(tag);
        handlerThread.start();
        // The Handler is bound to the background thread's looper, so posted tasks run there rather
        // than on the caller's thread.
        handler = new Handler(handlerThread.getLooper());
    }

    public static VoicePlayerManager getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null) {
            synchronized (VoicePlayerManager.class) {
                if (instance == null) {
                    instance = new VoicePlayerManager(context);
                }
            }
        }
        return instance;
    }

    public void playVoice(String id, ImageView iv_voice, final String url, final boolean isFromUser, final float playTime) {
        DebugLog.e(tag, "playVoiceForUrl :  , url : " + url);
        // Stopping first removes an earlier task that may still be pending, so quick repeated
        // calls play only the last voice.
        stopCurrent();
        voicePlayer = new VoicePlayTask(context);
        // play() is invoked directly on the caller's thread; the task itself then runs on the
        // background thread after 100 ms.
        voicePlayer.play(id, iv_voice, url, playTime, isFromUser);
        handler.postDelayed(voicePlayer, 100);
        playing = true;
    }

    public static void stopAll() {
        // Does nothing if no playback is flagged or no instance exists yet.
        if (playing && null != instance) {
            instance.stopCurrent();
        }
    }

    private void stopCurrent() {
        if (voicePlayer != null) {
            voicePlayer.stopPlayback();
            handler.removeCallbacks(voicePlayer);
        }
        // The field and the static flag are cleared even when no task existed.
        voicePlayer = null;
        playing = false;
    }
}
