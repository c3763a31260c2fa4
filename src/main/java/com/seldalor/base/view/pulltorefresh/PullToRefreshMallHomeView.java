/*
 * Plugs a MallHomeView into the pull-to-refresh base as a vertical refreshable view, with its own
 * over-scroll turned off. Header and footer loading support both report false, and the footer
 * loading hooks are empty. A pull from the start is allowed only while the view reports its header
 * as expanded.
 */
package com.seldalor.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seldalor.sellerhome.view.MallHomeView;

public class PullToRefreshMallHomeView extends PullToRefreshBase<MallHomeView> {

    public PullToRefreshMallHomeView(Context context) {
        super(context);
    }

    public PullToRefreshMallHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshMallHomeView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshMallHomeView(Context context, Mode mode,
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
        return createMallHomeView(context, attrs);
    }

    protected MallHomeView createMallHomeView(Context context,
            AttributeSet attrs) {
        MallHomeView scrollView = new MallHomeView(context, attrs);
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
        // A view that is not yet created is never ready, so no pull can start before it exists.
        return null != refreshableView ? refreshableView.isHeaderExpanded() : false;
    }

    @Override
    protected void showFooterLoadingState() {
    }

    @Override
    protected void resetFooterLoadingState() {
    }

}
