/*
 * Turns incoming broadcasts into UI updates for a live video screen. dispatch() filters each
 * broadcast by its response code, rewriting code 5 into a chat line, then posts a
 * BroadcastRunnable to a held view so the work runs on that view's thread. The runnable first
 * calls the ViewUpdater registered for the code, then refreshes the like and online counts and
 * appends any message text to a list. Appended messages reach the list through a throttled
 * refresh: a rebuild is posted at once when the last one is at least 500 ms old, otherwise it is
 * delayed and replaces any delayed one still waiting.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.NumberUtil;
import com.syreVel.entity.VideoBroadcast;
import com.syreVel.entity.VideoProductsItem;
import com.syreVel.view.like.DivergeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BroadcastViewsHolder {


    // 初始化广播发下来更新ui的控件
    // 收到的广播有哪些类型以及各种类型如何更新ui
    // 每种类型的更新是独立的
    private Context context;

    /**
     * Minimum gap in ms since the last list rebuild before a new rebuild is posted without delay.
     */
    private final long refreshIntervalMs = 500;
    /**
     * The delayed refresh still queued, if any; it is removed before a new one is scheduled, so a
     * burst of messages collapses into one delayed rebuild.
     */
    private Runnable pendingRefresh;
    /**
     * Delay in ms used for a deferred rebuild when the last one ran less than refreshIntervalMs
     * ago.
     */
    private final long shortDelayMs = 300;

    /**
     * Wall-clock time of the last rebuild, written in refreshListView and read by scheduleRefresh.
     */
    private long lastRefreshTime;

    private final long refreshTimeoutMs = 3000;

    private TextView peopleNumTv;

    private ListView msgListView;

    private VideoBroadcastAdapter adapter;

    /**
     * Keyed by broadcast response code; created on the first registerUpdater call, so it is null
     * until then and run() checks for that.
     */
    private HashMap<Integer, ViewUpdater> viewUpdaters;

    private TextView likeTv;

    /**
     * Every message received so far, in arrival order; created together with the adapter on the
     * first non-empty message.
     */
    private List<VideoBroadcast> messages;

    private DivergeView divergeView;


    public BroadcastViewsHolder(Context context, TextView likeTv, TextView peopleNumTv, ListView msgListView, DivergeView divergeView) {
        this.context = context;
        this.peopleNumTv = peopleNumTv;
        this.msgListView = msgListView;
        this.likeTv = likeTv;
        this.divergeView = divergeView;
    }


    /**
     * A second registration for the same code replaces the first, as HashMap.put does.
     */
    public void registerUpdater(int broadcastType, ViewUpdater viewUpdater) {
        if (viewUpdaters == null) {
            viewUpdaters = new HashMap<Integer, ViewUpdater>(10);
        }
        viewUpdaters.put(broadcastType, viewUpdater);
    }


    /**
     * 根据不同类型分发ui更新
     */
    public void dispatch(VideoBroadcast videoBroadcast) {
        // The online count view is preferred as the post target and the list view is used only
        // when it is null; with both null nothing is posted. View.post moves the work onto the UI
        // thread, which matters because the controller calls dispatch from its own handler thread.
        if (videoBroadcast != null) {
            View target = null;
            if (peopleNumTv != null) {
                target = peopleNumTv;
            } else if (msgListView != null) {
                target = msgListView;
            }
            // filter
            VideoBroadcast temp = filterBroadcast(videoBroadcast);
            if (target != null && temp != null) {
                Runnable refreshRunnable = new BroadcastRunnable(temp);
                target.post(refreshRunnable);
            }
        }
    }

    /**
     * Returns the same object, possibly modified, or null for an unhandled code. Code 9 also
     * records its product through BroadcastMessages.addProduct before being passed on.
     */
    private VideoBroadcast filterBroadcast(VideoBroadcast videoBroadcast) {
        VideoBroadcast result = null;
        if (videoBroadcast.getResponse() == 9) {
            result = videoBroadcast;
            VideoProductsItem item = result.getProduct();
            BroadcastMessages.addProduct(item);
        } else if (videoBroadcast.getResponse() == 6) {
            result = videoBroadcast;
        } else if (videoBroadcast.getResponse() == 4) {
            result = videoBroadcast;
        } else if (videoBroadcast.getResponse() == 2) {
            result = videoBroadcast;
        } else if (videoBroadcast.getResponse() == 1) {
            result = videoBroadcast;
        } else if (videoBroadcast.getResponse() == 5) {
            // Code 5 becomes a chat line built from the subject. A subject longer than 20 chars is
            // cut to its first 20 plus "...", so a 25-char subject becomes 23 chars. A type other
            // than cart, order or store leaves the message empty, and appendMessage then skips it.
            String temp = "";
            String subject = videoBroadcast.getSubject();
            if (!TextUtils.isEmpty(subject) && subject.length() > 20) {
                subject = subject.substring(0, 20) + "...";
            }
            if ("cart".equals(videoBroadcast.getType())) {
                temp = String.format("忍不住要剁手，又有一人加购[%1$s]", subject);
            }
            if ("order".equals(videoBroadcast.getType())) {
                temp = String.format("忍不住要剁手，又有一人下单[%1$s]", subject);
            }
            if ("store".equals(videoBroadcast.getType())) {
                temp = String.format("忍不住要剁手，又有一人收藏了[%1$s]", subject);
            }
            // The incoming object itself is changed: its nickname is blanked and its message
            // replaced by the built line.
            videoBroadcast.setNickname("");
            videoBroadcast.setMsg(temp);
            result = videoBroadcast;
        }
        return result;
    }


    /**
     * Runs on the UI thread through View.post. All four steps run for every broadcast; each checks
     * its own data, so a broadcast with no likes, no count or no message just skips that step.
     */
    class BroadcastRunnable implements Runnable {

        private VideoBroadcast broadcast;

        public BroadcastRunnable(VideoBroadcast videoBroadcast) {
            this.broadcast = videoBroadcast;
        }


        @Override
        public void run() {
            // A code without a registered updater skips this step.
            final ViewUpdater updater = viewUpdaters == null ? null : viewUpdaters.get(broadcast.getResponse());
            if (updater != null) {
                updater.update(broadcast);
            }

            updateLikes(broadcast);

            updateUserCount(broadcast);

            appendMessage(broadcast);
        }
    }


    private void updateUserCount(VideoBroadcast broadcast) {
        String counts = broadcast.getUserCounts();
        if (peopleNumTv != null && !TextUtils.isEmpty(counts)) {
            // The count is parsed as a double and truncated, so "12.7" shows as 在线12; a negative
            // value leaves the view unchanged.
            int temp = (int) NumberUtil.StringToDouble(counts);
            if (temp >= 0) {
                peopleNumTv.setText("在线" + temp);
            }
        }
    }

    private void updateLikes(VideoBroadcast broadcast) {
        String counts = broadcast.getLikes();
        if (likeTv != null && !TextUtils.isEmpty(counts)) {
            // The previous total is read back from likeTv's own text, so the view is the only
            // store of the old value. The animation gets the difference: old 10 and new 13 adds 3
            // likes. With an old value of 0, as before the first update, no animation starts. The
            // text only moves upward; a lower count leaves it as is.
            String countsOld = likeTv.getText().toString();
            int tempOld = (int) NumberUtil.StringToDouble(countsOld);
            int newLikes = (int) NumberUtil.StringToDouble(counts);
            if (tempOld != 0) {
                divergeView.addLikes(newLikes - tempOld);
                divergeView.startDiverge();
            }
            DebugLog.d("updateLikeNumTv", "old : " + countsOld + " ,counts : " + counts);
            int temp = (int) NumberUtil.StringToDouble(counts);
            if (temp >= 0 && temp > tempOld) {
                likeTv.setText(BroadcastMessages.formatCount(counts));
            }
        }
    }

    class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            refreshListView();
        }
    }

    private void appendMessage(VideoBroadcast broadcast) {
        if (!TextUtils.isEmpty(broadcast.getMsg())) {
            // The list and adapter are made on first use, and the adapter is attached to the list
            // view only here, on the first message with text.
            if (messages == null) {
                messages = new ArrayList<VideoBroadcast>();
                adapter = new VideoBroadcastAdapter(context);
                if (msgListView != null) {
                    msgListView.setAdapter(adapter);
                }
            }
            messages.add(broadcast);
            scheduleRefresh(shortDelayMs);  // 重复的 不会影响
        }
    }


    /**
     * Any delayed refresh still queued is cancelled first, and nothing is scheduled while
     * listTouching is true. With the last rebuild at t=0 and a message at t=200, 200 < 500, so a
     * rebuild is delayed 300 ms; a message at t=600 gives 600 ≥ 500 and posts one at once.
     */
    private void scheduleRefresh(long delayedTime) {
        if (msgListView != null) {
            if (pendingRefresh != null) {
                msgListView.removeCallbacks(pendingRefresh);
            }
            DebugLog.d("VideoBroadcastViewsHolder", "toRefreshListView isListViewTouching : " + listTouching + " ,delayedTime :" + delayedTime);
            if (!listTouching) {
                if (System.currentTimeMillis() - lastRefreshTime >= refreshIntervalMs) {
                    msgListView.post(new RefreshRunnable());
                } else {
                    pendingRefresh = new RefreshRunnable();
                    msgListView.postDelayed(pendingRefresh, delayedTime);
                }
            }
        }
    }

    /**
     * Hands the whole message list to the adapter and scrolls to the end only when the item count
     * changed, so a rebuild with no new rows keeps the scroll position. lastRefreshTime is stamped
     * when the rebuild runs, not when it is scheduled.
     */
    private void refreshListView() {
        if (!listTouching && adapter != null) {
            lastRefreshTime = System.currentTimeMillis();
            int bfCount = adapter.getCount();
            adapter.setBroadcasts(messages);
            int afCount = adapter.getCount();
            if (afCount != bfCount) {
                msgListView.setSelection(afCount);
            }
        }
    }

    /**
     * While true, both scheduleRefresh and refreshListView hold off; volatile so a write from
     * another thread is seen by the UI-thread reads.
     */
    private volatile boolean listTouching;

}
