/*
 * Wraps a ListView in the pull-to-refresh base and adds a second pair of loading views that sit
 * inside the list itself, one in a header row and one in a footer row, beside the base's own
 * header and footer layouts. When a refresh is shown and the adapter has items, the base layout is
 * finished at once and the in-list view is shown instead. A reset hides the in-list view and jumps
 * the list back to that edge when the edge is near the visible range. Both inner list classes
 * filter touch events. When dispatching is enabled, moves measured by GestureUtil or the nested
 * event mediator are consumed and summed in accumulatedScrollDelta, and the sum is cleared once
 * the list is back at its pull start. A no-more-data footer can be toggled, and scrollByMotion
 * drives the list's trackMotionScroll method through reflection.
 */
package com.seldalor.base.view.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seldalor.activity.R;
import com.seldalor.activity.CropGestureListener;
import com.seldalor.activity.CropModel;
import com.seldalor.activity.GestureUtil;
import com.seldalor.activity.LoadingLayout;
import com.seldalor.activity.LoadingLayoutGroup;
import com.seldalor.activity.EmptyViewHost;
import com.seldalor.activity.OverScrollHelper;
import com.seldalor.activity.OverScrollEvent;
import com.seldalor.base.view.pulltorefresh.internal.NoMoreDataLayout;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> implements CropModel {

    /**
     * Second source of gesture distances, used only when dispatchHeadOverScrollEvents is true; it
     * may stay null, and every use checks for that.
     */
    private CropGestureListener nestedEventMediator;

    public void setPersonalNestedEventMedicator(CropGestureListener personalNestedEventMedicator) {
        this.nestedEventMediator = personalNestedEventMedicator;
    }
    /**
     * Enables the GestureUtil branch of touch filtering and the posting of OverScrollEvent on the
     * default EventBus.
     */
    private boolean dispatchOverScrollEvents = false;

    public void setIsDispatchOverScrollEvent(boolean isDispatchOverScrollEvent) {
        this.dispatchOverScrollEvents = isDispatchOverScrollEvent;
    }
    /**
     * Enables the nestedEventMediator branch of touch filtering.
     */
    private boolean dispatchHeadOverScrollEvents = false;

    public void setIsHeadNeedDispatchOverScrollEvent(boolean isHeadNeedDispatchOverScrollEvent) {
        this.dispatchHeadOverScrollEvents = isHeadNeedDispatchOverScrollEvent;
    }
    /**
     * Sum of absolute gesture distances consumed since the last reset; the two inner list classes
     * write to this field on the outer view. Zero means nothing is pending, and the reset blocks
     * in onTouchEvent run only when it is non-zero.
     */
    float accumulatedScrollDelta = 0f;

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createConfiguredListView(context, attrs);
    }

    /**
     * Constructor for use when instantiating views programmatically.
     *
     * @param context The Context the view is running in.
     */
    public PullToRefreshListView(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p/>
     * <p/>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }



    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
    /**
     * Holds footerLoadingView; the inner list adds it as a footer row on its first setAdapter
     * call.
     */
    private FrameLayout footerContainer;
    /**
     * In-list loading view inside a header row; it exists only when headerEnabled is true, so
     * every use is guarded by that flag.
     */
    private LoadingLayout headerLoadingView;
    private LoadingLayout footerLoadingView;
    private boolean headerEnabled;
    /**
     * Tracks whether noMoreDataLayout has been added as a list footer, so that it is added at most
     * once.
     */
    private boolean footerAttached = false;
    private NoMoreDataLayout noMoreDataLayout = new NoMoreDataLayout(getContext());

    @Override
    protected void applyAttributes(TypedArray attrs) {
        super.applyAttributes(attrs);
        // The styled attribute at index 16 decides whether the in-list header row is built; it
        // defaults to true.
        headerEnabled = attrs.getBoolean(16, true);
        // The same params object serves both the header and footer containers.
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL);
        if (headerEnabled) {
            FrameLayout headerContainer = new FrameLayout(getContext());
            // Starts GONE so the row takes no height until a refresh shows it; the row is added as
            // not selectable.
            headerLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, attrs);
            ((View) headerLoadingView).setVisibility(View.GONE);
            headerContainer.addView((View) headerLoadingView, params);
            refreshableView.addHeaderView(headerContainer, null, false);
        }
        footerContainer = new FrameLayout(getContext());
        // The footer container is built whatever headerEnabled is, but it is only attached later,
        // in InternalListView.setAdapter.
        footerLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_END, attrs);
        ((View) footerLoadingView).setVisibility(View.GONE);
        footerContainer.addView((View) footerLoadingView, params);
        // Scrolling while refreshing is turned on only when the attribute at index 14 is absent,
        // so an explicit XML value is left as set.
        if (!attrs.hasValue(14))
            setScrollingWhileRefreshingEnabled(true);
    }

    @Override
    protected void showFooterLoadingState() {
        // Shows the list's own footer loading view in place of the base footer layout. The header
        // row is hidden first, and the base layout is stepped through refreshing() then complete()
        // so it ends in its finished state before the in-list view starts pullToRefresh().
        View footer;
        if (headerEnabled) {
            footer = (View) headerLoadingView;
            footer.setVisibility(View.GONE);
        }
        LoadingLayout origLoadingView = getFooterLayout();
        LoadingLayout listViewLoadingView = footerLoadingView;
        origLoadingView.refreshing();
        origLoadingView.complete();
        footer = (View) listViewLoadingView;
        footer.setVisibility(View.VISIBLE);
        listViewLoadingView.pullToRefresh();
    }

    @Override
    public void setNoMoreDataVisible(boolean isShow) {
        if (isShow) {
            noMoreDataLayout.setVisibility(View.VISIBLE);
            if (!footerAttached && getRefreshableView() != null) {
                getRefreshableView().addFooterView(noMoreDataLayout);
                footerAttached = true;
            }
        } else if (footerAttached) {
            noMoreDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void resetFooterLoadingState() {
        if (headerEnabled) {
            LoadingLayout oppositeListViewLoadingView = headerLoadingView;
        }
        LoadingLayout listViewLoadingView = footerLoadingView;
        LoadingLayout origLoadingView = getFooterLayout();
        origLoadingView.refreshing();
        origLoadingView.complete();
        listViewLoadingView.refreshing();
        View footer = (View) listViewLoadingView;
        footer.setVisibility(View.GONE);
        resetRefreshingLayout();
    }

    @Override
    protected void showRefreshingLayout(boolean doScroll) {
        ListAdapter adapter = refreshableView.getAdapter();
        if (headerEnabled && getShowViewWhileRefreshing() && adapter != null && !adapter.isEmpty()) {
            // Passes false so the base does not scroll; any scrolling is done below against the
            // in-list view instead.
            super.showRefreshingLayout(false);
            LoadingLayout origLoadingView;
            LoadingLayout listViewLoadingView;
            LoadingLayout oppositeListViewLoadingView;
            int selection;
            int scrollToY;
            switch (getCurrentMode()) {
                case PULL_FROM_END:
                case MANUAL_REFRESH_ONLY:
                    origLoadingView = getFooterLayout();
                    listViewLoadingView = footerLoadingView;
                    oppositeListViewLoadingView = headerLoadingView;
                    // The last adapter position, counting header and footer rows. Example: with 20
                    // items plus the header row and footer row, getCount() is 22 and the selection
                    // is 21.
                    selection = refreshableView.getCount() - 1;
                    // The frame is moved by the footer size in the negative direction, the
                    // opposite of the header case. Example: scrollY 0 and footer size 80 give -80.
                    scrollToY = getScrollY() - getFooterSize();
                    break;
                case PULL_FROM_START:
                default:
                    origLoadingView = getHeaderLayout();
                    listViewLoadingView = headerLoadingView;
                    oppositeListViewLoadingView = footerLoadingView;
                    selection = 0;
                    // Example: scrollY 0 and header size 120 give a header scroll of 120, from
                    // which smoothScrollTo(0) below moves back to rest.
                    scrollToY = getScrollY() + getHeaderSize();
                    break;
            }
            origLoadingView.refreshing();
            origLoadingView.complete();
            ((View) oppositeListViewLoadingView).setVisibility(View.GONE);
            ((View) listViewLoadingView).setVisibility(View.VISIBLE);
            listViewLoadingView.pullToRefresh();
            if (doScroll) {
                // The frame is offset first, then the list jumps to the refreshing edge, and
                // finally the view scrolls smoothly back to 0, so the in-list loading view ends up
                // on screen.
                disableLoadingLayoutVisibilityChanges();
                setHeaderScroll(scrollToY);
                refreshableView.setSelection(selection);
                smoothScrollTo(0);
            }
        } else {
            super.showRefreshingLayout(doScroll);
        }
    }

    @Override
    protected void resetRefreshingLayout() {
        boolean refreshingInView = true;
        // Without the header row there are no in-list views to undo, so only the base reset runs.
        if (!headerEnabled) {
            super.resetRefreshingLayout();
        } else {
            LoadingLayout originalLoadingLayout;
            LoadingLayout listViewLoadingLayout;
            int scrollToHeight;
            int selection;
            switch (getCurrentMode()) {
                case PULL_FROM_END:
                case MANUAL_REFRESH_ONLY:
                    originalLoadingLayout = getFooterLayout();
                    listViewLoadingLayout = footerLoadingView;
                    selection = refreshableView.getCount() - 1;
                    scrollToHeight = getFooterSize();
                    // The refreshing edge counts as in view when the last visible position is
                    // within one of the last index. Example: with selection 49, a last visible
                    // position of 48 or 49 counts as in view, and 45 does not.
                    if (Math.abs(refreshableView.getLastVisiblePosition() - selection) <= 1)
                        refreshingInView = true;
                    else {
                        refreshingInView = false;
                    }
                    break;
                case PULL_FROM_START:
                default:
                    originalLoadingLayout = getHeaderLayout();
                    listViewLoadingLayout = headerLoadingView;
                    // Negative, the mirror of the positive offset used by showRefreshingLayout for
                    // the start edge.
                    scrollToHeight = -getHeaderSize();
                    selection = 0;
                    if (Math.abs(refreshableView.getFirstVisiblePosition() - selection) <= 1)
                        refreshingInView = true;
                    else {
                        refreshingInView = false;
                    }
                    break;
            }
            // The in-list view is undone only when it is actually showing. The list is moved back
            // only when its edge was near the visible range, so a list scrolled far away keeps its
            // position. A manual refresh is also left in place.
            if (((View) listViewLoadingLayout).getVisibility() == View.VISIBLE) {
                originalLoadingLayout.hide();
                ((View) listViewLoadingLayout).setVisibility(View.GONE);
                if (refreshingInView && getState() != State.MANUAL_REFRESHING) {
                    refreshableView.setSelection(selection);
                    setHeaderScroll(scrollToHeight);
                }
            }
            // The base reset runs last, after the list's selection and scroll have been adjusted.
            super.resetRefreshingLayout();
        }
    }

    @Override
    protected LoadingLayoutGroup createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutGroup proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
        if (headerEnabled) {
            Mode mode = getMode();
            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(headerLoadingView);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(footerLoadingView);
            }
        }
        return proxy;
    }

    /**
     * Here it is possible to provide your custom ListView used inside library
     * PullToRefresh. This must be subclass of internal library InternalListView
     * or it can be one of:
     * - InternalListView
     * - InternalListViewSDK9 (only in Android >= 2.3)
     * <p/>
     * Override this method only if you want provide you custom ListView or if you
     * want other behavior as, for example, setEmptyView(View emptyView). Otherwise
     * you can use setEmptyView(...) method used by the inner internal ListView.
     *
     * @param context Context to create view ListView
     * @param attrs   AttributeSet
     */

    public ListView createInternalListView(Context context, AttributeSet attrs) {
        ListView lv;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new InternalListViewSDK9(context, attrs);
        } else {
            lv = new InternalListView(context, attrs);
        }
        lv.setDivider(null);
        lv.setSelector(R.color.transparent);
        return lv;
    }

    protected ListView createConfiguredListView(Context context, AttributeSet attrs) {
        // Over-scroll is turned off on the list, and it gets a fixed id.
        ListView lv = createInternalListView(context, attrs);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv.setId(R.id.v_scroll);
        return lv;
    }

    @TargetApi(9)
    final class InternalListViewSDK9 extends InternalListView {

        /**
         * Constructor
         *
         * @param context The Context the view is running in.
         * @param attrs   The attributes of the XML tag that is inflating the view.
         */
        public InternalListViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The super result is returned unchanged. OverScrollHelper is told about every
         * over-scroll, while an OverScrollEvent is posted only when dispatching is on and deltaY
         * is negative.
         */
        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            OverScrollHelper.overScrollBy(PullToRefreshListView.this, deltaX, scrollX, deltaY,
                    scrollY, isTouchEvent);
            if (dispatchOverScrollEvents && deltaY < 0) {
                EventBus.getDefault().post(new OverScrollEvent(deltaX, deltaY));
            }
            return returnValue;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (sizeChangedListener != null) {
                sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean isHandled = true;

            final int action = ev.getAction();
            final int actionEvent = action & MotionEvent.ACTION_MASK;
            // Action codes 2 and 1 are the only ones measured. While GestureUtil is active, the
            // event is consumed and the ListView never sees it.
            if (dispatchOverScrollEvents && GestureUtil.isActive() && (actionEvent == 2 || actionEvent == 1)) {
                float distance = GestureUtil.getDistance(ev);
                accumulatedScrollDelta += Math.abs(distance);

            } else if (dispatchHeadOverScrollEvents && nestedEventMediator != null && nestedEventMediator.isActive()
                    && (actionEvent == 2 || actionEvent == 1)) {
                float distance = nestedEventMediator.getDistance(ev);
                accumulatedScrollDelta += Math.abs(distance);
            } else {
                if (dispatchOverScrollEvents) {
                    // At the pull start, any non-zero measured distance is consumed; a zero
                    // distance falls through to the reset checks and the ListView.
                    if (isReadyForPullStart() && (actionEvent == 2 || actionEvent == 1)) {
                        float distance = GestureUtil.getDistance(ev);
                        accumulatedScrollDelta += Math.abs(distance);
                        if (Math.abs(distance) > 0) {
                            return true;
                        }
                    }
                }
                if (dispatchHeadOverScrollEvents) {
                    if (isReadyForPullStart() && nestedEventMediator != null
                            && (actionEvent == 2 || actionEvent == 1)) {
                        float distance = nestedEventMediator.getDistance(ev);
                        accumulatedScrollDelta += Math.abs(distance);
                        if (Math.abs(distance) > 0) {
                            return true;
                        }
                    }
                }
                // The pending sum is cleared, and the helper reset, only when the list is back at
                // its pull start. When both flags are set, whichever block runs first zeroes the
                // sum, so the second block is skipped.
                if (dispatchOverScrollEvents && 0 != accumulatedScrollDelta && isReadyForPullStart()) {
                    GestureUtil.reset();
                    accumulatedScrollDelta = 0;
                }
                if (dispatchHeadOverScrollEvents && nestedEventMediator != null
                        && 0 != accumulatedScrollDelta && isReadyForPullStart()) {
                    nestedEventMediator.reset();
                    accumulatedScrollDelta = 0;
                }
                isHandled = super.onTouchEvent(ev);
            }
            return isHandled;
        }

    }

    // ///////////////////////////////////////////////////////////////////////////////
    // Inner Classes

    /**
     * Extends the InternalListView to provide a custom implementation for the
     * EmptyView functionality
     * <p/>
     * You can provide your custom ListView used inside library PullToRefresh
     * extending this class.
     */
    public class InternalListView extends ListView implements EmptyViewHost {

        private boolean footerAdded = false;

        /**
         * Constructor
         *
         * @param context The Context the view is running in.
         * @param attrs   The attributes of the XML tag that is inflating the view.
         */
        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(android.graphics.Canvas canvas) {
            // An IndexOutOfBoundsException during child drawing is printed and swallowed, so the
            // frame finishes without the rest of that dispatch.
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The outer listener is notified after ListView has handled the size change; this
            // matches the SDK9 subclass.
            if (sizeChangedListener != null) {
                sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean isHandled = true;
            int rawAction = ev.getAction();
            int action = rawAction & MotionEvent.ACTION_MASK;
            if (dispatchOverScrollEvents && GestureUtil.isActive() && (action == 2 || action == 1)) {
                float distance = GestureUtil.getDistance(ev);
                accumulatedScrollDelta += Math.abs(distance);
            } else if (dispatchHeadOverScrollEvents && nestedEventMediator != null && nestedEventMediator.isActive()
                    && (action == 2 || action == 1)) {
                float distance = nestedEventMediator.getDistance(ev);
                accumulatedScrollDelta += Math.abs(distance);
            } else {
                if (dispatchOverScrollEvents) {
                    if (isReadyForPullStart() && (action == 2 || action == 1)) {
                        float distance = GestureUtil.getDistance(ev);
                        accumulatedScrollDelta += Math.abs(distance);
                        if (Math.abs(distance) > 0) {
                            return true;
                        }
                    }
                }
                if (dispatchHeadOverScrollEvents) {
                    if (isReadyForPullStart() && nestedEventMediator != null
                            && (action == 2 || action == 1)) {
                        float distance = nestedEventMediator.getDistance(ev);
                        accumulatedScrollDelta += Math.abs(distance);
                        if (Math.abs(distance) > 0) {
                            return true;
                        }
                    }
                }
                if (dispatchOverScrollEvents && 0 != accumulatedScrollDelta && isReadyForPullStart()) {
                    GestureUtil.reset();
                    accumulatedScrollDelta = 0;
                }
                if (dispatchHeadOverScrollEvents && nestedEventMediator != null
                        && 0 != accumulatedScrollDelta && isReadyForPullStart()) {
                    nestedEventMediator.reset();
                    accumulatedScrollDelta = 0;
                }
                isHandled = super.onTouchEvent(ev);
            }
            return isHandled;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Reports the event as unhandled (false) when an IndexOutOfBoundsException was caught.
            boolean dispatchTouchEvent = false;
            try {
                dispatchTouchEvent = super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return dispatchTouchEvent;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // Add the Footer View at the last possible moment
            if (null != footerContainer && !footerAdded) {
                addFooterView(footerContainer, null, false);
                footerAdded = true;
            }

            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Routes to the outer view, which decides how the empty view is placed; ListView's own
            // empty view handling is reached only through setEmptyViewInternal.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

    /**
     * Shared by both inner list classes; it is called on every size change after ListView's own
     * handling.
     */
    private OnSizeChangedListener sizeChangedListener;

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        sizeChangedListener = onSizeChangedListener;
    }

    public interface OnSizeChangedListener {

        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public void onPullMotion(float length) {
        if (refreshableView != null) {
            // The float is truncated toward zero by the cast. Example: 3.7 becomes 3 and -2.9
            // becomes -2. Nothing happens before the list exists.
            scrollByMotion((int) length);
        }
    }

    public boolean canScrollFromEnd() {
        // True whenever the base does not report the list as ready for a pull from the start.
        return !isReadyForPullStart();
    }


    /**
     * arg0 追踪触摸移动 arg1 和arg2不明白是什么东西，先用同一个参数
     */
    public void scrollByMotion(int length) {
        // The distance is negated and passed as both int arguments. If no such method is found,
        // the call does nothing.
        invokeReflectively(refreshableView, "trackMotionScroll", new Object[]{-length, -length},
                new Class[]{int.class, int.class});
    }

    /**
     * Walks from the target's runtime class up to, but not including, Object, and takes the first
     * declared method with that name and parameter types. Lookup failures are ignored, the method
     * is made accessible, and invocation errors are printed. The result is null for a null target,
     * when no method is found, when invocation fails, or when the method returns void.
     */
    public Object invokeReflectively(Object _this, String methodName, Object[] params, Class[] types) {
        Method method = null;
        Object returnObj = null;
        if (_this == null) {
            return returnObj;
        }
        Class<?> cls = _this.getClass();
        for (; cls != Object.class; cls = cls.getSuperclass()) {
            try {
                method = cls.getDeclaredMethod(methodName, types);
                break;
            } catch (NoSuchMethodException | SecurityException e) {
            }
        }

        if (method != null) {
            method.setAccessible(true);
            try {
                returnObj = method.invoke(_this, params);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return returnObj;
    }
}
