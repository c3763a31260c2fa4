/*
 * Pull-to-refresh header that switches between two stacked images. While the user pulls, the ready
 * image fades in with pull distance and cycles through twelve drawables, driven by a Handler
 * posting message 1 every 230 ms. The refreshing path hides the ready image and shows a newly
 * built cart AnimationDrawable in the loading image. The LoadingLayout callbacks are thin wrappers
 * over the on* methods. The animating flag and the handler's queue are the shared state that
 * start, stop, reset and window attach/detach keep in step.
 */
package com.seldalor.base.view.pulltorefresh.internal2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LoadingAnimationFactory;
import com.seldalor.activity.LoadingLayout;
import com.seldalor.activity.R;

public class ShoppingHeadLoadingLayout extends FrameLayout implements LoadingLayout {
    private static final String logTag = ShoppingHeadLoadingLayout.class.getSimpleName();
    private ImageView loadingStateImage;
    private ImageView readyStateImage;
    private FrameLayout innerLayout;
    private boolean animating = false;
    /**
     * Frames are shown in array order; frameCount is taken from this array's length, so adding a
     * frame only needs a new entry here.
     */
    private int[] readyFrameIds = {R.drawable.shoping_ready_load_img1, R.drawable.shoping_ready_load_img2, R.drawable.shoping_ready_load_img3, R.drawable.shoping_ready_load_img4, R.drawable.shoping_ready_load_img5, R.drawable.shoping_ready_load_img6, R.drawable.shoping_ready_load_img7, R.drawable.shoping_ready_load_img8, R.drawable.shoping_ready_load_img9, R.drawable.shoping_ready_load_img10, R.drawable.shoping_ready_load_img11, R.drawable.shoping_ready_load_img12};
    private int frameIndex = 0;
    private int frameCount = readyFrameIds.length;
    /**
     * Each tick advances the index before drawing, so the first tick after a start shows the
     * second drawable, and index 11 wraps to 12 - 12 = 0. The tick reschedules itself only while
     * animating is true.
     */
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            frameIndex++;
            if (frameIndex >= frameCount) {
                frameIndex = frameIndex - frameCount;
            }
            int id = readyFrameIds[frameIndex];
            readyStateImage.setImageDrawable(ImageOptions.getResourceDrawable(getContext(), id));
            if (animating) {
                animationHandler.sendEmptyMessageDelayed(1, 230);
            }
        }
    };

    public ShoppingHeadLoadingLayout(Context context) {
        this(context, null);
    }

    public ShoppingHeadLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.shopping_head_loading_layout, this);
        loadingStateImage = (ImageView) findViewById(R.id.loading_state_img);
        readyStateImage = (ImageView) findViewById(R.id.ready_state_img);
        innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        // Pins the inner container to the bottom, so when this header is taller than its content
        // the images sit at its lower edge.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        innerLayout.setLayoutParams(lp);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {

    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {

    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {

    }

    public void setTextTypeface(Typeface tf) {

    }

    /**
     * Runs on every pull update; calling the start method repeatedly is harmless because it queues
     * a tick only when none is pending.
     */
    public void updatePullProgress(float scaleOfLayout) {
        DebugLog.d(logTag, "onPullImpl");
        startLoadingAnimation();
        //  透明度从0.5开始变为1
        float alpha = (float) (scaleOfLayout - 0.5);
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }
        readyStateImage.setAlpha(alpha);
    }

    /**
     * 开始loading动画
     */
    private void startLoadingAnimation() {
        loadingStateImage.setVisibility(INVISIBLE);
        animating = true;
        // The tag records which animation the loading image last held; any value other than the
        // footer id makes showRefreshingState rebuild its drawable.
        loadingStateImage.setTag(R.drawable.head_refresh_animation);
        readyStateImage.setVisibility(VISIBLE);
        // The guard stops repeated calls from starting extra tick chains, which would make the
        // frames run faster.
        if (!animationHandler.hasMessages(1))
            animationHandler.sendEmptyMessage(1);
    }

    /**
     * 进入刷新状态
     */
    private void showRefreshingState() {
        readyStateImage.setVisibility(INVISIBLE);
        loadingStateImage.setVisibility(VISIBLE);
        animating = false;
        // Drops the pending tick so the ready-image cycle stops at once instead of after one more
        // frame.
        animationHandler.removeCallbacksAndMessages(null);
        Object obj = loadingStateImage.getTag();
        // Rebuilds the cart animation only when the tag is null or an Integer other than the
        // footer id, so repeated refreshing calls with no pull in between keep the running
        // drawable. Calling stop before start makes the new animation run from its first frame.
        if (obj == null || obj instanceof Integer && (Integer) obj != R.drawable.footer_refresh_animation) {
            loadingStateImage.setImageDrawable(LoadingAnimationFactory.createCartAnimation(getContext()));
            loadingStateImage.setTag(R.drawable.footer_refresh_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingStateImage.getDrawable();
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

    public void onPullToRefresh() {
        DebugLog.d(logTag, "pullToRefreshImpl");
    }

    public void onRefreshing() {
        DebugLog.d(logTag, "refreshingImpl");
        showRefreshingState();
    }

    public void onReleaseToRefresh() {
        DebugLog.d(logTag, "releaseToRefreshImpl");
        startLoadingAnimation();
    }

    public void onReset() {
        DebugLog.d(logTag, "resetImpl");
        //初始状态
        loadingStateImage.setVisibility(INVISIBLE);
        // Stops the frame loop but leaves the ready image's visibility and alpha unchanged.
        animationHandler.removeCallbacksAndMessages(null);
        animating = false;
    }

    @Override
    public void reset() {
        // Routes to onPullToRefresh, which only logs.
        onPullToRefresh();
    }

    @Override
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp != null) {
            lp.height = height;
        }
        requestLayout();
    }

    @Override
    public void pullToRefresh() {
        // Maps to the refreshing display, while refreshing() below maps to the reset path.
        onRefreshing();
    }

    @Override
    public void releaseToRefresh() {
        onReleaseToRefresh();
    }

    @Override
    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    @Override
    public int getContentSize() {
        // Content size is 50 dp, converted to pixels for the current display density.
        return UIUtil.dip2px(getContext(), 50);
    }

    @Override
    public void onPull(float scaleOfLayout) {
        updatePullProgress(scaleOfLayout);
    }

    @Override
    public void refreshing() {
        onReset();
    }

    @Override
    public void complete() {
        loadingStateImage.setVisibility(INVISIBLE);
    }

    @Override
    public void hide() {
        loadingStateImage.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the frame loop after a detach during animation, because detaching drops queued
        // ticks but leaves animating set.
        if (animating && !animationHandler.hasMessages(1)) {
            animationHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears queued ticks so the handler holds no pending work for a detached view.
        animationHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
