/*
 * Builds a full-screen video player in code and streams the given remote path with standard
 * playback controls. Without a path the screen closes at once, and the header map carries a value
 * only when a secret is present.
 */
package com.easemob.chatui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a chat video from its remote path ("remotepath"); the file's secret ("secret") goes with
 * the request as the chat server's share-secret header.
 */
public class ShowVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String remotePath = getIntent().getStringExtra("remotepath");
        String secret = getIntent().getStringExtra("secret");
        if (TextUtils.isEmpty(remotePath)) {
            finish();
            return;
        }
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(secret)) {
            // An empty or missing secret leaves the header map empty rather than sending an empty
            // value.
            headers.put("share-secret", secret);
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(remotePath), headers);
        videoView.start();
    }
}
