/*
 * Wraps a scrollable child in a LinearLayout between a header and a footer loading layout, and
 * turns a drag past the child's start or end into a pull that can start a refresh. Touch events
 * flow from onInterceptTouchEvent and onTouchEvent into pullEvent, which scrolls this layout and
 * moves the State through setState. setState drives the loading layouts and, once a refresh
 * starts, smoothScrollTo and SmoothScrollRunnable animate the scroll and then call the registered
 * listener. Mode decides which ends may be pulled, and currentMode records which end the current
 * gesture or refresh belongs to. Subclasses supply the wrapped view, the scroll direction and the
 * readiness checks, which init calls during construction.
 */
package com.seldalor.base.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seldalor.activity.LoadingLayout;
import com.seldalor.activity.LoadingLayoutGroup;
import com.seldalor.activity.R;
import com.seldalor.base.view.pulltorefresh.internal2.BbsHeadLoadingLayout;
import com.seldalor.base.view.pulltorefresh.internal2.FootLoadingLayout;
import com.seldalor.base.view.pulltorefresh.internal2.HeadLoadingLayout;
import com.seldalor.base.view.pulltorefresh.internal2.MsgHeadLoadingLayout;
import com.seldalor.base.view.pulltorefresh.internal2.ShoppingHeadLoadingLayout;

/**
 * A view that wraps a scrollable view (the refreshable view) between a header and a footer
 * loading layout. Pulling the wrapped view past its start (or end) shows the loading layout, and
 * releasing it far enough starts a refresh that the listeners are told of.
 * <p>
 * The loading layouts follow the app's LoadingLayout: pullToRefresh() runs the refreshing
 * animation, refreshing() stops it, reset() shows the pull state and complete() hides the image.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * A pull moves the content by the finger distance divided by this, so a 300 px drag scrolls
     * 150 px; getMaximumPullScroll also divides the view size by it.
     */
    static final float FRICTION = 2.0f;
    /**
     * Default duration of every animated scroll; subclasses can change it by overriding
     * getPullToRefreshScrollDuration.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; the values go through
     * Mode and State getIntValue and mapIntToValue.
     */
    static final String STATE_STATE = "ptr_state";
    static final String STATE_MODE = "ptr_mode";
    static final String STATE_CURRENT_MODE = "ptr_current_mode";
    static final String STATE_SCROLLING_REFRESHING_ENABLED = "ptr_disable_scrolling";
    static final String STATE_SHOW_REFRESHING_VIEW = "ptr_show_refreshing_view";
    /**
     * Holds the LinearLayout's own saved state inside the same Bundle.
     */
    static final String STATE_SUPER = "ptr_super";

    /**
     * The wrapped view; subclasses create it in createRefreshableView.
     */
    protected T refreshableView;

    /**
     * Distance the finger must travel along the pull axis before a drag is taken from the child.
     */
    private int touchSlop;
    /**
     * The last point seen by a drag: set on ACTION_DOWN, when a drag starts, and on every dragging
     * ACTION_MOVE.
     */
    private float lastMotionX, lastMotionY;
    /**
     * Where the gesture began; pullEvent measures the pull from here rather than from the last
     * point.
     */
    private float initialMotionX, initialMotionY;
    /**
     * Set once a move passes the slop toward a ready end; from then on moves are intercepted and
     * fed to pullEvent until UP or CANCEL.
     */
    private boolean isBeingDragged = false;
    private State state = State.RESET;
    private Mode mode = Mode.getDefault();
    /**
     * The end being pulled or refreshed; updateUIForMode never leaves it as BOTH, and in BOTH mode
     * each new drag sets it to the end it pulls.
     */
    private Mode currentMode;
    private FrameLayout refreshableViewWrapper;
    private boolean showViewWhileRefreshing = true;
    private boolean scrollingWhileRefreshingEnabled = false;
    /**
     * When false, setHeaderScroll leaves the loading layouts' visibility alone;
     * resetRefreshingLayout sets it back to true.
     */
    private boolean layoutVisibilityChangesEnabled = true;
    /**
     * Guard so a resetFooterLoadingState that calls back into a reset runs only once per reset.
     */
    private boolean resettingFooter = false;
    private AnimationStyle loadingAnimationStyle = AnimationStyle.getDefault();
    private final Interpolator scrollAnimationInterpolator = new DecelerateInterpolator();
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private OnReloadListener<T> onReloadListener;
    private OnRefreshListener<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;
    /**
     * At most one scroll animation runs at a time; smoothScrollTo stops this one before it starts
     * another.
     */
    private SmoothScrollRunnable currentSmoothScrollRunnable;

    /**
     * Every constructor ends in init, which calls the subclass's getPullToRefreshScrollDirection
     * and createRefreshableView before the subclass's own field initializers have run.
     */
    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The mode is set before init so updateUIForMode adds the right loading layouts on the first
     * pass.
     */
    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    /**
     * Both the mode and the header style must be set before init, since init builds the header
     * from loadingAnimationStyle.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        this.mode = mode;
        loadingAnimationStyle = animStyle;
        init(context, null);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Views from a layout go inside the refreshable view when it is a ViewGroup.
        final T view = getRefreshableView();
        // This view's own children go through addViewInternal, which calls the superclass
        // directly, so only outside callers such as layout inflation reach this check.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    /**
     * Covers both ends, but only those the current mode shows; each call builds a new group.
     */
    public final LoadingLayoutGroup getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final LoadingLayoutGroup getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return createLoadingLayoutProxy(includeStart, includeEnd);
    }

    public final Mode getMode() {
        return mode;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final boolean getShowViewWhileRefreshing() {
        return showViewWhileRefreshing;
    }

    public final State getState() {
        return state;
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullToRefresh();
    }

    public final boolean isPullToRefreshOverScrollEnabled() {
        // Reads the wrapped view's setting, so over-scroll is on unless that view was set to
        // OVER_SCROLL_NEVER.
        return refreshableView.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // DISABLED and MANUAL_REFRESH_ONLY never intercept, so all touches reach the wrapped view.
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        final int action = event.getAction();
        // UP and CANCEL end any drag here; onTouchEvent handles the release itself when it owns
        // the gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once dragging, every further event except a new DOWN is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // While refreshing, a touch is given to the refreshable view if scrolling is allowed.
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                // Example with a touch slop of 8: a vertical move of dy = 12 and dx = 5 passes
                // both tests; at the top with the header enabled it starts a pull from the start,
                // and dy = -12 at the bottom with the footer enabled starts one from the end.
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff, oppositeDiff, absDiff;
                    if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
                        diff = x - lastMotionX;
                        oppositeDiff = y - lastMotionY;
                    } else {
                        diff = y - lastMotionY;
                        oppositeDiff = x - lastMotionX;
                    }
                    absDiff = Math.abs(diff);
                    if (absDiff > touchSlop && absDiff > Math.abs(oppositeDiff)) {
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            // The last point is moved to where the drag begins; the initial point
                            // stays at the DOWN position.
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    // Both points start equal, so pullEvent sees a zero pull until the finger
                    // moves.
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        // True only when this move started a drag, which lets the parent take the rest of the
        // gesture from the child.
        return isBeingDragged;
    }

    /**
     * Ends a refresh: the loading layouts go back to their pull state and the view scrolls home.
     */
    public final void onRefreshComplete() {
        // Calling this when no refresh is running does nothing, so repeated calls are harmless.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        // With scrolling disabled, every touch during a refresh is eaten here so the content
        // cannot move.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        // A DOWN that touches a screen edge is declined, so this layout gets no further events
        // from that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    // Returning true for DOWN keeps this layout as the target of the gesture's
                    // later events.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A release past the threshold refreshes with an animated scroll only if some
                    // refresh listener is set; otherwise it falls through to RESET.
                    if (state == State.RELEASE_TO_REFRESH
                            && (null != onReloadListener || null != onRefreshListener)) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    // Reached when scrolling is allowed during a refresh: the content is scrolled
                    // home while the state stays refreshing.
                    if (isRefreshing()) {
                        smoothScrollTo(0);
                        return true;
                    }
                    // A release short of the threshold resets the layouts and scrolls home.
                    setState(State.RESET);
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        getRefreshableView().setLongClickable(longClickable);
    }

    public final void setMode(Mode mode) {
        // Setting the same mode again skips the relayout, so loading layouts are not removed and
        // re-added.
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /**
     * One callback for any refresh, whichever end was pulled.
     */
    public final void setOnRefreshListener(OnReloadListener<T> listener) {
        // Setting either kind of listener clears the other, so callRefreshListener always has at
        // most one to call.
        onReloadListener = listener;
        onRefreshListener = null;
    }

    /**
     * Separate callbacks for a pull from the start and from the end.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onReloadListener = null;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh from code, as if the user had pulled; the listeners are told of it when
     * doScroll is true.
     */
    public final void setRefreshing(boolean doScroll) {
        // Only starts a refresh if none is running; with doScroll false, showRefreshingLayout
        // calls the listener at once without scrolling.
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    /**
     * Shows or hides the "no more data" row; only list subclasses have one.
     */
    public void setNoMoreDataVisible(boolean isShow) {
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * The first optional argument is doScroll and counts as false when left out; the pull event
     * listener is told after every call, even when the state is unchanged.
     */
    public final void setState(State state, final boolean... params) {
        this.state = state;
        switch (this.state) {
            case RESET:
                resetRefreshingLayout();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                // REFRESHING and MANUAL_REFRESHING share the same layout handling; they differ
                // only in how isRefreshing and saved state see them.
                showRefreshingLayout(params.length > 0 && params[0]);
                break;
            // OVERSCROLLING changes no layout; only the listener hears of it.
            case OVERSCROLLING:
            default:
                break;
        }
        if (null != onPullEventListener) {
            onPullEventListener.onPullEvent(this, this.state, currentMode);
        }
    }

    /**
     * Adds straight to this LinearLayout, bypassing the addView override that would put the child
     * inside the wrapped view.
     */
    protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    /**
     * A header or footer loading layout for the given end, picked by the animation style.
     */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout;
        // The footer layout is the same for every style; loadingAnimationStyle picks only the
        // header.
        if (mode == Mode.PULL_FROM_END) {
            layout = new FootLoadingLayout(context);
        } else {
            switch (loadingAnimationStyle) {
                case SHOPPING:
                    layout = new ShoppingHeadLoadingLayout(context);
                    break;
                case BBS:
                    layout = new BbsHeadLoadingLayout(context);
                    break;
                case MSG:
                    layout = new MsgHeadLoadingLayout(context);
                    break;
                case DEFAULT:
                default:
                    layout = new HeadLoadingLayout(context);
                    break;
            }
        }
        ((View) layout).setVisibility(View.INVISIBLE);
        // Layouts start invisible; setHeaderScroll shows one only once the content is scrolled
        // toward it.
        return layout;
    }

    protected LoadingLayoutGroup createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutGroup proxy = new LoadingLayoutGroup();
        // An end is included only if asked for and the mode shows it, so the group may be empty.
        if (includeStart && mode.showHeaderLoadingLayout()) {
            proxy.addLayout(headerLayout);
        }
        if (includeEnd && mode.showFooterLoadingLayout()) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    /**
     * Called from init while this object is still being constructed; the returned view must be of
     * type T.
     */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Lasts until the next reset, which sets it back to true.
     */
    protected final void disableLoadingLayoutVisibilityChanges() {
        layoutVisibilityChangesEnabled = false;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    /**
     * Used both as the pull distance that arms a release and as the scroll offset held while the
     * footer refreshes; getHeaderSize plays the same part for the header.
     */
    protected final int getFooterSize() {
        return footerLayout.getContentSize();
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final int getHeaderSize() {
        return headerLayout.getContentSize();
    }

    protected int getPullToRefreshScrollDuration() {
        return SMOOTH_SCROLL_DURATION_MS;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    /**
     * Reads the XML attributes of R.styleable.PullToRefresh; subclasses add their own.
     */
    protected void applyAttributes(TypedArray attrs) {
    }

    protected abstract boolean isReadyForPullStart();

    /**
     * Left as false, a pull from the end never starts, even in BOTH mode.
     */
    protected boolean isReadyForPullEnd() {
        return false;
    }

    /**
     * Whether the header (start) loading layout is shown while pulling.
     */
    protected boolean supportsHeaderLoading() {
        return true;
    }

    protected boolean supportsFooterLoading() {
        return true;
    }

    /**
     * The footer shows its loading state when a pull from the end refreshes; views without one
     * leave this empty.
     */
    protected void showFooterLoadingState() {
    }

    protected void resetFooterLoadingState() {
    }

    /**
     * Works on the layout of currentMode only; any other mode value leaves both layouts alone.
     */
    protected void onPullToRefresh() {
        switch (currentMode) {
            case PULL_FROM_END:
                footerLayout.reset();
                break;
            case PULL_FROM_START:
                headerLayout.reset();
                break;
            default:
                break;
        }
    }

    /**
     * Called once each time a pull moves from PULL_TO_REFRESH to RELEASE_TO_REFRESH.
     */
    protected void onReleaseToRefresh() {
        switch (currentMode) {
            case PULL_FROM_END:
                footerLayout.releaseToRefresh();
                break;
            case PULL_FROM_START:
                headerLayout.releaseToRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the loading layout of the current end in view and runs its animation, then tells the
     * listeners once the scroll ends (when doScroll) or at once.
     */
    protected void showRefreshingLayout(final boolean doScroll) {
        // Both shown layouts get the refreshing call by mode, not just the one for currentMode.
        if (mode.showHeaderLoadingLayout()) {
            headerLayout.pullToRefresh();
        }
        if (mode.showFooterLoadingLayout()) {
            footerLayout.pullToRefresh();
        }
        // The footer's extra loading state is shown only for a refresh that came from the end.
        if (currentMode == Mode.PULL_FROM_END && supportsFooterLoading()) {
            showFooterLoadingState();
        }
        if (doScroll) {
            if (showViewWhileRefreshing) {
                OnSmoothScrollFinishedListener listener = new OnSmoothScrollFinishedListener() {
                    @Override
                    public void onSmoothScrollFinished() {
                        callRefreshListener();
                    }
                };
                // Scroll targets: the footer size forward for a refresh at the end or in
                // MANUAL_REFRESH_ONLY, the negative header size back for a start; a header of 120
                // px holds the scroll at -120. The listener is called once the scroll lands, or at
                // once if it is already there.
                switch (currentMode) {
                    case MANUAL_REFRESH_ONLY:
                    case PULL_FROM_END:
                        smoothScrollTo(getFooterSize(), listener);
                        break;
                    default:
                    case PULL_FROM_START:
                        smoothScrollTo(-getHeaderSize(), listener);
                        break;
                }
            } else {
                smoothScrollTo(0);
            }
        } else {
            callRefreshListener();
        }
    }

    /**
     * Returns the loading layouts to their pull state and scrolls the view home.
     */
    protected void resetRefreshingLayout() {
        // Clearing the drag flag here means a reset during a gesture also ends that gesture's
        // pull.
        isBeingDragged = false;
        layoutVisibilityChangesEnabled = true;
        // Both layouts are reset whichever end refreshed, since either may have been shown.
        headerLayout.refreshing();
        footerLayout.refreshing();
        // resetFooterLoadingState may call back here (PullToRefreshListView's does): once is enough.
        if (currentMode == Mode.PULL_FROM_END && supportsFooterLoading() && !resettingFooter) {
            resettingFooter = true;
            resetFooterLoadingState();
            resettingFooter = false;
        }
        // The scroll back home runs last so the layouts are reset before they slide out of view.
        smoothScrollTo(0);
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // setMode runs updateUIForMode, which overwrites currentMode, so the saved currentMode
            // must be restored after it. A missing key gives 0, which maps to DISABLED.
            setMode(Mode.mapIntToValue(bundle.getInt(STATE_MODE, 0)));
            currentMode = Mode.mapIntToValue(bundle.getInt(STATE_CURRENT_MODE, 0));
            scrollingWhileRefreshingEnabled = bundle.getBoolean(STATE_SCROLLING_REFRESHING_ENABLED, false);
            showViewWhileRefreshing = bundle.getBoolean(STATE_SHOW_REFRESHING_VIEW, true);
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            // Only a refresh is restored; a pull in progress comes back as the default reset.
            State viewState = State.mapIntToValue(bundle.getInt(STATE_STATE, 0));
            if (viewState == State.REFRESHING || viewState == State.MANUAL_REFRESHING) {
                // The refresh is restarted with a scroll, so the listener is called again once it
                // lands.
                setState(viewState, true);
            }
            // The subclass hook runs last, after the base state and the refresh are restored.
            onRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The subclass hook writes first, so a subclass key equal to one of the ptr_ keys is
        // overwritten by the base value below.
        onSaveInstanceState(bundle);
        bundle.putInt(STATE_STATE, state.getIntValue());
        bundle.putInt(STATE_MODE, mode.getIntValue());
        bundle.putInt(STATE_CURRENT_MODE, currentMode.getIntValue());
        bundle.putBoolean(STATE_SCROLLING_REFRESHING_ENABLED, scrollingWhileRefreshingEnabled);
        bundle.putBoolean(STATE_SHOW_REFRESHING_VIEW, showViewWhileRefreshing);
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    /**
     * Lets subclasses keep the refreshable view's own state.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected void onSaveInstanceState(Bundle saveState) {
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The loading layout sizes and the padding both depend on the new width or height through
        // getMaximumPullScroll.
        refreshLoadingViewsSize();
        refreshRefreshableViewSize(w, h);
        // The padding changed, so the layout has to run again once this pass ends.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Sizes the loading layouts to the largest pull and hides them behind negative padding.
     */
    protected final void refreshLoadingViewsSize() {
        // Example: a vertical view 1000 px tall gives round(1000 / 2) = 500, times 1.2 = 600; the
        // header is made 600 px tall and the top padding set to -600, so it lies just above the
        // visible area.
        final int maximumPullScroll = (int) (getMaximumPullScroll() * 1.2f);
        int pLeft = getPaddingLeft();
        int pTop = getPaddingTop();
        int pRight = getPaddingRight();
        int pBottom = getPaddingBottom();
        // Only the padding on the scroll axis is changed; the other two sides keep their current
        // values.
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                if (mode.showHeaderLoadingLayout() && supportsHeaderLoading()) {
                    headerLayout.setWidth(maximumPullScroll);
                    pLeft = -maximumPullScroll;
                } else {
                    // An end without a loading layout gets zero padding so no negative offset is
                    // left from an earlier mode.
                    pLeft = 0;
                }
                if (mode.showFooterLoadingLayout() && supportsFooterLoading()) {
                    footerLayout.setWidth(maximumPullScroll);
                    pRight = -maximumPullScroll;
                } else {
                    pRight = 0;
                }
                break;
            case VERTICAL:
            default:
                if (mode.showHeaderLoadingLayout() && supportsHeaderLoading()) {
                    headerLayout.setHeight(maximumPullScroll);
                    pTop = -maximumPullScroll;
                } else {
                    pTop = 0;
                }
                if (mode.showFooterLoadingLayout() && supportsFooterLoading()) {
                    footerLayout.setHeight(maximumPullScroll);
                    pBottom = -maximumPullScroll;
                } else {
                    pBottom = 0;
                }
                break;
        }
        setPadding(pLeft, pTop, pRight, pBottom);
    }

    protected final void refreshRefreshableViewSize(int width, int height) {
        // The wrapper fills this layout along the scroll axis, so the loading layouts beside it
        // sit outside the visible area until scrolled in.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshableViewWrapper.getLayoutParams();
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                // Layout is requested only when the size really changes, avoiding a relayout on
                // every size event.
                if (lp.width != width) {
                    lp.width = width;
                    refreshableViewWrapper.requestLayout();
                }
                break;
            case VERTICAL:
            default:
                if (lp.height != height) {
                    lp.height = height;
                    refreshableViewWrapper.requestLayout();
                }
                break;
        }
    }

    /**
     * Moves the content by value pixels; the loading layouts are shown only while it is off home.
     */
    public final void setHeaderScroll(int value) {
        // Example: with a height of 1000 the limit is 500, so a request of -700 scrolls to -500;
        // negative values reveal the header and positive values the footer.
        final int maximumPullScroll = getMaximumPullScroll();
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        // At zero both layouts are hidden again, so a finished scroll home leaves nothing showing
        // behind the content.
        if (layoutVisibilityChangesEnabled) {
            if (value < 0) {
                ((View) headerLayout).setVisibility(View.VISIBLE);
            } else if (value > 0) {
                ((View) footerLayout).setVisibility(View.VISIBLE);
            } else {
                ((View) headerLayout).setVisibility(View.INVISIBLE);
                ((View) footerLayout).setVisibility(View.INVISIBLE);
            }
        }
        // scrollTo moves this layout's content, the wrapper and both loading layouts together, by
        // the same offset.
        switch (getPullToRefreshScrollDirection()) {
            case VERTICAL:
                scrollTo(0, value);
                break;
            case HORIZONTAL:
                scrollTo(value, 0);
                break;
        }
    }

    protected final void smoothScrollTo(int scrollValue) {
        smoothScrollTo(scrollValue, getPullToRefreshScrollDuration());
    }

    protected final void smoothScrollTo(int scrollValue, OnSmoothScrollFinishedListener listener) {
        smoothScrollTo(scrollValue, getPullToRefreshScrollDuration(), 0, listener);
    }

    /**
     * Places the loading layouts and the refreshable view in this layout for the current mode.
     */
    protected void updateUIForMode() {
        final LinearLayout.LayoutParams lp = getLoadingLayoutLayoutParams();
        // Each layout is removed before it may be re-added, so a mode change never gives a view
        // two parents or a duplicate child.
        if (this == ((View) headerLayout).getParent()) {
            removeView((View) headerLayout);
        }
        if (mode.showHeaderLoadingLayout() && supportsHeaderLoading()) {
            // The header goes at index 0, before the wrapper; the footer is appended after it.
            addViewInternal((View) headerLayout, 0, lp);
        }
        if (this == ((View) footerLayout).getParent()) {
            removeView((View) footerLayout);
        }
        if (mode.showFooterLoadingLayout() && supportsFooterLoading()) {
            addViewInternal((View) footerLayout, lp);
        }
        // The padding must follow the new set of layouts, or a removed layout's negative padding
        // would stay.
        refreshLoadingViewsSize();
        // BOTH starts out as a pull from the start until a drag picks an end.
        currentMode = (mode != Mode.BOTH) ? mode : Mode.PULL_FROM_START;
    }

    private void addRefreshableView(Context context, T refreshableView) {
        // The wrapper is what refreshRefreshableViewSize resizes; the wrapped view just fills it.
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addViewInternal(refreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    private void callRefreshListener() {
        // The reload listener is called for either end; the two-way listener hears only
        // PULL_FROM_START and PULL_FROM_END, so a refresh in MANUAL_REFRESH_ONLY reaches it with
        // no call.
        if (null != onReloadListener) {
            onReloadListener.onReload(this);
        } else if (null != onRefreshListener) {
            if (currentMode == Mode.PULL_FROM_START) {
                onRefreshListener.onPullDownToRefresh(this);
            } else if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void init(Context context, AttributeSet attrs) {
        // The orientation must be set before any child is added, since it decides how the loading
        // layouts and the wrapper line up.
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                setOrientation(LinearLayout.HORIZONTAL);
                break;
            case VERTICAL:
            default:
                setOrientation(LinearLayout.VERTICAL);
                break;
        }
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // The wrapped view is created and added first, so the header later lands before it and the
        // footer after it.
        refreshableView = (T) createRefreshableView(context, attrs);
        addRefreshableView(context, refreshableView);
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        applyAttributes(a);
        // The attribute array is recycled after applyAttributes, so subclasses must read all they
        // need inside that call.
        a.recycle();
        // Runs last because it needs both loading layouts and the mode to place them and set the
        // padding.
        updateUIForMode();
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                // In BOTH mode either end is enough; onInterceptTouchEvent then checks the
                // specific end against the drag direction.
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    /**
     * Follows the finger: scrolls this layout by half the distance pulled and moves the state
     * between pull and release as the loading layout comes fully into view.
     */
    private void pullEvent() {
        final int newScrollValue;
        final int itemDimension;
        final float initialMotionValue, lastMotionValue;
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                initialMotionValue = initialMotionX;
                lastMotionValue = lastMotionX;
                break;
            case VERTICAL:
            default:
                initialMotionValue = initialMotionY;
                lastMotionValue = lastMotionY;
                break;
        }
        // Example: a vertical drag from y = 500 down to y = 800 gives min(500 - 800, 0) = -300,
        // divided by 2 = -150; a pull from the start can only go negative and one from the end
        // only positive.
        switch (currentMode) {
            case PULL_FROM_END:
                newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
                itemDimension = getFooterSize();
                break;
            case PULL_FROM_START:
            default:
                newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
                itemDimension = getHeaderSize();
                break;
        }
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0 && !isRefreshing()) {
            // With a header of 100 px and a scroll of -150 the scale is 1.5; a size of 0 gives a
            // scale of 1.
            float scale = itemDimension > 0 ? Math.abs(newScrollValue) / (float) itemDimension : 1f;
            switch (currentMode) {
                case PULL_FROM_END:
                    footerLayout.onPull(scale);
                    break;
                case PULL_FROM_START:
                default:
                    headerLayout.onPull(scale);
                    break;
            }
            // The state moves to RELEASE_TO_REFRESH only from PULL_TO_REFRESH, so a pull first has
            // to be seen at or under the layout size, such as -100 with a 100 px header, before
            // going past it.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * Loading layouts fill the cross axis and take their own size along the scroll axis, which
     * refreshLoadingViewsSize later sets.
     */
    private LinearLayout.LayoutParams getLoadingLayoutLayoutParams() {
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            case VERTICAL:
            default:
                return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Half the view size on the scroll axis; a 1000 px tall view allows at most 500 px of pull.
     */
    private int getMaximumPullScroll() {
        switch (getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                return Math.round(getWidth() / FRICTION);
            case VERTICAL:
            default:
                return Math.round(getHeight() / FRICTION);
        }
    }

    private void smoothScrollTo(int scrollValue, long duration, long delayMillis,
                                OnSmoothScrollFinishedListener listener) {
        // Stopping the old animation first keeps two runnables from fighting over the scroll.
        if (null != currentSmoothScrollRunnable) {
            currentSmoothScrollRunnable.stop();
        }
        // The same runnable serves both directions; its Y names hold the X offset when scrolling
        // horizontally.
        final int oldScrollValue = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
        // When already at the target, no animation starts and the listener is called right away,
        // on the caller's stack.
        if (oldScrollValue != scrollValue) {
            currentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, scrollValue, duration, listener);
            if (delayMillis > 0) {
                postDelayed(currentSmoothScrollRunnable, delayMillis);
            } else {
                post(currentSmoothScrollRunnable);
            }
        } else if (listener != null) {
            listener.onSmoothScrollFinished();
        }
    }

    private void smoothScrollTo(int scrollValue, long duration) {
        smoothScrollTo(scrollValue, duration, 0, null);
    }

    /**
     * The look of the header loading layout.
     */
    public enum AnimationStyle {
        /**
         * Picks only the header class in createLoadingLayout; the footer is the same for all.
         */
        DEFAULT, SHOPPING, BBS, MSG;

        static AnimationStyle getDefault() {
            return DEFAULT;
        }
    }

    public enum Mode {
        /**
         * The numbers are what onSaveInstanceState stores, and mapIntToValue reads them back.
         */
        DISABLED(0x0),
        PULL_FROM_START(0x1),
        PULL_FROM_END(0x2),
        BOTH(0x3),
        /**
         * Cannot be pulled by the user, but still counts as showing the footer, so a manual
         * refresh scrolls to it.
         */
        MANUAL_REFRESH_ONLY(0x4);

        private final int intValue;

        Mode(int modeInt) {
            intValue = modeInt;
        }

        /**
         * An unknown number falls back to PULL_FROM_START.
         */
        static Mode mapIntToValue(final int modeInt) {
            for (Mode value : Mode.values()) {
                if (modeInt == value.getIntValue()) {
                    return value;
                }
            }
            return getDefault();
        }

        static Mode getDefault() {
            return PULL_FROM_START;
        }

        public boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        int getIntValue() {
            return intValue;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum State {
        RESET(0x0),
        PULL_TO_REFRESH(0x1),
        RELEASE_TO_REFRESH(0x2),
        /**
         * The numbers are saved in the Bundle; mapIntToValue turns any unknown number into RESET.
         */
        REFRESHING(0x8),
        MANUAL_REFRESHING(0x9),
        OVERSCROLLING(0x10);

        private final int intValue;

        State(int intValue) {
            this.intValue = intValue;
        }

        static State mapIntToValue(final int stateInt) {
            for (State value : State.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return RESET;
        }

        int getIntValue() {
            return intValue;
        }
    }

    /**
     * Called once per refresh from callRefreshListener, with no hint of which end started it.
     */
    public interface OnReloadListener<V extends View> {
        void onReload(final PullToRefreshBase<V> refreshView);
    }

    /**
     * Gets a start refresh as onPullDownToRefresh and an end refresh as onPullUpToRefresh,
     * whatever the scroll direction.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /**
     * The same two callbacks as OnRefreshListener.
     */
    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    /**
     * Called at the end of every setState with the new state and currentMode.
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(final PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * Called when a smooth scroll reaches its target, or at once if no scroll was needed.
     */
    interface OnSmoothScrollFinishedListener {
        void onSmoothScrollFinished();
    }

    /**
     * Animates the scroll offset frame by frame through setHeaderScroll, so each step also updates
     * the loading layouts' visibility.
     */
    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator interpolator;
        private final int scrollToY;
        private final int scrollFromY;
        private final long duration;
        private final OnSmoothScrollFinishedListener listener;
        private boolean continueRunning = true;
        /**
         * Minus one marks the first frame, which only records the start time and moves nothing.
         */
        private long startTime = -1;
        private int currentY = -1;

        SmoothScrollRunnable(int fromY, int toY, long duration, OnSmoothScrollFinishedListener listener) {
            scrollFromY = fromY;
            scrollToY = toY;
            interpolator = scrollAnimationInterpolator;
            this.duration = duration;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time is scaled to 0..1000 and clamped, so late frames land exactly on
                // the target.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                // Example: from -150 to 0 over 200 ms, at 100 ms the time is 500; the decelerate
                // curve gives 0.75, the delta is round(-112.5) = -112 and the scroll goes to -38.
                final int deltaY = Math.round((scrollFromY - scrollToY)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = scrollFromY - deltaY;
                setHeaderScroll(currentY);
            }
            // Frames keep coming until the target is reached or stop is called; the listener is
            // called only on the frame that ends the animation without a stop.
            if (continueRunning && scrollToY != currentY) {
                postOnAnimation(this);
            } else if (null != listener) {
                listener.onSmoothScrollFinished();
            }
        }

        void stop() {
            // Clearing the flag and removing the posted callback together keep any later frame
            // from running.
            continueRunning = false;
            removeCallbacks(this);
        }
    }
}
