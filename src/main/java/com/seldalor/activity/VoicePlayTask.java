/*
 * Plays one voice clip from a URL with MediaPlayer while the tapped ImageView shows an animated
 * icon. play records the clip and the target view, resets any other view that is still animating,
 * and posts the animation start. run, as a Runnable, creates a player and starts it at once, or
 * reloads an existing player and waits for preparation. VoicePlayerCallback routes prepared,
 * completion and error events back to startPlayback and stopPlayback. Animation start and stop are
 * posted to the image view 50 ms later and run under a lock on the class, sharing voiceImage,
 * animation and animating with play.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.seltanor.common.log.DebugLog;

public class VoicePlayTask implements VoicePlayerCallback.PlayTaskCallback, Runnable {
    private final String logTag = "Voice_PlayTask";
    private AnimationDrawable animation = null;
    private Context context;
    private boolean playing = false;// 播放结束或播放出错 false;开始播放 true
    private MediaPlayer mediaPlayer = null;
    private boolean animating;
    private ImageView voiceImage;
    private float durationSeconds;
    private boolean sentByMe;
    private String url;
    private boolean skipPlay;
    /**
     * Set by play and cleared by stopPlayback.
     */
    private String conversationId;

    public VoicePlayTask(Context context) {
        super();
        this.context = context;
    }

    public void play(final String id, final ImageView voiceImg, String url, float contentSecond,
                     final boolean isSend) {
        DebugLog.e(logTag, "PlayTask : " + playing + "  id: " + id + " \n url: " + url);
        conversationId = id;
        sentByMe = isSend;
        this.url = url;
        // When the target view changes, a pending stop on the old view is cancelled and the stop
        // runs at once, so the old view gets its static icon back before the field points at the
        // new one; the duration is updated only on such a change.
        if (voiceImage != voiceImg) {
            synchronized (VoicePlayTask.class) {
                if (animating && voiceImage != null) {
                    voiceImage.removeCallbacks(stopAnimationTask);
                    stopAnimationTask.run();
                }
                voiceImage = voiceImg;
                durationSeconds = contentSecond;
            }
        }
        startAnimation();
    }

    @Override
    public void run() {
        DebugLog.e(logTag, "PlayTask run : " + url + "isNotToPlay: " + skipPlay);
        // Nothing plays when the URL is empty or skipPlay is set.
        if (TextUtils.isEmpty(url) || skipPlay) {
            return;
        }
        Uri uri = Uri.parse(url);
        try {
            // MediaPlayer.create returns a player that is already prepared, so a new player starts
            // at once. An existing player is given the new source and starts later, when
            // onPrepared calls startPlayback.
            if (mediaPlayer == null) {
                mediaPlayer = createPlayer(uri, this);
                if (mediaPlayer != null) {
                    startPlayback();
                }
            } else {
                mediaPlayer.setDataSource(context, uri);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e1) {
            DebugLog.e(logTag, "playVoiceForUrl Exception: " + e1.toString() + " , url : " + url);
        }
    }

    @Override
    public void stopPlayback() {
        // Releasing and clearing the player makes the next run build a fresh one.
        stopAnimation();
        conversationId = null;
        DebugLog.d(logTag, " stopPlayVoice. ");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
    }

    @Override
    public void startPlayback() {
        // startAnimation does nothing while animating and cancels any pending start before
        // posting, so repeated calls leave at most one start queued.
        startAnimation();
        playing = true;
        mediaPlayer.start();
        startAnimation();
    }

    /**
     * Swaps in the animated drawable for the direction, which must be an AnimationDrawable for the
     * cast to hold, and starts it.
     */
    private Runnable startAnimationTask = new Runnable() {
        @Override
        public void run() {
            synchronized (VoicePlayTask.class) {
                if (voiceImage != null) {
                    if (sentByMe) {
                        voiceImage.setImageResource(R.drawable.voice_to_icon);
                    } else {
                        voiceImage.setImageResource(R.drawable.voice_from_icon);
                    }
                    animation = (AnimationDrawable) voiceImage.getDrawable();
                    animation.start();
                    animating = true;
                }
            }
        }
    };

    /**
     * Restores the static icon and clears voiceImage, so later stopAnimation calls do nothing
     * until play sets a new view.
     */
    private Runnable stopAnimationTask = new Runnable() {
        @Override
        public void run() {
            synchronized (VoicePlayTask.class) {
                if (animation != null) {
                    animation.stop();
                    animation = null;
                }
                int temp = sentByMe ? R.drawable.chatto_voice_playing : R.drawable.chatfrom_voice_playing;
                if (voiceImage != null) {
                    voiceImage.setImageResource(temp);
                }
                voiceImage = null;
                animating = false;
            }
        }
    };

    /**
     * Requires voiceImage to be set, since the start is posted through that view.
     */
    private void startAnimation() {
        if (!animating) {
            voiceImage.removeCallbacks(startAnimationTask);
            voiceImage.postDelayed(startAnimationTask, 50);
        }
    }

    private void stopAnimation() {
        if (animating && voiceImage != null) {
            voiceImage.removeCallbacks(stopAnimationTask);
            voiceImage.postDelayed(stopAnimationTask, 50);
        }
    }

    /**
     * A single VoicePlayerCallback wrapping the task receives all four player events.
     */
    private MediaPlayer createPlayer(Uri uri, VoicePlayerCallback.PlayTaskCallback task) {
        VoicePlayerCallback callback = new VoicePlayerCallback(task);
        MediaPlayer player = MediaPlayer.create(context, uri);
        player.setOnCompletionListener(callback);
        player.setOnErrorListener(callback);
        player.setOnPreparedListener(callback);
        player.setOnBufferingUpdateListener(callback);
        return player;
    }
}
