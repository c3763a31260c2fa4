/*
 * A pull-to-refresh header that shows pull progress with a JazzyLoadingView. Once the pull passes
 * full size (scale above 1), it switches to a frame animation in loadingImage. onPull forwards the
 * scale to the drawn view and flips which of the two views is visible. pullToRefresh and
 * releaseToRefresh install the factory-built animation on first use and then restart it, and
 * refreshing restarts whatever drawable is set. complete and hide remove the image from layout
 * with GONE. The header reports a fixed content height of 60 dp.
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

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.LoadingAnimationFactory;
import com.seldalor.activity.LoadingLayout;
import com.seldalor.activity.R;

public class HeadLoadingLayout extends FrameLayout implements LoadingLayout {
    private static final String TAG = HeadLoadingLayout.class.getSimpleName();
    private FrameLayout innerLayout;
    private ImageView loadingImage;
    private JazzyLoadingView loadingView;
    public HeadLoadingLayout(Context context){
        this(context,null);
    }
    public HeadLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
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
    public void setRefreshingLabel(CharSequence label) {

    }

    @Override
    public void setReleaseLabel(CharSequence label) {

    }

    public void setTextTypeface(Typeface tf) {

    }

    /**
     * 初始化
     */
    private void initView() {
        inflate(getContext(), R.layout.head_loading_layout, this);
        loadingImage = (ImageView) findViewById(R.id.loading_state_img);
        innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        loadingView = (JazzyLoadingView) findViewById(R.id.jazzy_loading_view);
        // The cast needs fl_inner's parent to be a FrameLayout; bottom gravity pins the content to
        // the header's bottom edge as the height changes.
        LayoutParams lp = (LayoutParams) innerLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        innerLayout.setLayoutParams(lp);
    }

    /**
     * 下拉逻辑
     */
    public void onPullImpl(float scaleOfLayout) {
        DebugLog.d(TAG, "onPullImpl"+scaleOfLayout);
        // The scale is forwarded even when the view is about to be hidden, so it holds the latest
        // progress if it becomes visible again.
        loadingView.onPull(scaleOfLayout);
        // At scale 0.8 the progress view is visible and the image hidden. At 1.2 the image shows
        // instead; exactly 1 still counts as progress.
        if(scaleOfLayout > 1){
            loadingView.setVisibility(INVISIBLE);
            loadingImage.setVisibility(VISIBLE);
        }else{
            loadingView.setVisibility(VISIBLE);
            loadingImage.setVisibility(INVISIBLE);
        }
    }

    public void pullToRefreshImpl() {
        DebugLog.d(TAG, "pullToRefreshImpl");
    }

    public void refreshingImpl() {
        DebugLog.d(TAG, "refreshingImpl");
        loadingImage.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        // The tag is the head animation's resource id, used only as a marker. The drawable itself
        // comes from LoadingAnimationFactory, and the cast below needs it to be an
        // AnimationDrawable.
        Object tag = loadingImage.getTag();
        if(tag==null||(tag instanceof Integer&&(Integer)tag != R.drawable.head_refresh_animation)) {
            loadingImage.setImageDrawable(LoadingAnimationFactory.createHeadAnimation(getContext()));
            loadingImage.setTag(R.drawable.head_refresh_animation);
            AnimationDrawable animationDrawable =(AnimationDrawable) loadingImage.getDrawable();
            // start has no effect on a running AnimationDrawable; this guard starts a fresh
            // drawable only if it is not already running.
            if(!animationDrawable.isRunning()){
                animationDrawable.stop();
                animationDrawable.start();
            }
        }else{
            // Once installed, the animation is stopped and started again, so start takes effect
            // even if it was still running.
            AnimationDrawable animationDrawable =(AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

    public void releaseToRefreshImpl() {
        DebugLog.d(TAG, "releaseToRefreshImpl");
        Object tag = loadingImage.getTag();
        // Unlike refreshingImpl, this leaves visibility alone; which view shows is decided by the
        // last onPull scale.
        if(tag==null||(tag instanceof Integer&&(Integer)tag != R.drawable.head_refresh_animation)) {
            loadingImage.setImageDrawable(LoadingAnimationFactory.createHeadAnimation(getContext()));
            loadingImage.setTag(R.drawable.head_refresh_animation);
            AnimationDrawable animationDrawable =(AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.stop();
            animationDrawable.start();
        }else{
            AnimationDrawable animationDrawable =(AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.stop();
            animationDrawable.start();
        }
    }

    public void resetImpl() {
        DebugLog.d(TAG, "resetImpl");
        // getDrawable is null before anything is set, which the check covers. Any other drawable
        // type would fail the cast.
        AnimationDrawable animationDrawable = (AnimationDrawable)loadingImage.getDrawable();
        if(animationDrawable!=null){
            animationDrawable.stop();
            animationDrawable.start();
        }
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
        // This is a fixed 60 dp in pixels, not the measured height of the inflated content.
        return UIUtil.dip2px(getContext(), 60);
    }

    @Override
    public void onPull(float scale) {
        onPullImpl(scale);
    }

    @Override
    public void refreshing() {
        resetImpl();
    }

    @Override
    public void complete() {
        // GONE takes the image out of layout, unlike the INVISIBLE used elsewhere in this class.
        // The progress view keeps its space but is hidden.
        loadingImage.setVisibility(GONE);
        loadingView.setVisibility(INVISIBLE);
    }

    @Override
    public void hide() {
        loadingImage.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }
}
