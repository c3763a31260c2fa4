/*
 * A pull-to-refresh footer whose only visible part is a looping frame animation in loadingImage.
 * Pull updates hide the image. pullToRefresh and releaseToRefresh show it and start the animation
 * on first use. refreshing and complete hide it again, and hide makes it visible. The content size
 * comes from the inner frame's laid-out height.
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

import com.seldalor.activity.LoadingLayout;
import com.seldalor.activity.R;

public class FootLoadingLayout extends FrameLayout implements LoadingLayout {
    private ImageView loadingImage;
    private FrameLayout innerLayout;
    public FootLoadingLayout(Context context){
        this(context,null);
    }

    public FootLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    /**
     * The text, drawable and typeface setters here ignore their arguments; the footer shows no
     * labels.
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
        inflate(getContext(), R.layout.footer_loading_layout, this);
        loadingImage = (ImageView) findViewById(R.id.loading_state_img);
        innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        // The cast assumes fl_inner's parent is a FrameLayout; top gravity keeps the content at
        // the footer's top edge as its height changes.
        LayoutParams lp = (LayoutParams) innerLayout.getLayoutParams();
        lp.gravity = Gravity.TOP;
        innerLayout.setLayoutParams(lp);
    }

    /**
     * 下拉逻辑
     */
    public void onPullImpl(float scaleOfLayout) {
        // The pull scale is not used; any pull simply hides the loading image.
        hideLoadingImage();
    }

    /**
     * 隐藏加载图标
     */
    private void hideLoadingImage() {
        loadingImage.setVisibility(INVISIBLE);
    }

    /**
     * 显示加载动画
     */
    private void showRefreshAnimation() {
        loadingImage.setVisibility(VISIBLE);
        // The tag holds the animation resource id once loaded. The drawable is set and started
        // only when the tag is null or a different Integer, so repeated show calls just make the
        // image visible. The cast below requires the resource to be an AnimationDrawable.
        Object tag = loadingImage.getTag();
        if(tag==null||(tag instanceof Integer&&(Integer)tag != R.drawable.footer_refresh_animation)){
            loadingImage.setImageResource(R.drawable.footer_refresh_animation);
            loadingImage.setTag(R.drawable.footer_refresh_animation);
            AnimationDrawable animationDrawable =(AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * pullToRefreshImpl does nothing, so reset has no visible effect.
     */
    public void pullToRefreshImpl() {
    }

    public void refreshingImpl() {
        showRefreshAnimation();
    }

    public void releaseToRefreshImpl() {
        showRefreshAnimation();
    }

    public void resetImpl() {
        hideLoadingImage();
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
        // getHeight is 0 until fl_inner has been laid out, so callers get 0 before the first
        // layout pass.
        return innerLayout.getHeight();
    }

    @Override
    public void onPull(float scale) {
        onPullImpl(scale);
    }

    @Override
    public void refreshing() {
        // refreshing hides the image through resetImpl, and so does complete below.
        resetImpl();
    }

    @Override
    public void complete() {
        loadingImage.setVisibility(INVISIBLE);
    }

    @Override
    public void hide() {
        // hide shows the loading image; the animation state is left unchanged.
        loadingImage.setVisibility(VISIBLE);
    }
}
