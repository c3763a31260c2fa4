/*
 * A pull-to-refresh header with two animated phases. While pulling or after release, the ready
 * image cycles through frame drawables every 250 ms and three cloud images run view animations.
 * When refreshing starts, those stop and a looping frame animation plays in loadingImage. The
 * loading flag is shared state: updateCloudAnimation compares against it so clouds are started or
 * cleared only on a change, and the frame handler reschedules itself only while it is true.
 * showRefreshingState, resetImpl and detaching from the window drop pending frame messages;
 * reattaching resumes them if loading is still true.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LoadingLayout;
import com.seldalor.activity.R;

public class MsgHeadLoadingLayout extends FrameLayout implements LoadingLayout {
    private static final String TAG = MsgHeadLoadingLayout.class.getSimpleName();
    private ImageView loadingImage;
    private ImageView readyImage;
    private ImageView cloudLeft;
    private ImageView cloudMiddle;
    private ImageView cloudRight;
    private FrameLayout innerLayout;

    /**
     * The three cloud animations are loaded on first use and then reused for every later start.
     */
    private Animation leftCloudAnim;

    private Animation middleCloudAnim;

    private Animation rightCloudAnim;

    /**
     * True from startLoading until showRefreshingState or resetImpl clears it; it gates both cloud
     * updates and frame rescheduling.
     */
    private boolean loading = false;

    /**
     * Nine entries are stepped through one per handler message. xiaoxi_loading_07 appears twice,
     * so that image stays up for two ticks.
     */
    private int[] loadingFrames = new int[]{
            R.drawable.xiaoxi_loading_01, R.drawable.xiaoxi_loading_02,
            R.drawable.xiaoxi_loading_03, R.drawable.xiaoxi_loading_04,
            R.drawable.xiaoxi_loading_05, R.drawable.xiaoxi_loading_06,
            R.drawable.xiaoxi_loading_07, R.drawable.xiaoxi_loading_07,
            R.drawable.xiaoxi_loading_08};

    /**
     * The index is incremented before use, so the first message shows entry 1. It is never reset,
     * so a new loading phase continues from the last frame shown.
     */
    private int frameIndex = 0;

    private int frameCount = loadingFrames.length;

    public MsgHeadLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void updateCloudAnimation(boolean isLoading) {
        // Repeated calls with the same state return at once; for example, every onPull after the
        // first leaves the running clouds untouched.
        if (loading == isLoading) {
            return;
        }
        if (leftCloudAnim == null) {
            leftCloudAnim = AnimationUtils.loadAnimation(getContext(), R.anim.msg_loading_cloud_enter3);
            leftCloudAnim.setInterpolator(new LinearInterpolator());

        }
        if (middleCloudAnim == null) {
            middleCloudAnim = AnimationUtils.loadAnimation(getContext(), R.anim.msg_loading_cloud_enter1);
            middleCloudAnim.setInterpolator(new LinearInterpolator());
        }
        if (rightCloudAnim == null) {
            rightCloudAnim = AnimationUtils.loadAnimation(getContext(), R.anim.msg_loading_cloud_enter2);
            rightCloudAnim.setInterpolator(new LinearInterpolator());
        }
        if (isLoading) {
            cloudLeft.startAnimation(leftCloudAnim);
            cloudMiddle.startAnimation(middleCloudAnim);
            cloudRight.startAnimation(rightCloudAnim);
        } else {
            cloudLeft.clearAnimation();
            cloudMiddle.clearAnimation();
            cloudRight.clearAnimation();
        }
    }

    public MsgHeadLoadingLayout(Context context) {
        this(context, null);
    }

    /**
     * 初始化
     */
    private void initView() {
        inflate(getContext(), R.layout.msg_head_loading_layout, this);
        loadingImage = (ImageView) findViewById(R.id.loading_state_img);
        readyImage = (ImageView) findViewById(R.id.ready_state_img);
        innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        cloudLeft = ((ImageView) findViewById(R.id.cloud_left));
        cloudMiddle = ((ImageView) findViewById(R.id.cloud_middle));
        cloudRight = ((ImageView) findViewById(R.id.cloud_right));
        // The cast needs fl_inner's parent to be a FrameLayout; bottom gravity keeps the content
        // at the header's bottom edge as the height changes.
        LayoutParams lp = (LayoutParams) innerLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        innerLayout.setLayoutParams(lp);
    }

    /**
     * 下拉逻辑
     */
    public void onPullImpl(float scaleOfLayout) {
        DebugLog.d(TAG, "onPullImpl");
        // The scale is ignored; each pull update reruns startLoading, whose guards keep repeats
        // from restarting clouds or queuing a second frame loop.
        startLoading();
    }

    private void startLoading() {
        loadingImage.setVisibility(INVISIBLE);
        // the cloud animation compares against the previous state, so update it first
        updateCloudAnimation(true);
        loading = true;
        readyImage.setVisibility(VISIBLE);
        // Queues one immediate message unless a frame message is already pending. Each handled
        // message queues the next one 250 ms later while loading stays true.
        if (!frameHandler.hasMessages(1)) {
            frameHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 显示加载状态
     */
    private void showRefreshingState() {
        readyImage.setVisibility(INVISIBLE);
        loadingImage.setVisibility(VISIBLE);
        updateCloudAnimation(false);
        loading = false;
        // Passing null removes every pending message and callback on this handler, so no frame
        // lands after the switch.
        frameHandler.removeCallbacksAndMessages(null);
        // The refresh animation is set and started only when the tag is null or a different
        // Integer resource id; after that, calls just change visibility.
        Object tag = loadingImage.getTag();
        if (tag == null
                || (tag instanceof Integer && (Integer) tag != R.drawable.footer_refresh_animation)) {
            loadingImage.setImageResource(R.drawable.footer_refresh_animation);
            loadingImage.setTag(R.drawable.footer_refresh_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread constructing this
     * view, so frames update on that thread.
     */
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The index wraps by subtraction: at 8 it becomes 9 and then 0, restarting the cycle.
            frameIndex++;
            if (frameIndex >= frameCount) {
                frameIndex = frameIndex - frameCount;
            }
            int id = loadingFrames[frameIndex];
            readyImage.setImageDrawable(ImageOptions.getResourceDrawable(getContext(), id));
            // Once loading is false, the message being handled does not reschedule, so the loop
            // ends after at most this one frame.
            if (loading) {
                frameHandler.sendEmptyMessageDelayed(1, 250);
            }
        }
    };

    public void pullToRefreshImpl() {
        DebugLog.d(TAG, "pullToRefreshImpl");
    }

    public void refreshingImpl() {
        DebugLog.d(TAG, "refreshingImpl");
        showRefreshingState();
    }

    public void releaseToRefreshImpl() {
        DebugLog.d(TAG, "releaseToRefreshImpl");
        startLoading();
    }

    public void resetImpl() {
        DebugLog.d(TAG, "resetImpl");
        // The frame loop stops here, but the clouds are not cleared and the ready image keeps its
        // last frame and visibility.
        loadingImage.setVisibility(INVISIBLE);
        frameHandler.removeCallbacksAndMessages(null);
        loading = false;
    }

    @Override
    public void reset() {
        pullToRefreshImpl();
    }

    @Override
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    @Override
    public void pullToRefresh() {
        refreshingImpl();
    }

    @Override
    public void releaseToRefresh() {
        releaseToRefreshImpl();
    }

    @Override
    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    @Override
    public int getContentSize() {
        // Returns fl_inner's current height, which is 0 until it has been laid out.
        return innerLayout.getHeight();
    }

    @Override
    public void onPull(float scale) {
        onPullImpl(scale);
    }

    @Override
    public void refreshing() {
        // refreshing goes to resetImpl, which stops the frame loop; complete and hide only toggle
        // the loading image.
        resetImpl();
    }

    @Override
    public void complete() {
        loadingImage.setVisibility(INVISIBLE);
    }

    @Override
    public void hide() {
        loadingImage.setVisibility(VISIBLE);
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

    public void setTextTypeface(Typeface typeface) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If loading was still true at detach, the frame loop restarts on reattach; the
        // hasMessages check stops a second chain from starting.
        if (loading && !frameHandler.hasMessages(1)) {
            frameHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending frames are dropped before detaching, but loading is kept so onAttachedToWindow
        // can resume the loop.
        frameHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
