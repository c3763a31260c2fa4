/*
 * Banner built on a LoopViewPager inflated from its own layout, with a rectangular page indicator
 * and optional timed paging. A java.util.Timer task runs on the timer's thread and only posts a
 * message. The main-looper handler then moves the pager one page forward, or jumps back to the
 * first page without animation once the last page is reached. Pressing the pager pauses the timer
 * and releasing it restarts it, and window attach and detach restart and stop it. setBannerAdapter
 * must come before setBannerData or refreshBanner, which otherwise only log a warning.
 */
package com.seldalor.base.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.base.view.ChildViewPager;
import com.seldalor.base.view.LoopViewPager;
import com.seldalor.common.viewpagerindicator.RectPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerT<T> extends LinearLayout {
    private final static String                    TAG         = BannerT.class.getSimpleName();
    private AbsBannerAdapter<T>                 adapter;
    @ViewInject(R.id.bannerViewPager)
    private LoopViewPager viewPager;
    @ViewInject(R.id.bannerPageIndicator)
    private RectPageIndicator pageIndicator;

    /**
     * Only the handler writes this, refreshing it from the pager before each step.
     */
    private int                                    currentPosition;
    private Timer                                 timer;
    /**
     * Gap in milliseconds from the last startCarousel call. stopCarousel leaves it in place, so it
     * also decides whether onAttachedToWindow resumes auto-play.
     */
    private int                                    interval;
    /**
     * True only while a timer is scheduled; setBannerData uses it to resume auto-play after new
     * data is set.
     */
    private boolean                                autoPlaying = false;
    /**
     * Turned on by the first startCarousel and never turned off, so from then on touches pause and
     * restart auto-play even after stopCarousel.
     */
    private boolean                                carouselEnabled = false;

    /**
     * Uses the main looper so that setCurrentItem runs on the UI thread, although the posting
     * timer task runs elsewhere.
     */
    private Handler                                handler     = new Handler(Looper.getMainLooper()) {
                                                                   public void handleMessage(android.os.Message msg) {
                                                                       if (null != viewPager && null != adapter) {
                                                                           currentPosition = viewPager.getCurrentItem();
                                                                           // Wrap check against the adapter's count. With 4
                                                                           // pages and current page 3, 3 >= 3 resets to 0; an
                                                                           // empty adapter also resets to 0 because 0 >= -1.
                                                                           if (currentPosition >= adapter.getCount() - 1) {
                                                                               currentPosition = 0;
                                                                               // Passing false makes the pager jump straight to
                                                                               // page 0 instead of scrolling back through every
                                                                               // page in between.
                                                                               viewPager.setCurrentItem(currentPosition,false);
                                                                           }
                                                                           else {
                                                                               currentPosition++;
                                                                               // Forward steps keep the default smooth scroll.
                                                                               viewPager.setCurrentItem(currentPosition);
                                                                           }
                                                                       }
                                                                   };
                                                               };

    public BannerT(Context context) {
        super(context);
        this.initView(context);
    }

    public BannerT(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.banner_loop_view_layout, this);
        // Assigns viewPager and pageIndicator from the inflated layout; this has to happen before
        // viewPager is used on the next line.
        ViewUtils.inject(this,view);
        viewPager.setOnTouchHandler(new ChildViewPager.OnTouchHandler() {

            @Override
            public void onTouch(MotionEvent me) {
                // Touch control only takes effect after auto-play has been started once.
                if (carouselEnabled) {
                    switch (me.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopCarousel();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Restarts at the 2000 ms default, which replaces any interval passed
                        // earlier.
                        startCarousel();
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }

    public void setBannerAdapter(AbsBannerAdapter<T> bannerAdapter) {
        this.adapter = bannerAdapter;
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.notifyDataSetChanged();
    }

    public AbsBannerAdapter<T> getBannerAdapter() {
        return this.adapter;
    }

    public void startCarousel() {
        startCarousel(2000);
    }

    public void startCarousel(int timeGap) {
        interval = timeGap;
        // Cancels any running timer first, so calling this again just reschedules instead of
        // adding a second timer.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.sendToTarget();
            }
        }, timeGap, timeGap);
        autoPlaying = true;
        carouselEnabled = true;
    }

    public void stopCarousel() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        autoPlaying = false;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageIndicator.setOnPageChangeListener(listener);
    }

    /**
     * Returned as ChildViewPager, a type the LoopViewPager field is assignable to.
     */
    public ChildViewPager getBannerViewPage() {
        return viewPager;
    }

    public void setBannerData(List<T> dataList) {
        if (null != adapter) {
            // Read before stopCarousel, which resets autoPlaying to false.
            boolean wasAutoPlaying = autoPlaying;
            stopCarousel();
            adapter.setDataList(dataList);
            refreshBanner();
            if (wasAutoPlaying) {
                startCarousel(interval);
            }
        }
        else {
            DebugLog.w(TAG, "setBannerData, but mBannerAdapter is null, please init mBannerAdapter by calling setBannerAdapter..");
        }
    }
    
    public void setIndicatorColor(int color){
        pageIndicator.setSelectColor(color);
        pageIndicator.invalidate();
    }

    public void refreshBanner() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
            pageIndicator.notifyDataSetChanged();
        }
        else {
            DebugLog.w(TAG, "notifyDataSetChanged, but mBannerAdapter is null, please init mBannerAdapter by calling setBannerAdapter..");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stays at zero until startCarousel has been called, so attaching a never-started banner
        // does not begin auto-play.
        if (interval > 0) {
            DebugLog.i(TAG, "onDetachedFromWindow enableBannerCarouselN");
            startCarousel(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLog.i(TAG, "onDetachedFromWindow disableBannerCarousel");
        // Cancels the timer so it stops posting page changes once the view leaves the window.
        stopCarousel();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
