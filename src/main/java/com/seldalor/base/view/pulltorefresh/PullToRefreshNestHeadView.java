/*
 * Plugs a NestHeadContainerView into the pull-to-refresh base as a vertical refreshable view, with
 * its own over-scroll turned off. Header and footer loading support both report false, and the
 * footer loading hooks are empty. Readiness to pull from the start is taken from the container's
 * own isReadyForPullStart.
 */
package com.seldalor.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seldalor.base.view.nesthead.NestHeadContainerView;

public class PullToRefreshNestHeadView extends PullToRefreshBase<NestHeadContainerView> {

    public PullToRefreshNestHeadView(Context context) {
        super(context);
    }

    public PullToRefreshNestHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshNestHeadView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshNestHeadView(Context context, Mode mode,
            AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context,
            AttributeSet attrs) {
        return createNestHeadView(context, attrs);
    }

    protected NestHeadContainerView createNestHeadView(Context context,
            AttributeSet attrs) {
        NestHeadContainerView scrollView = new NestHeadContainerView(context,
                attrs);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return scrollView;
    }

    @Override
    protected boolean supportsHeaderLoading() {
        return false;
    }

    @Override
    protected boolean supportsFooterLoading() {
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Delegates straight to the container; a view that is not yet created is never ready.
        return null != refreshableView ? refreshableView.isReadyForPullStart() : false;
    }

    @Override
    protected void showFooterLoadingState() {
    }

    @Override
    protected void resetFooterLoadingState() {
    }

}
