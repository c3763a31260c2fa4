/*
 * Finishes an Activity after five minutes unless restarted. The constructor starts the countdown,
 * and restartTimer cancels any pending task and schedules a new FinishActivityTask on a single
 * daemon scheduler thread. shutdown cancels the task and stops the executor.
 */
package com.seldalor.activity;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService executor = Executors
            .newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    /**
     * Holds the single pending task, or null when none is scheduled.
     */
    private ScheduledFuture<?> timerFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        restartTimer();
    }

    public void restartTimer() {
        cancel();
        timerFuture = executor.schedule(new FinishActivityTask(activity),
                INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    private void cancel() {
        if (timerFuture != null) {
            // Passing true interrupts the task if it is already running.
            timerFuture.cancel(true);
            timerFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        executor.shutdown();
    }

    static final class DaemonThreadFactory implements ThreadFactory {
        private DaemonThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // Daemon threads do not keep the JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }

}
