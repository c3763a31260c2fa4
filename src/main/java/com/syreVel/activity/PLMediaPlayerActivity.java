/*
 * Wires the VideoView's prepared, completion and error callbacks before reload starts playback, so
 * no early event is missed. Playback then follows the activity lifecycle: it pauses in onPause,
 * starts again in onResume and stops in onDestroy before the base class tears down.
 */
package com.syreVel.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.seldalor.activity.R;

/**
 * The live player: plays "videoPath" under VideoBaseActivity's overlay. The Pili player is not to
 * be had here, so Android's VideoView plays the stream, and its completion, buffering and error
 * callbacks go to VideoBaseActivity's player listeners.
 */
public class PLMediaPlayerActivity extends VideoBaseActivity {
    private VideoView videoView;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewById(R.layout.activity_video_player);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoPath = getIntent().getStringExtra("videoPath");
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // VideoView has no buffering listener of its own, so one is attached to the
                // MediaPlayer once it is prepared; each call passes null as the player.
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        bufferingListener.onBufferingUpdate(null, percent);
                    }
                });
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completionListener.onCompletion(null);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Passes extra when it is nonzero and what otherwise; what 1 with extra 0 gives 1.
                // The returned flag tells VideoView whether the error was handled.
                return errorListener.onError(null, extra != 0 ? extra : what);
            }
        });
        reload();
    }

    @Override
    protected void reload() {
        // With no videoPath extra, nothing plays.
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Playback is released before the base class runs its own teardown.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
