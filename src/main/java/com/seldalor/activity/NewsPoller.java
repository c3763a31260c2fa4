/*
 * Runs one polling loop on a main-thread Handler. requestNews stores the application context,
 * cancels any pending tick and polls at once. Each poll sends the request only while logged in,
 * but always schedules the next tick, so the loop keeps running while logged out. stop removes the
 * pending tick, and requestNews must come first because poll reads the stored context.
 */
package com.seldalor.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.bbs.entity.BbsNewsEntity;

/**
 * Polls the community news (unread feeds, comments, likes...) for the logged-in user and hands
 * each answer to UserProfileOpener.notifyNewsChanged; polling repeats every three minutes until
 * stop().
 */
public class NewsPoller {
    private static final long POLL_INTERVAL_MILLIS = 3 * 60 * 1000L;
    private static NewsPoller instance;

    /**
     * Bound to the main looper, so the poll task and its rescheduling run on the UI thread
     * whatever thread calls requestNews.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    public static synchronized NewsPoller getInstance() {
        if (instance == null) {
            instance = new NewsPoller();
        }
        return instance;
    }

    /**
     * Asks at once and restarts the polling from now.
     */
    public void requestNews(Context context) {
        // The application context is kept instead of the caller's, so a closed activity is not
        // held between ticks.
        this.context = context.getApplicationContext();
        // Removing the pending tick first keeps a single loop; without it each call would start
        // another.
        handler.removeCallbacks(pollTask);
        poll();
    }

    public void stop() {
        handler.removeCallbacks(pollTask);
    }

    private void poll() {
        if (UserManager.getInstance().isLogin()) {
            RequestManager.getRequest(context).startRequest(ApiEndpoints.getNewsFeedUrl(),
                    new EntityRequestCallback(context, BbsNewsEntity.class, false, false) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult result) {
                            if (result instanceof BbsNewsEntity) {
                                UserProfileOpener.notifyNewsChanged((BbsNewsEntity) result);
                            }
                            return true;
                        }
                    });
        }
        // Scheduled after every poll, logged in or not and before any answer arrives, so the
        // interval counts from the time of sending.
        handler.postDelayed(pollTask, POLL_INTERVAL_MILLIS);
    }
}
