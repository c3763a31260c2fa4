package com.syreVel.activity;

/**
 * The replay player: plays a recorded show the way the live player plays a stream;
 * VideoBaseActivity gives it the replay overlay.
 */
public class PLVideoTextureActivity extends PLMediaPlayerActivity {
}
