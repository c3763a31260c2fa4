/*
 * Hosts a collapsible head (the first child) above further children stacked beneath it, and moves
 * them together by scrolling the whole container from 0 up to the head height minus headMinHeight.
 * Vertical drags scroll the container until the head is collapsed; after that, drag and fling
 * motion is forwarded to nested content. That content is reached through a CropGestureListener
 * when one is set, or otherwise through the static GestureUtil routing. The touch handlers share
 * the pointer, motion and velocity state, and a fling started on ACTION_UP is advanced frame by
 * frame in computeScroll. The container registers with the default EventBus only while it is
 * attached to a window.
 */
package com.seldalor.base.view.nesthead;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.CropGestureListener;
import com.seldalor.activity.GestureUtil;
import com.seldalor.activity.OverScrollEvent;

import de.greenrobot.event.EventBus;

public class UserCenterNestHeadContainerView extends ViewGroup {
    private static String logTag = "NestHeadContainerView";
    private static final int[] layoutGravityAttrs = new int[]{android.R.attr.layout_gravity};
    private int maxFlingDuration = 600;
    /**
     * Id of the pointer whose Y position drives the drag; INVALID_POINTER_ID between gestures or
     * after a cancel.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Baseline for the downward fling branch of computeScroll, which scrolls by the change in
     * scroller Y since this value; the up-release path seeds it with the current scroll offset.
     */
    int lastScrollY;
    private boolean needsLayout = true;
    private boolean isBeingDragged;
    private float lastMotionY;
    private float initialMotionY;
    private float lastMotionX;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maximumFlingVelocity;
    private int minimumFlingVelocity;
    /**
     * Set to 2dp in initView. On a down event this is how much unfinished settle distance must
     * remain before the touch is treated as catching the motion.
     */
    private int settleThreshold;
    /**
     * Quintic ease-out curve: t is shifted to t-1, so 0 maps to 0 and 1 maps to 1, and 0.5 gives
     * -0.03125 + 1 = 0.96875, meaning most of the travel happens early.
     */
    static final Interpolator scrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t)
        {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    private EdgeEffectCompat topEdgeEffect;
    private EdgeEffectCompat bottomEdgeEffect;
    /**
     * When true, onTouchEvent consumes every event without scrolling or forwarding anything.
     */
    private boolean isTouchLocked;
    /**
     * Set once a gesture has been handed to a child or has turned horizontal; every non-down event
     * is then left uncaptured until the next ACTION_DOWN clears it.
     */
    private boolean isUnableToDrag;
    private int scrollState = SCROLL_STATE_IDLE;
    private final static int SCROLL_STATE_IDLE = 0;
    private final static int SCROLL_STATE_DRAGGING = 1;
    private final static int SCROLL_STATE_SETTLING = 2;
    /**
     * Height of the strip of the head that stays visible when collapsed; it reduces the scroll
     * range, the content height and the bottom bound used everywhere.
     */
    private int headMinHeight = 0;
    private ScrollViewListener scrollViewListener = null;
    private int edgeGutterSize;
    private int edgeSize;
    private DIRECTION scrollDirection;
    /**
     * When non-null, it replaces GestureUtil as the target for forwarded touches, scroll deltas
     * and fling handoffs.
     */
    private CropGestureListener nestedEventMedicator;
    private int sdkVersion;

    public void setHeadMinHeight(int h) {
        this.headMinHeight = h;
    }

    public UserCenterNestHeadContainerView(Context context) {
        super(context);
        initView();
    }

    public UserCenterNestHeadContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        sdkVersion = Build.VERSION.SDK_INT;
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        final Context context = getContext();
        scroller = new Scroller(context);
        // The scroller uses the platform scroll friction, so fling distances match those of
        // standard scrolling views.
        scroller.setFriction(ViewConfiguration.getScrollFriction());
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging touch slop is used here, which is typically larger than the plain touch slop, so
        // a drag must travel further before it starts.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        topEdgeEffect = new EdgeEffectCompat(context);
        bottomEdgeEffect = new EdgeEffectCompat(context);
        final float density = context.getResources().getDisplayMetrics().density;
        settleThreshold = (int) (2 * density);
        // Upper limit for the edge gutter. For example, at density 3 this is 48px, and onMeasure
        // takes the smaller of that and a tenth of the view height.
        edgeSize = (int) (16 * density);
        // Only the automatic setting is upgraded to YES; an explicit choice made elsewhere is
        // kept.
        if (ViewCompat.getImportantForAccessibility(this) == ViewCompat
                .IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(this, ViewCompat
                    .IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public void setNestedEventMedicator(CropGestureListener nestedEventMedicator) {
        this.nestedEventMedicator = nestedEventMedicator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index bits, so multi-touch variants compare equal to the base
        // actions.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // The gesture is over: drag state and the velocity tracker are dropped, and nothing is
        // stolen, so the child receives the up or cancel.
        if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
            isBeingDragged = false;
            isUnableToDrag = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return false;
        }
        // ACTION_DOWN still passes through so it can clear isUnableToDrag for the new gesture.
        if (action != MotionEvent.ACTION_DOWN) {
            if (isUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                    break;
                }
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float dx = x - lastMotionX;
                final float xDiff = Math.abs(dx);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float dy = y - lastMotionY;
                final float yDiff = Math.abs(y - lastMotionY);
                // Let a scrollable child take the gesture once the head is fully collapsed
                if (dy != 0 && !shouldInterceptAtEdge(lastMotionY, dy) && canScrollRecursively(this,
                        false, (int) dy, (int) x, (int) y) && (getScrollY() >=
                        getChildAt(0).getMeasuredHeight() - headMinHeight)) {
                    lastMotionY = y;
                    initialMotionY = lastMotionY;
                    lastMotionX = x;
                    isUnableToDrag = true;
                    return false;
                }
                // lastMotionY still holds the down position here, so yDiff is the total travel
                // since the touch began; the drag starts only if the head is not yet collapsed.
                if (yDiff > touchSlop && yDiff > xDiff) {
                    if (getScrollY() < getChildAt(0).getMeasuredHeight() -
                            headMinHeight) {
                        isBeingDragged = true;
                        setScrollState(SCROLL_STATE_DRAGGING);
                        // Offsets the start by the slop so the first scroll step excludes it. For
                        // example, with initial 500, slop 16 and y 530, lastMotionY becomes 516,
                        // and the drag scrolls by -14.
                        lastMotionY = dy > 0 ? initialMotionY + touchSlop : initialMotionY -
                                touchSlop;
                        setScrollingCacheEnabled(true);
                    }
                } else if (xDiff > touchSlop) {
                    // A horizontal move past the slop gives the rest of the gesture to the
                    // children.
                    isUnableToDrag = true;
                }
                if (isBeingDragged && performDragScroll(y)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isUnableToDrag = false;
                scroller.computeScrollOffset();
                abortScroll();
                // When the state is SETTLING with more than settleThreshold left, this down is
                // treated as a drag that continues the motion, and it is intercepted at once.
                if (scrollState == SCROLL_STATE_SETTLING && Math.abs(scroller.getFinalY() -
                        scroller.getCurrY()) > settleThreshold) {
                    scroller.abortAnimation();
                    isBeingDragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                } else {
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        return isBeingDragged;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // The pointer being lifted is replaced by the other one of the first two. The tracker
            // is cleared so the lifted pointer's motion does not skew the next fling velocity.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the scroller has finished, which ends the
        // per-frame loop started by fling and invalidate.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // scrollDirection UP means the release velocity moved content toward collapsing the
            // head, as set in onTouchEvent.
            if (scrollDirection == DIRECTION.UP) {
                // Head is collapsed: hand the rest of the fling over to the nested content
                if (isAtBottom()) {
                    // The remaining distance, the remaining time and the current speed of this
                    // fling are passed on. For example, with duration 600 and timePassed 250, the
                    // nested content gets 350ms.
                    int distance = scroller.getFinalY() - y;
                    int duration = getRemainingDuration(scroller.getDuration(), scroller
                            .timePassed());
                    int velocity = computeVelocity(distance, duration);
                    if (nestedEventMedicator != null)
                        nestedEventMedicator.onLayoutChanged(velocity, distance, duration);
                    else {
                        DebugLog.d(logTag, "distance:" + distance + "duration:" + duration + "getScrollerVelocity(distance, duration)" +
                                "" + computeVelocity(distance, duration));
                        GestureUtil.dispatchFling(velocity, distance, duration);
                    }
                    // The fling is stopped here after the handoff, so the container stays
                    // collapsed while the nested content carries on with the motion.
                    scroller.setFinalY(getHeadViewHeight());
                    scroller.forceFinished(true);
                    return;
                } else {
                    scrollTo(0, y);
                    invalidate();
                }
            } else {
                // This branch applies only the change since the last frame, relative to the
                // current offset, so it stacks on whatever offset the drag left.
                int dy = y - lastScrollY;
                int newScrollY = getScrollY() + dy;
                scrollTo(0, newScrollY);
                // clampedScrollY records the offset scrollTo actually applied; reaching 0 means
                // the head is fully expanded and the fling is ended early.
                if (clampedScrollY <= 0) {
                    scroller.forceFinished(true);
                    return;
                } else {
                    invalidate();
                }
            }
            lastScrollY = y;
        }
    }

    /**
     * Offset most recently applied by scrollTo after clamping; computeScroll reads it to detect
     * the top.
     */
    int clampedScrollY;

    // Clamps scrolling between the top and the collapsed head height
    @Override
    public void scrollTo(int x, int y) {
        // With no children, the limit stays 0, so every request clamps to 0. For example, with a
        // head measured at 600 and headMinHeight 120, 500 becomes 480 and -10 becomes 0.
        int maxScrollY = 0;
        if (getChildCount() > 0) {
            maxScrollY = getChildAt(0).getMeasuredHeight() - headMinHeight;
        }
        if (y >= maxScrollY) {
            y = maxScrollY;
        } else if (y <= 0) {
            y = 0;
        }
        clampedScrollY = y;
        super.scrollTo(x, y);
    }

    /**
     * This can be zero or negative once timePassed reaches the duration.
     */
    private int getRemainingDuration(int duration, int timePassed) {
        return duration - timePassed;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports the clamped offsets that were actually applied, because it runs from
        // super.scrollTo.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public static interface ScrollViewListener {
        void onScrollChanged(UserCenterNestHeadContainerView nestPullScrollView,
                              int x, int y,
                              int oldx, int oldy);
    }

    public void setScrollViewListener(ScrollViewListener s) {
        scrollViewListener = s;
    }

    /**
     * Positive when the finger moves up, which increases the scroll offset and collapses the head.
     */
    private float getDeltaY(float y) {
        float deltaY = lastMotionY - y;
        return deltaY;
    }

    /**
     * Moves the container by the finger's travel, clamped to [0, head height - headMinHeight].
     * Overshoot pulls the matching edge glow by its share of the view height. The return value
     * tells whether a glow needs redrawing.
     */
    private boolean performDragScroll(float y) {
        boolean needsInvalidate = false;
        float deltaY = getDeltaY(y);
        lastMotionY = y;
        float oldScrollY = getScrollY();
        float scrollY = oldScrollY + deltaY;
        final int height = getHeight();
        float topBound = 0;
        float bottomBound = getChildAt(0).getMeasuredHeight() - headMinHeight;
        boolean topAbsolute = true;
        boolean bottomAbsolute = true;
        if (scrollY < topBound) {
            if (topAbsolute) {
                needsInvalidate = topEdgeEffect.onPull(Math.abs(topBound - scrollY) / height);
            }
            scrollY = topBound;
        } else if (scrollY > bottomBound) {
            dispatchNestedScroll(deltaY);
            if (bottomAbsolute) {
                needsInvalidate = bottomEdgeEffect.onPull(Math.abs(scrollY - bottomBound) / height);
            }
            scrollY = bottomBound;
        }
        // The fractional part dropped by the int cast is carried into lastMotionY. For example,
        // with scrollY 100.6 the view scrolls to 100 and lastMotionY rises by 0.6, which adds 0.6
        // to the next delta.
        lastMotionY += scrollY - (int) scrollY;
        scrollTo(getScrollX(), (int) scrollY);
        return needsInvalidate;
    }

    /**
     * Equals the largest scroll offset scrollTo allows, or 0 without children; computeScroll uses
     * it as the final scroller Y after a handoff.
     */
    public int getHeadViewHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() -
                headMinHeight : 0;
    }

    /**
     * Only stores the new state; nothing is notified.
     */
    private void setScrollState(int newState) {
        if (scrollState == newState)
            return;
        scrollState = newState;
    }

    /**
     * Only records the flag; the shown code sets it but does not read it.
     */
    private void setScrollingCacheEnabled(boolean enabled) {
        if (scrollingCacheEnabled != enabled) {
            scrollingCacheEnabled = enabled;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A locked view swallows the whole gesture, so children and nested content see nothing.
        if (isTouchLocked) {
            return true;
        }
        // A down that starts on a screen edge is declined, along with the rest of its gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }
        final int count = getChildCount();
        if (count == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        boolean needsInvalidate = false;
        switch (action & MotionEvent.ACTION_MASK) {
            // A down reaching this handler starts a drag at once and stops any fling. The down is
            // forwarded so the nested content sees the start of the gesture it may later receive
            // moves for.
            case MotionEvent.ACTION_DOWN: {
                scroller.abortAnimation();
                abortScroll();
                isBeingDragged = true;
                setScrollState(SCROLL_STATE_DRAGGING);
                lastMotionY = initialMotionY = ev.getY();
                dispatchNestedTouchEvent(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // This path handles moves that were not already taken over in
                // onInterceptTouchEvent; the slop test mirrors the one there.
                if (!isBeingDragged) {
                    if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                        activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    }
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev,
                            activePointerId);
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float xDiff = Math.abs(x - lastMotionX);
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float yDiff = Math.abs(y - lastMotionY);
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        isBeingDragged = true;
                        lastMotionY = y - initialMotionY > 0 ? initialMotionY + touchSlop :
                                initialMotionY - touchSlop;
                        setScrollState(SCROLL_STATE_DRAGGING);
                        setScrollingCacheEnabled(true);
                    }
                }
                if (isBeingDragged) {
                    if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                        activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    }
                    final int activePointerIndex = MotionEventCompat.findPointerIndex(ev,
                            activePointerId);
                    final float y = MotionEventCompat.getY(ev, activePointerIndex);
                    // This move would pass the collapsed bound. performDragScroll clamps the head
                    // and forwards the delta, and the raw event is also forwarded to the nested
                    // content.
                    if ((getScrollY() + getDeltaY(y)) > getChildAt(0).getMeasuredHeight() -
                            headMinHeight) {
                        performDragScroll(y);
                        dispatchNestedTouchEvent(ev);
                    } else if (shouldDelegateScroll()) {
                        float dy = getDeltaY(y);
                        ev.getY();
                        if (nestedEventMedicator == null) {
                            dispatchNestedScroll(dy);
                            lastMotionY = y;
                        } else {
                            dispatchNestedTouchEvent(ev);
                        }
                    } else {
                        needsInvalidate |= performDragScroll(y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    abortScroll();
                    // Velocity is taken in pixels per second, capped at the system maximum fling
                    // velocity.
                    final VelocityTracker thisVelocityTracker = velocityTracker;
                    thisVelocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    if (MotionEvent.INVALID_POINTER_ID == activePointerId) {
                        activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    }
                    final int activePointerIndex = MotionEventCompat.findPointerIndex(ev,
                            activePointerId);
                    MotionEventCompat.getY(ev, activePointerIndex);
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    // Negated so that a positive value means the finger moved up, which is the
                    // direction that collapses the head.
                    float initialVelocity = -thisVelocityTracker.getYVelocity
                            (activePointerIndex);
                    // Slower releases start no fling and just leave the view where the drag ended.
                    if (Math.abs(initialVelocity) > minimumFlingVelocity) {
                        scrollDirection = initialVelocity > 0 ? DIRECTION.UP : DIRECTION.DOWN;
                        fling((int) initialVelocity);
                        // Seeds the baseline used by the downward branch of computeScroll.
                        // computeScrollOffset and invalidate start the per-frame loop.
                        this.lastScrollY = getScrollY();
                        scroller.computeScrollOffset();
                        invalidate();
                    }
                    resetTouch();
                    needsInvalidate = topEdgeEffect.onRelease();
                    needsInvalidate |= bottomEdgeEffect.onRelease();
                }
                break;
            // The new pointer takes over, and lastMotionY jumps to its position so the switch adds
            // no scroll delta.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float y = MotionEventCompat.getY(ev, index);
                lastMotionY = y;
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }
            // After a possible switch of active pointer, the drag continues from that pointer's
            // current Y.
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                lastMotionY = MotionEventCompat.getY(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;
            }
            // A cancel drops the gesture and any fling without starting a new one, and releases
            // the edge glows.
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    resetTouch();
                    scroller.abortAnimation();
                    needsInvalidate = topEdgeEffect.onRelease();
                    needsInvalidate |= bottomEdgeEffect.onRelease();
                }
                break;
        }
        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // Every event that reaches this point is consumed, so once this handler takes a gesture,
        // ancestors do not get it.
        return true;
    }

    /**
     * True only when the head is exactly at its collapsed offset; computeScroll uses this to
     * decide when to hand a fling to the nested content.
     */
    public boolean isAtBottom() {
        return getChildCount() > 0 && getScrollY() == getChildAt(0).getMeasuredHeight() - headMinHeight;
    }

    /**
     * Besides being fully expanded, this also requires GestureUtil to report that no nested scroll
     * is active.
     */
    public boolean isAtTop() {
        return getScrollY() == 0 && !GestureUtil.isNestedScrolling();
    }

    /**
     * Clears the drag flags and recycles the velocity tracker. A later event obtains a fresh
     * tracker.
     */
    private void resetTouch() {
        isBeingDragged = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize with 0 gives the spec size for EXACTLY and AT_MOST specs, and 0 for
        // UNSPECIFIED, so the container fills what its parent offers.
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();
        // The edge gutter is the smaller of a tenth of the height and edgeSize. For example, with
        // a height of 1000 and an edgeSize of 48, it is 48.
        final int gutter = measuredHeight / 10;
        edgeGutterSize = Math.min(gutter, edgeSize);
        final int contentWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        // Subtracting headMinHeight sizes the content so that, with the head collapsed, the
        // content plus the visible head strip fills the view.
        final int contentHeight = measuredHeight - getPaddingTop() - getPaddingBottom() -
                headMinHeight;
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec
                .EXACTLY);
        final int size = getChildCount();
        for (int i = 0; i < size; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Only the first visible child gets a wrap-style measure; a GONE first child is
                // skipped, and the next child is measured as content.
                if (i == 0) {
                    // The head measures its own height
                    final int headWidthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth,
                            MeasureSpec.AT_MOST);
                    final int headHeightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight,
                            MeasureSpec.UNSPECIFIED);
                    child.measure(headWidthMeasureSpec, headHeightMeasureSpec);
                } else {
                    child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int measuredHeight = this.getMeasuredHeight();
        int offset = paddingTop;
        // Children are stacked vertically: the head first, then full-height content
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childLeft = paddingLeft;
                if (i == 0) {
                    child.layout(childLeft, offset, childLeft + child.getMeasuredWidth(), offset + child.getMeasuredHeight());
                    offset += child.getMeasuredHeight();
                } else {
                    // Content is laid out with the container's full height directly below the
                    // head. For example, with a head of 600, headMinHeight 120 and scroll 480, the
                    // content top appears 120px below the view top.
                    child.layout(childLeft, offset, childLeft + child.getMeasuredWidth(), offset + measuredHeight);
                    offset += measuredHeight;
                }
            }
        }
        // Only stored; the shown code reads the flag nowhere.
        needsLayout = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        needsLayout = true;
        // The isRegistered check prevents a second registration when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private int childWidthMeasureSpec;
    private Scroller scroller;
    private boolean scrollingCacheEnabled;

    /**
     * True for a downward move that starts in the top gutter or an upward move that starts in the
     * bottom gutter. Such moves stay with the container even when a child could scroll.
     */
    private boolean shouldInterceptAtEdge(float motionY, float deltaY) {
        return (motionY < edgeGutterSize && deltaY > 0) || (motionY > getHeight() - edgeGutterSize
                && deltaY < 0);
    }

    /**
     * Searches the children under point (x, y), topmost first, for one that can scroll vertically
     * against dy. Coordinates are moved into each child's space, including the parent's scroll.
     * checkV false keeps the starting view itself out of the test.
     */
    protected boolean canScrollRecursively(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y
                        + scrollY >= child.getTop() && y + scrollY < child.getBottom() &&
                        canScrollRecursively(child, true, dy, x + scrollX - child.getLeft(), y +
                                scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // A positive dy means the finger moved down, so this asks whether the view can scroll
        // toward its top.
        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }

    /**
     * EventBus delivers OverScrollEvent posts to this method on the main thread while the view is
     * registered.
     */
    public void onEventMainThread(OverScrollEvent event) {

    }

    public void fling(int velocityY) {
        if (getChildCount() > 0) {
            int height = getChildAt(0).getHeight();
            // The fling may run from 0 up to twice the head's current height. For example, a 600px
            // head allows up to 1200; scrollTo clamps each frame, and computeScroll hands off at
            // the collapsed bound.
            scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, Math.max(0, height * 2));
            postInvalidate();
        }
    }

    enum DIRECTION {
        UP, DOWN
    }

    /**
     * Stops a running scroller where it is; forceFinished makes isFinished report true straight
     * away.
     */
    public void abortScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            scroller.forceFinished(true);
        }
    }

    /**
     * The listener, when set, takes priority; otherwise the event goes through GestureUtil's
     * static routing.
     */
    private void dispatchNestedTouchEvent(MotionEvent ev) {
        if (nestedEventMedicator != null) {
            nestedEventMedicator.onTouchEvent(ev);
        } else {
            GestureUtil.dispatchTouchEvent(ev);
        }
    }

    /**
     * Decides whether drag moves go to nested content instead of moving the head: the listener's
     * enabled state if one is set, otherwise GestureUtil's nested scrolling flag.
     */
    private boolean shouldDelegateScroll() {
        return nestedEventMedicator != null ? nestedEventMedicator.isEnabled() : GestureUtil.isNestedScrolling();
    }

    /**
     * Scroll deltas go to the listener's onScale when it is set, otherwise to
     * GestureUtil.dispatchScroll.
     */
    private void dispatchNestedScroll(float dy) {
        if (nestedEventMedicator != null)
            nestedEventMedicator.onScale(dy);
        else
            GestureUtil.dispatchScroll(dy);
    }

    /**
     * Scroller.getCurrVelocity needs API 14. Older devices fall back to the average speed in
     * pixels per ms; for example, 700px over 350ms gives 2.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int computeVelocity(int distance, int duration) {
        if (scroller == null)
            return 0;
        else
            return sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ? (int)
                    scroller.getCurrVelocity() : distance / duration;
    }
}
