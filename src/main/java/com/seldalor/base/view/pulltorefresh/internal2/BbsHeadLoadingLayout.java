/*
 * A pull-to-refresh header that switches between a ready look and a refreshing look. The ready
 * look shows the ready image and a running snow view, and it fades in as the pull grows. The
 * refreshing look hides those views and plays a looping frame animation in loadingImage. The
 * LoadingLayout calls go through the *Impl methods: onPull and releaseToRefresh show the ready
 * look, and pullToRefresh shows the refreshing look. The header reports a fixed content height of
 * 50 dp.
 */
package com.seldalor.base.view.pulltorefresh.internal2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.LoadingLayout;
import com.seldalor.activity.R;

public class BbsHeadLoadingLayout extends FrameLayout implements LoadingLayout {
    private static final String TAG = BbsHeadLoadingLayout.class.getSimpleName();
    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private ImageView readyImage;
    private FrameLayout innerLayout;
    private SnowView snowView;

    public BbsHeadLoadingLayout(Context context) {
        this(context, null);
    }

    public BbsHeadLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The text, drawable and typeface setters in this class ignore their arguments, so the header
     * never shows labels.
     */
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

    /**
     * 初始化
     */
    private void initView() {
        // inflate attaches the layout as children of this view, so the findViewById lookups below
        // only work after it.
        inflate(getContext(), R.layout.bbs_head_loading_layout, this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingImage = (ImageView) findViewById(R.id.loading_state_img);
        readyImage = (ImageView) findViewById(R.id.ready_state_img);
        innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        // The cast to FrameLayout.LayoutParams holds only while fl_inner sits directly inside a
        // FrameLayout in the inflated layout. Otherwise it throws ClassCastException.
        LayoutParams lp = (LayoutParams) innerLayout.getLayoutParams();
        // Bottom gravity keeps the inner content against the header's bottom edge as setHeight
        // grows or shrinks the header.
        lp.gravity = Gravity.BOTTOM;
        snowView = (SnowView) findViewById(R.id.snow_view);
        innerLayout.setLayoutParams(lp);
    }

    /**
     * 下拉逻辑
     */
    public void onPullImpl(float scaleOfLayout) {
        DebugLog.d(TAG, "onPullImpl" + scaleOfLayout);
        // The ready look is reapplied on every pull update, so startSnow is called once per
        // onPull.
        showReadyState();
        // The pull scale is shifted down by half and clamped to 0..1. For example, 0.4 gives 0,
        // 0.8 gives 0.3 and 1.7 gives 1, so the ready layout stays transparent until half the
        // pull.
        float alpha = (float) (scaleOfLayout - 0.5);
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }
        loadingLayout.setAlpha(alpha);
    }

    /**
     * 显示准备状态
     */
    private void showReadyState() {
        loadingImage.setVisibility(INVISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        readyImage.setVisibility(VISIBLE);
        snowView.setVisibility(VISIBLE);
        snowView.startSnow();
    }

    /**
     * 显示加载状态
     */
    private void showRefreshingState() {
        loadingImage.setVisibility(VISIBLE);
        loadingLayout.setVisibility(INVISIBLE);
        readyImage.setVisibility(INVISIBLE);
        snowView.setVisibility(INVISIBLE);
        snowView.stopSnow();
        // The tag stores the resource id of the animation already loaded. The image is replaced
        // and started only when the tag is null or a different Integer, so later calls leave the
        // running animation alone. A non-Integer tag also skips the reload.
        Object tag = loadingImage.getTag();
        if (tag == null
                || (tag instanceof Integer && (Integer) tag != R.drawable.footer_refresh_animation)) {
            loadingImage.setImageResource(R.drawable.footer_refresh_animation);
            loadingImage.setTag(R.drawable.footer_refresh_animation);
            // This cast needs footer_refresh_animation to inflate as an AnimationDrawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
    }

    public void pullToRefreshImpl() {
        DebugLog.d(TAG, "pullToRefreshImpl");
    }

    public void refreshingImpl() {
        DebugLog.d(TAG, "refreshingImpl");
        showRefreshingState();
    }

    public void releaseToRefreshImpl() {
        DebugLog.d(TAG, "releaseToRefreshImpl");
        showReadyState();
    }

    /**
     * Only the loading image is hidden here; the ready image, snow view and alpha keep their last
     * state.
     */
    public void resetImpl() {
        DebugLog.d(TAG, "resetImpl");
        loadingImage.setVisibility(INVISIBLE);
    }

    @Override
    public void reset() {
        // reset reaches pullToRefreshImpl, which only logs, so a reset changes nothing on screen.
        pullToRefreshImpl();
    }

    @Override
    public void setHeight(int height) {
        // getLayoutParams is null until the view has been given layout params, and then the next
        // line throws NullPointerException.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    @Override
    public void pullToRefresh() {
        // pullToRefresh is routed to the refreshing look, not to a pull state.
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
        // This is a fixed 50 dp converted to pixels, independent of the inflated layout's real
        // height.
        return UIUtil.dip2px(getContext(), 50);
    }

    @Override
    public void onPull(float scale) {
        onPullImpl(scale);
    }

    @Override
    public void refreshing() {
        // refreshing goes through resetImpl and so only hides the loading image.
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
}
