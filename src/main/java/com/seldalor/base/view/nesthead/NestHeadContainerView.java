/*
 * Implements a vertical container that scrolls a head (child 0, measured at its natural height) up
 * and out of view, above further children that are each as tall as the container. Scrolling is
 * clamped to the range from 0 to the head's height. Drags and flings that go past that range are
 * handed to the nested content, through a CropGestureHandler when one is set and through the
 * static GestureUtil otherwise. The nested content can send its own events back through
 * handleChildDispatchedTouchEvent, which moves this container with fakeDrag. One Scroller drives
 * both flings and the delayed snap posted after release. In computeScroll, mDirection decides
 * whether the scroller's values are applied as absolute positions or as per-frame deltas from
 * mLastScrollerY, so that baseline must be set whenever a scroll starts.
 */
package com.seldalor.base.view.nesthead;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.OverScrollEvent;
import com.seldalor.activity.CropGestureHandler;
import com.seldalor.activity.GestureUtil;

import de.greenrobot.event.EventBus;

/**
 * Several touch paths call getChildAt(0) without checking the child count, so the view expects at
 * least one child once it receives touches.
 */
public class NestHeadContainerView extends ViewGroup {
    private static String TAG = "NestHeadContainerView";
    /**
     * Values stored in mScrollState by setScrollState; ACTION_DOWN in onInterceptTouchEvent
     * compares against SETTLING.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    private static final int INVALID_POINTER = -1;
    /**
     * Distance in dp; init multiplies it by the display density to get mCloseEnough in pixels.
     */
    private static final int CLOSE_ENOUGH = 2;
    private static final boolean USE_CACHE = false;
    /**
     * Gutter height in dp; onMeasure caps the pixel value at a tenth of the measured height to get
     * mGutterSize.
     */
    private static final int DEFAULT_GUTTER_SIZE = 16;
    private static final int MIN_DISTANCE_FOR_FLING = 25;
    private static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};
    private int mAniamationTime = 600;//动画时间
    private static final int MAX_SETTLE_DURATION = 600; // ms
    private int mDefaultGutterSize;
    private int mGutterSize;

    /**
     * UP makes computeScroll use scroller values as absolute scroll positions and hand off once
     * the head is fully scrolled out; DOWN makes it add per-frame deltas.
     */
    private DIRECTION mDirection; // 当用户松手之后滑动用的方向
    /**
     * Read only by the snap handler. onTouchEvent sets it to UP on down and, on up, from the net
     * finger movement; child-dispatched events always set it to DOWN.
     */
    private DIRECTION mAnimDirection; // 当用户松手之后动画的方向

    /**
     * True while this view owns the vertical drag and moves its own scroll position.
     */
    private boolean mIsBeingDragged;
    /**
     * Latched once horizontal movement or a scrollable descendant wins the gesture; interception
     * then returns false until the next ACTION_DOWN clears it.
     */
    private boolean mIsUnableToDrag;

    /**
     * Paging touch slop in pixels; vertical movement must exceed it, and also exceed the
     * horizontal movement, before a drag starts.
     */
    private int mTouchSlop;
    private float mInitialMotionX;
    /**
     * Position of the last motion event.
     */
    private float mLastMotionX;
    /**
     * In the drag paths it is advanced by performDrag, so each move scrolls only by the distance
     * since the previous event.
     */
    private float mLastMotionY;//上一次触摸事件的Y坐标
    private float mInitialMotionY;//用于记录滑动事件的开始的位置
    private boolean mFakeDragging;
    private Scroller mScroller;//用于滚动
    private CropGestureHandler mMedicator;  ///CropGestureMedicator代理
    private VelocityTracker mVelocityTracker;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private int mCloseEnough;
    /**
     * Id rather than index, because pointer indices can shift when other pointers go down or up.
     */
    private int mActivePointerId = INVALID_POINTER;

    private EdgeEffectCompat mTopEdge; // 顶部阴影
    private EdgeEffectCompat mBottomEdge; // 底部阴影

    private boolean mFirstLayout = true;
    private boolean isTouchEventFromChild = false; // 标记向下滑的时候，是否是来自child的事件
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mScrollingCacheEnabled;
    private int mChildWidthMeasureSpec;
    /**
     * Raw screen Y of the last child-dispatched event. Raw coordinates are used because the
     * child's local coordinates move as this container scrolls.
     */
    float mChildLastMotionY;
    /**
     * Last clamped Y passed to scrollTo; the DOWN branch of computeScroll stops the scroller once
     * this reaches 0.
     */
    int mCurY;
    /**
     * Scroller Y of the previous frame, the baseline for the per-frame delta in computeScroll's
     * DOWN branch. It is set to the start value when a fling or snap begins.
     */
    int mLastScrollerY;

    //一些滚动动画实现
    private int sysVersion;//判断系统版本号用于内部实现判定

    /**
     * True until the first move of a child-dispatched gesture has seeded the velocity tracker and
     * mChildLastMotionY; that first move scrolls nothing.
     */
    private boolean isFirstMove = true; // 判断向上滑的时候，是否是第一帧数据

    //滚动动画的message，以及其他变量
    private Handler handler = null;
    /**
     * Time of the last accepted snap request, used to throttle re-posting in startUpOrDown.
     */
    private long mLastMessageDelayedTime = 0;
    /**
     * Delay in ms between the last accepted request and the snap message being handled.
     */
    private final int MessageDelayedTime = 200;
    /**
     * Minimum gap in ms between two accepted snap requests; calls arriving sooner are dropped.
     */
    private final int MsgTime = 69;
    /**
     * The what value of the snap message; startUpOrDown removes any pending one before posting a
     * new one.
     */
    private int touchEventId = -9983761;

    public NestHeadContainerView(Context context) {
        super(context);
        init();
    }

    /**
     * 真正的构造函数
     *
     * @param context
     * @param attrs
     */
    public NestHeadContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Builds the snap handler, then reads the platform scroller, slop, fling-velocity and density
     * values that the touch code relies on.
     */
    private void init() {
        handler = new Handler() {
            // Cached on the first message, because by then the head has been measured; once
            // screenHeight is positive, neither value is read again.
            int screenHeight; //屏幕高度
            int headViewHeight; //头布局的高度
            final int scrollDuration = 300;

            //  滚动到指定的位置
            private void doScroll(int startY, int dy) {
                // computeScroll applies this animation as per-frame changes measured from startY.
                mDirection = DIRECTION.DOWN;
                // Setting the baseline to startY makes the first frame's delta the scroller's
                // movement from startY, so the total movement equals dy whatever the current
                // scroll offset is.
                mLastScrollerY = startY;
                Log.d("xixitest", "doScroll startY:" + startY + " , dY :" + dy);
                // Animates from startY to startY + dy over scrollDuration ms; for example, startY
                // 300 and dy 200 give deltas that add up to +200 by 500.
                mScroller.startScroll(0, startY, 0, dy, scrollDuration);
                postInvalidate();
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Screen and head heights are filled on the first message, so a snap never works
                // from zero sizes.
                if (screenHeight <= 0) {
                    screenHeight = UIUtil.getScreenHeight(getContext());//屏幕高度
                    headViewHeight = getHeadViewHeight();
                    Log.d("xixitest", "handleMessage childOH:" + headViewHeight + " , scH :" + screenHeight);
                }

                if (msg.what == touchEventId) {

                    int scrollY = getScrollY();
                    Log.d("xixitest", "handleMessage mDirection:" + String.valueOf(mAnimDirection) + " ,mLastScrollerY :  " + mLastScrollerY + " , scrollY :" + scrollY);

                    // UP snaps only while the last scroller Y is within the head. A head no taller
                    // than the screen snaps to its end. A taller head snaps only when the screen
                    // already reaches past its end: head 1500, screen 1000, scrollY 700 gives 1700
                    // > 1500, so it scrolls +800. DOWN scrolls back to 0 when less than a screen
                    // of head remains: 1500 − 700 = 800 < 1000, so it scrolls −700.
                    if (mAnimDirection == DIRECTION.UP) { // 向上滑动

                        // 小于头部的高度才动画
                        if (mLastScrollerY <= headViewHeight) {

                            if (headViewHeight <= screenHeight) { // 头部不高于屏幕，滚到头部末端
                                // Example with head 800 and screen 1000: scrollY 500 gives dy 300,
                                // ending at the head's bottom edge.
                                doScroll(mLastScrollerY, headViewHeight - scrollY);
                            } else {// 头部高于屏幕

                                // 看看还需要偏移多少才可以到下一页
                                if (scrollY + screenHeight > headViewHeight) {
                                    doScroll(scrollY, headViewHeight - scrollY);
                                }

                            }
                        }

                    } else { // 向下滑动

                        // 距离底部距离
                        if(headViewHeight - scrollY < screenHeight) {
                            //距离底部小于屏幕高度，滚回顶部
                            doScroll(scrollY, - scrollY);
                        }


                    }
                }
            }
        };
        //检查sdk版本
        sysVersion = Build.VERSION.SDK_INT;
        // 需要自己绘制
        setWillNotDraw(false);
        // Focus goes to descendants first, and this view takes focus only if none of them wants
        // it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        final Context context = getContext();
        mScroller = new Scroller(context);
        // Uses the platform scroll friction so flings decelerate like standard scrolling views.
        mScroller.setFriction(ViewConfiguration.getScrollFriction());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;

        // The paging slop is larger than the plain touch slop, so small vertical jitter during
        // taps does not start a drag.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();

        mTopEdge = new EdgeEffectCompat(context);
        mBottomEdge = new EdgeEffectCompat(context);

        // For example, density 3 gives 6 px.
        mCloseEnough = (int) (CLOSE_ENOUGH * density);
        mDefaultGutterSize = (int) (DEFAULT_GUTTER_SIZE * density);

        // Only raises AUTO to YES, so an explicit setting made elsewhere is kept.
        if (ViewCompat.getImportantForAccessibility(this)
                == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(this,
                    ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * With a mediator set, touch, delta and hand-off calls go to it; with null, they go to the
     * static GestureUtil methods.
     */
    public void setNestedEventMedicator(CropGestureHandler medicator) {
        mMedicator = medicator;
    }

    /**
     * Tracks velocity for every event. It intercepts once a vertical drag starts while the head is
     * still partly visible, and lets the gesture through to children when a descendant can scroll
     * and the head is already fully scrolled out.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEventCompat.ACTION_MASK;

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }// 初始化tracker
        mVelocityTracker.addMovement(ev);

        // The gesture is over, so drag flags and the pointer are reset and the tracker is
        // released; these events are never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            mIsUnableToDrag = false;
            mActivePointerId = INVALID_POINTER;
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            return false;
        }

        // A gesture already given to a child stays with it until the next ACTION_DOWN.
        if (action != MotionEvent.ACTION_DOWN) {
            if (mIsUnableToDrag) {
                return false;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mActivePointerId;
                if (activePointerId == INVALID_POINTER) {
                    // If we don't have a valid id, the touch down wasn't on
                    // content.
                    break;
                }

                final int pointerIndex = MotionEventCompat
                        .findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex); // x,y都是相对于自己这个View来说
                final float dx = x - mLastMotionX;

                final float xDiff = Math.abs(dx);
                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float dy = y - mLastMotionY;
                final float yDiff = Math.abs(y - mLastMotionY);

                // 内部可以滚动且已经封顶时，交给child处理
                if (dy != 0 && !isGutterDrag(mLastMotionY, dy)) {
                    // canScroll is called with checkV false, so only descendants under the finger
                    // count, not this view. Both that test and the fully-scrolled-out test must
                    // hold before the gesture is released to the child.
                    if (canScroll(this, false, (int) dy, (int) x, (int) y) && getScrollY() >= getChildAt(0).getMeasuredHeight()) {
                        mLastMotionY = y;
                        mInitialMotionY = y;
                        mLastMotionX = x;
                        mIsUnableToDrag = true;
                        return false;
                    }
                }
                if ((yDiff > mTouchSlop) && (yDiff > xDiff)) { // 当y方向移动的距离>x方向并且>mTouchSlop
                    // Dragging starts only while part of the head is still visible; once it is
                    // fully scrolled out, moves are left to the children.
                    if (getScrollY() < getChildAt(0).getMeasuredHeight()) {
                        mIsBeingDragged = true;
                        setScrollState(SCROLL_STATE_DRAGGING);
                        // Starts the drag from the slop boundary instead of the down point, so the
                        // content does not jump. For example, initial 500, slop 24 and y 530 give
                        // mLastMotionY 524, so performDrag scrolls 6 px, not 30.
                        mLastMotionY = dy > 0 ? mInitialMotionY + mTouchSlop : mInitialMotionY
                                - mTouchSlop;
                        setScrollingCacheEnabled(true);
                    }
                } else if (xDiff > mTouchSlop) { // 当x方向移动的距离大于mTouchSlop
                    // The finger has moved enough in the horizontal
                    // direction to be counted as a drag... abort
                    // any attempt to drag vertically, to work correctly
                    // with children that have scrolling containers.
                    mIsUnableToDrag = true;
                }
                // Moves the content during interception as well, so the first dragged frame is not
                // lost before onTouchEvent takes over.
                if (mIsBeingDragged) {
                    // Scroll to follow the motion event
                    if (performDrag(y)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                /*
                 * Remember location of down touch. ACTION_DOWN always refers to
                 * pointer index 0.
                 */
                mLastMotionY = mInitialMotionY = ev.getY();
                mLastMotionX = ev.getX();
                // ACTION_DOWN always describes pointer index 0.
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mIsUnableToDrag = false;

                // Updates the scroller's current position before it is stopped and compared.
                mScroller.computeScrollOffset();
                endFling(); // 停止fling
                if (mScrollState == SCROLL_STATE_SETTLING
                        && Math.abs(mScroller.getFinalY() - mScroller.getCurrY()) > mCloseEnough) {
                    // Let the user 'catch' the content as it animates.
                    mScroller.abortAnimation();
                    mIsBeingDragged = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    DebugLog.d("xixitest", "onInterceptTouchEvent :" + mIsBeingDragged);
                } else {
                    mIsBeingDragged = false;
                }

                break;
            }

            // Keeps tracking a remaining finger when the active one lifts.
            case MotionEventCompat.ACTION_POINTER_UP: {
                onSecondaryPointerUp(ev);
                break;
            }
        }

        // Returning true sends the rest of the gesture to this view's onTouchEvent.
        return mIsBeingDragged;
    }

    //2. 设置多点触控时才会有有用到
    private void onSecondaryPointerUp(MotionEvent event) {
        // When the active pointer lifts, it switches to the other of the first two pointers (index
        // 0 lifting selects 1, any other selects 0). It also moves the last Y to that pointer and
        // clears the tracker, so the lifted finger's samples do not skew the next fling.
        final int actionIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, actionIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = actionIndex == 0 ? 1 : 0;
            mLastMotionY = MotionEventCompat.getY(event, newPointerIndex);
            mActivePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    //3.滚动逻辑
    @Override
    public void computeScroll() {
        // Runs each frame while the scroller is active; each branch calls invalidate to request
        // another frame, or stops the scroller.
        if (mScroller.computeScrollOffset()) {
            int currentY = mScroller.getCurrY();
            // Flings start from getScrollY, so in this branch the scroller's Y is the scroll
            // position itself.
            if (mDirection == DIRECTION.UP) {
                // 如果已经封顶，则把剩余的滚动交给child，并停止
                if (isSticked()) {
                    // 这是最终的scrollY值
                    int scrollY = mScroller.getFinalY();
                    // Remaining scroller time in ms; distance below is what the fling still had
                    // left past the head's end.
                    int duration = calcDuration(mScroller.getDuration(), mScroller.timePassed());
                    int distance = scrollY - currentY;
                    // Passes velocity, remaining distance and remaining time to the nested
                    // content, so it continues the fling the container could not finish.
                    if (mMedicator != null) {
                        mMedicator.onLayoutChanged(getScrollerVelocity(distance, duration), distance, duration);
                    } else {
                        DebugLog.d(TAG, "distance:" + distance + "duration:" + duration + "getScrollerVelocity(distance, duration)" + getScrollerVelocity(distance, duration));
                        GestureUtil.dispatchScroll(getScrollerVelocity(distance, duration), distance, duration);
                    }
                    // 修改mScroller的最终值，当前值保持不变
                    mScroller.setFinalY(getHeadViewHeight());
                    // Stops the scroller so this view does not keep scrolling once the head is
                    // fully scrolled out.
                    mScroller.forceFinished(true);
                    return;
                }
                // 还没封顶，自己主动滚动
                scrollTo(0, currentY);
                invalidate();
            } else {
                // 先算出移动距离
                int deltaY = currentY - mLastScrollerY;
                // Adds the delta to the current scroll instead of jumping to currentY; for
                // example, last 300 and current 320 add 20, whatever getScrollY is.
                int newScrollDistance = getScrollY() + deltaY;
                scrollTo(0, newScrollDistance);
                // 如果向下滑动的时候，已经是顶部，则需要停止滚动
                if (mCurY <= 0) {
                    // mCurY holds the clamped value from the scrollTo just above, so the animation
                    // ends as soon as the top is reached.
                    mScroller.forceFinished(true);
                    return;
                }
                invalidate();
            }
            // 再记住当前Y值，供下次滚动用
            mLastScrollerY = currentY;
        }
    }

    //4. 设置定时器，手指抬起后延时对内容的位置进行调整
    private void startUpOrDown() {
        // Posts the snap only when the vertical scale is nonzero and a direction is set. Requests
        // are throttled: calls at 0 ms and 50 ms accept only the first; a call at 100 ms removes
        // the pending message and reposts it, so the snap runs 200 ms after the last accepted
        // call.
        if (0 != getScaleY() && mAnimDirection != null) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - mLastMessageDelayedTime > MsgTime) {
                mLastMessageDelayedTime = nowTime;
                handler.removeMessages(touchEventId);
                handler.sendMessageDelayed(handler.obtainMessage(touchEventId), MessageDelayedTime);
            }
        }
    }

    //5 . 能真正去控制内容的滚动
    @Override
    public void scrollTo(int x, int y) {
        // we rely on the fact the View.scrollBy calls scrollTo.
        int contentHeight = 0;
        // Every scroll path goes through here, so the scroll position stays between 0 and the
        // head's measured height. For example, head 800 turns y 900 into 800 and y −5 into 0; with
        // no children, it is always 0.
        if (getChildCount() > 0) {
            contentHeight = getChildAt(0).getMeasuredHeight();
        }
        // 滚动的边界判定
        if (y >= contentHeight) {
            y = contentHeight;
        } else if (y <= 0) {
            y = 0;
        }
        // Stored after clamping, so readers see the position actually applied.
        mCurY = y;//对当前Y值进行赋值
        super.scrollTo(x, y);
    }

    /**
     * Remaining time of the current scroller run.
     */
    private int calcDuration(int duration, int timePassed) {
        return duration - timePassed;
    }

    //6.内容被滚动时都会一直回调这个，所以以结合事件 ，更多的Logic跟head联动
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Called for every change of scroll position, including drags, flings and snaps, so the
        // listener can keep other views in step.
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Optional single listener; setting a new one replaces the old.
     */
    private ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Receives this view with the new and old scroll offsets.
     */
    public interface ScrollViewListener {

        void onScrollChanged(NestHeadContainerView scrollView,
                              int x, int y, int oldx, int oldy);
    }


    /**
     * Positive when the finger moves up, which is the direction that increases scrollY.
     */
    private float getDeltaY(float y) {
        return mLastMotionY - y;
    }

    /**
     * @param y
     * @return true 如果需要重绘
     */
    private boolean performDrag(float y) {
        boolean needsInvalidate = false;

        // The delta is measured from the previous event, and the last Y is advanced right away, so
        // repeated calls add up the movement.
        final float deltaY = mLastMotionY - y;
        mLastMotionY = y;

        float oldScrollY = getScrollY();
        float scrollY = oldScrollY + deltaY;
        final int height = getHeight();
        float topBound = 0;
        // Scroll range is from 0 to the head's measured height, the same limits scrollTo applies.
        float bottomBound = getChildAt(0).getMeasuredHeight();

        boolean topAbsolute = true;
        boolean bottomAbsolute = true;
        float over;
        if (scrollY < topBound) {
            if (topAbsolute) {
                over = topBound - scrollY;
                // Edge glow strength is the overshoot as a fraction of the view height; for
                // example, 50 px over on a 1000 px view pulls by 0.05.
                needsInvalidate = mTopEdge.onPull(Math.abs(over) / height);
            }
            scrollY = topBound;
        } else if (scrollY > bottomBound) {
            // Past the bottom, the whole frame's delta is also sent to the nested content, so the
            // drag carries on inside it.
            dispatchFromParentToChildDeltaY(deltaY);
            if (bottomAbsolute) {
                over = scrollY - bottomBound;
                needsInvalidate = mBottomEdge.onPull(Math.abs(over) / height);
            }
            scrollY = bottomBound;
        }

        // Carries the fractional part lost by the int cast into the last Y, so slow drags do not
        // lose movement; for example, 120.6 scrolls to 120 and adds 0.6 to the next delta.
        mLastMotionY += scrollY - (int) scrollY;
        scrollTo(getScrollX(), (int) scrollY);
        return needsInvalidate;
    }

    /**
     * 按deltaY滚动内容，越界时停在边界
     *
     * @param deltaY
     * @return 越界时返回0，否则返回deltaY
     */
    private float fakeDrag(float deltaY) {
        // Used for child-dispatched moves; it applies the delta to this view's scroll and reports
        // 0 whenever the result hits either bound.
        float oldScrollY = getScrollY();
        float scrollY = oldScrollY + deltaY;
        float over;
        float topBound = 0;
        float bottomBound = getChildAt(0).getMeasuredHeight();

        // For example, scroll 790, head 800 and delta 30 clamp to 800 and return 0.
        if (scrollY < topBound) {
            scrollY = topBound;
            over = topBound - scrollY;
            scrollTo(getScrollX(), (int) topBound);
            deltaY = 0;
        } else if (scrollY > bottomBound) {
            scrollY = bottomBound;
            over = scrollY - bottomBound;
            scrollTo(getScrollX(), (int) bottomBound);
            deltaY = 0;
        } else {
            scrollTo(getScrollX(), (int) scrollY);
        }
        return deltaY;
    }

    /**
     * 获取头部View高度
     *
     * @return
     */
    public int getHeadViewHeight() {
        // Returns 0 when there are no children, so callers need no child check.
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }


    /**
     * @param newState
     */
    private void setScrollState(int newState) {
        // Setting the same state again does nothing.
        if (mScrollState == newState) {
            return;
        }

        mScrollState = newState;
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        if (mScrollingCacheEnabled != enabled) {
            mScrollingCacheEnabled = enabled;
        }
    }

    /**
     * 参考{@link android.view.MotionEvent#getAction()}
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Swallows events while mFakeDragging is set, so they reach neither this view's logic nor
        // the children.
        if (mFakeDragging) {
            // A fake drag is in progress already, ignore this real one
            // but still eat the touch events.
            // (It is likely that the user is multi-touching the screen.)
            DebugLog.d("xixitest", "onTouchEvent : " + ev.getAction() + " mFakeDragging: " + mFakeDragging);
            return true;
        }

        // A down that starts on a screen edge is not taken.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        // With no children there is nothing to scroll, so the gesture is refused.
        if (getChildCount() == 0) {
            // Nothing to present or scroll; nothing to touch.
            return false;
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction();

        int pointerIndex;

        boolean needsInvalidate = false;

        switch (action & MotionEventCompat.ACTION_MASK) {
            // Assumes UP until release says otherwise. It stops any fling, starts dragging at
            // once, and forwards the down to the nested content so that it sees a complete
            // gesture.
            case MotionEvent.ACTION_DOWN: {
                mAnimDirection = DIRECTION.UP;
                DebugLog.d("xixitest", "onTouchEvent : " + ev.getAction());
                mScroller.abortAnimation();
                endFling(); // 停止fling

                mIsBeingDragged = true;
                setScrollState(SCROLL_STATE_DRAGGING); //开启拖动的state标识
                mLastMotionY = mInitialMotionY = ev.getY();
                dispatchFromParentToChild(ev);
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Reached when the down was not intercepted; the same slop test as interception
                // decides whether dragging starts.
                if (!mIsBeingDragged) {
                    if (INVALID_POINTER == mActivePointerId) {
                        mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                    }
                    pointerIndex = MotionEventCompat.findPointerIndex(ev,
                            mActivePointerId);
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float xDiff = Math.abs(x - mLastMotionX);
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float yDiff = Math.abs(y - mLastMotionY);

                    if ((yDiff > mTouchSlop) && (yDiff > xDiff)) {
                        mIsBeingDragged = true;
                        float deltaY = y - mInitialMotionY;
                        mLastMotionY = deltaY > 0 ? mInitialMotionY + mTouchSlop
                                : mInitialMotionY - mTouchSlop;
                        setScrollState(SCROLL_STATE_DRAGGING);
                        setScrollingCacheEnabled(true);

                    }
                }
                if (mIsBeingDragged) {
                    if (INVALID_POINTER == mActivePointerId) {
                        mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                    }
                    // Scroll to follow the motion event
                    pointerIndex = MotionEventCompat.findPointerIndex(ev,
                            mActivePointerId);
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    // If this move would carry the scroll past the head's height, the drag is
                    // clamped there and the event is also forwarded, so the nested content takes
                    // the rest.
                    if (getScrollY() + getDeltaY(y) > getChildAt(0).getMeasuredHeight()) {
                        performDrag(y); // 滑动第一个View，内容区
                        dispatchFromParentToChild(ev);
                    } else if (isChildNeedInterceptTouchEvent()) {
                        float deltaY = getDeltaY(y);
                        ev.getY();
                        if (mMedicator == null) {
                            mLastMotionY = y;
                            dispatchFromParentToChildDeltaY(deltaY);
                        } else {
                            dispatchFromParentToChild(ev);
                        }
                    } else {
                        needsInvalidate |= performDrag(y); // 滑动第一个View，内容区
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                DebugLog.d("xixitest", "onTouchEvent : " + ev.getAction());
                // Net movement over the whole gesture: down at 800 and up at 500 gives 300 > 0, so
                // UP.
                mAnimDirection = mInitialMotionY - ev.getY() > 0 ? DIRECTION.UP : DIRECTION.DOWN;
                startUpOrDown();

                if (mIsBeingDragged) {
                    endFling();
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity in pixels per second, capped at the platform maximum.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

                    if (INVALID_POINTER == mActivePointerId) {
                        mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                    }
                    pointerIndex = MotionEventCompat.findPointerIndex(ev,
                            mActivePointerId);
                    final float y = MotionEventCompat.getY(ev, pointerIndex);

                    mActivePointerId = INVALID_POINTER;
                    // Negated so a positive value means the finger moved up and scrollY should
                    // grow.
                    float initialVelocity = -velocityTracker.getYVelocity(pointerIndex);
                    if (Math.abs(initialVelocity) > mMinimumVelocity) {
                        mDirection = initialVelocity > 0 ? DIRECTION.UP : DIRECTION.DOWN;
                        fling((int) initialVelocity);
                        // Sets the baseline that computeScroll's DOWN branch measures its first
                        // delta from.
                        mLastScrollerY = getScrollY();
                        mScroller.computeScrollOffset();
                        invalidate();
                    }
                    endDrag();
                    // Releases any edge glow, and redraws if it changed.
                    needsInvalidate |= mTopEdge.onRelease();
                    needsInvalidate |= mBottomEdge.onRelease();
                }
                break;
            // A new finger becomes the active pointer, and movement is measured from where it
            // landed.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float y = MotionEventCompat.getY(ev, index);
                mLastMotionY = y;
                mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                // After a possible switch, the last Y is taken from the active pointer; if a
                // non-active finger lifted, the active one keeps its position.
                mLastMotionY = MotionEventCompat.getY(ev,
                        MotionEventCompat.findPointerIndex(ev,
                                mActivePointerId));
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) { // fake to stop the scrollTo
                    mActivePointerId = INVALID_POINTER;
                    endDrag();
                    mScroller.abortAnimation();
                    needsInvalidate = mTopEdge.onRelease();
                    needsInvalidate |= mBottomEdge.onRelease();
                }
                break;
        }
        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // Always consumes the event, so the rest of the gesture keeps coming here.
        return true;
    }

    /**
     * @return true 如果封顶了
     */
    public boolean isSticked() {
        // True only when scrolled exactly to the head's height, the upper clamp of scrollTo.
        return getChildCount() > 0 && getScrollY() == getChildAt(0).getMeasuredHeight();
    }

    public boolean isReadyForPullStart() {
        // True at the top, provided GestureUtil's nested content does not want the gesture.
        return getScrollY() == 0 && !GestureUtil.isChildNeedInterceptTouchEvent();
    }

    /**
     * 处理child分发过来的触摸事件
     *
     * @return 返回parent对于child的偏移量
     */
    public float handleChildDispatchedTouchEvent(MotionEvent ev) {
        // Any child-dispatched event marks a DOWN snap and requests one. Moves scroll this
        // container by the change in raw Y, and up starts a fling from the tracked velocity.
        mAnimDirection = DIRECTION.DOWN;

        int actionMasked = ev.getAction() & MotionEventCompat.ACTION_MASK;
        DebugLog.d("xixitest", "handleChildDispatchedTouchEvent mAnimDirection:" + mAnimDirection + " , temp : " + actionMasked);
        startUpOrDown();

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isFirstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取当前最新的偏移y
                float newDownY = ev.getRawY();
                // Positive when the finger moves up, matching getDeltaY's sign.
                float dy = mChildLastMotionY - newDownY;
                // 避免双手指滑动问题
                if (dy < -100) {
                    // A jump of more than 100 px downward between events is treated as a fresh
                    // start, so the jump itself is not applied.
                    isFirstMove = true;
                }

                mChildLastMotionY = newDownY;

                if (isFirstMove) {
                    // The first move only seeds a new tracker and the raw Y; returning 0 means
                    // nothing is scrolled for this event.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                    }
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mChildLastMotionY = ev.getRawY();
                    isFirstMove = false;
                    return 0;
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                }
                // Returns dy when the move stayed within the range, and 0 when it hit a bound.
                dy = fakeDrag(dy);

                return dy;
            case MotionEvent.ACTION_UP:
                isFirstMove = true;
                // 松手时按速度展示惯性
                if (mVelocityTracker != null) {
                    // Same fling start as in onTouchEvent: the sign sets mDirection, and the
                    // baseline is set before computeScroll runs.
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    if (INVALID_POINTER == mActivePointerId) {
                        mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                    }
                    int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                    mActivePointerId = INVALID_POINTER;
                    float initialVelocity = -velocityTracker.getYVelocity(pointerIndex);
                    if (Math.abs(initialVelocity) > mMinimumVelocity) {
                        mDirection = initialVelocity > 0 ? DIRECTION.UP : DIRECTION.DOWN;
                        fling((int) initialVelocity);
                        mLastScrollerY = getScrollY();
                        mScroller.computeScrollOffset();
                        invalidate();
                    }
                }
                endDrag();
                isTouchEventFromChild = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                isFirstMove = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isFirstMove = true;
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Resets child-gesture tracking, drag flags, any running fling and the tracker, so the next
     * gesture starts from nothing.
     */
    public void reInitParentState() {
        isFirstMove = true;
        endDrag();
        endFling();

        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Clears both drag flags and releases the tracker; the next gesture obtains a new one.
     */
    private void endDrag() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;

        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size set by super is replaced right after with the default size from the specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); // 测量自己

        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();
        // For example, height 1200 caps the gutter at 120, so a 48 px default gutter is kept.
        final int maxGutterSize = measuredHeight / 10;
        mGutterSize = Math.min(maxGutterSize, mDefaultGutterSize);


        final int childWidthSize = measuredWidth - getPaddingLeft() - getPaddingRight();
        final int childHeightSize = measuredHeight - getPaddingTop() - getPaddingBottom();

        mChildWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

        final int size = getChildCount();
        for (int i = 0; i < size; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // The head gets an unspecified height so it takes its natural height, which can
                // exceed the container; other children are given the container's content size
                // exactly.
                switch (i) {
                    case 0:
                        final int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                                MeasureSpec.AT_MOST);
                        final int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
                                MeasureSpec.UNSPECIFIED);
                        child.measure(childWidthSpec, childHeightSpec);
                        break;
                    default:
                        child.measure(mChildWidthMeasureSpec, childHeightMeasureSpec);
                        break;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stacks the children: the head at the top, and each later child below it at the
        // container's full measured height. For example, with no padding, a 900 px head and a 1600
        // px view place child 1 from 900 to 2500.
        final int count = getChildCount();

        int paddingLeft = getPaddingLeft();

        int xpos = paddingLeft;

        int paddingTop = getPaddingTop();
        int ypos = paddingTop;

        final int height = getMeasuredHeight();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                xpos = paddingLeft;

                switch (i) {
                    case 0:
                        int lpLeft = xpos;
                        int childHeight = child.getMeasuredHeight();
                        int childTop = paddingTop;
                        ypos = paddingTop;
                        child.layout(lpLeft, childTop, lpLeft + child.getMeasuredWidth(), ypos + childHeight);
                        ypos += childHeight;
                        break;
                    default:
                        lpLeft = xpos;
                        childHeight = height;
                        childTop = ypos;
                        child.layout(lpLeft, childTop, lpLeft + child.getMeasuredWidth(), ypos + childHeight);
                        ypos += childHeight;
                        break;
                }
            }
        }

        mFirstLayout = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
        // Registers with the EventBus only once, and unregisters on detach, so the bus keeps no
        // reference after the view leaves the window.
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

    /**
     * True when a drag starts near an edge and moves away from it; for example, gutter 48 and y 30
     * moving down.
     */
    private boolean isGutterDrag(float y, float dy) {
        return (y < mGutterSize && dy > 0) || (y > getHeight() - mGutterSize && dy < 0);
    }

    /**
     * Hit-tests children from topmost to bottom in this group's scrolled coordinates, then
     * recurses with the point translated into each child. The root call passes checkV false, so
     * only descendants are asked; a positive dy (finger moving down) asks whether a view can
     * scroll toward its top.
     */
    protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance
            // first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dy, x + scrollX - child.getLeft(), y
                        + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }

    /**
     * @return 当内部可见范围可见的view为索引为0的VIEW的时候，所有的TOUCH事件都由自己接收
     */
    public boolean isNeedInterceptTouchEvent() {
        // True while any part of the head is still visible, that is, while the scroll position is
        // below the head's height.
        boolean ret = false;
        int scrollY = getScrollY();
        if (getChildCount() > 0) {
            int child0MH = getChildAt(0).getMeasuredHeight();
            DebugLog.d("xixitest", "isNeedInterceptTouchEvent > child0MH: " + child0MH + " , scrollY: " + scrollY);
            ret = child0MH > scrollY;
        }
        return ret;
    }

    public void onEventMainThread(OverScrollEvent event) {
    }

    /**
     * The fling range is 0 to twice the head's height. scrollTo caps the actual scroll at the
     * head's height, and computeScroll passes the rest of an upward fling on to the content once
     * the head is fully scrolled out.
     */
    public void fling(int velocityY) { // 通过它的fling，来操作scroller
        if (getChildCount() > 0) {
            int height = getChildAt(0).getHeight();
            mScroller.fling(0, getScrollY(), // start
                    0, velocityY, // velocities
                    0, 0, // x
                    0, Math.max(0, height * 2)); // y
            postInvalidate();
        }
    }

    /**
     * Forces the scroller finished only when it is running; the current position is left where it
     * is.
     */
    public void endFling() { // 停止fling
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mScroller.forceFinished(true);
        }
    }

    // disptach into child's view during  touch event occurring
    private void dispatchFromParentToChild(MotionEvent ev) {
        // Routes the raw event to the mediator, or to GestureUtil when none is set.
        if (mMedicator != null) {
            mMedicator.onTouchEvent(ev);
        } else {
            GestureUtil.dispatchTouchEvent(ev);
        }

    }

    /**
     * Asks the same target that dispatch routes to, so the test and the dispatch always agree.
     */
    private boolean isChildNeedInterceptTouchEvent() {
        if (mMedicator != null) {
            return mMedicator.isEnabled();
        } else {
            return GestureUtil.isChildNeedInterceptTouchEvent();
        }
    }

    /**
     * Passes only a vertical delta, for paths that scroll the content without sending an event.
     */
    private void dispatchFromParentToChildDeltaY(float deltaY) {
        if (mMedicator != null) {
            mMedicator.onScale(deltaY);
        } else {
            GestureUtil.dispatchDeltaY(deltaY);
        }
    }

    //一些其他的逻辑方法实现

    enum DIRECTION {
        UP, DOWN
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getScrollerVelocity(int distance, int duration) {
        // On API 14 and later, it returns the scroller's current velocity. Below that, it returns
        // average distance per ms over the remaining time.
        if (mScroller == null) return 0;
        int currVelocityInt = 0;
        if (sysVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            float velocity = mScroller.getCurrVelocity();
            currVelocityInt = (int) velocity;
        } else {
            currVelocityInt = distance / duration;
        }
        return currVelocityInt;
    }

    /**
     * Ease-out curve 1 + (t − 1)^5; for example, t 0.5 gives 0.96875, so most of the movement
     * happens early.
     */
    static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float paramFloat) {
            return 1.0f + ((paramFloat = paramFloat - 1.0f) * (paramFloat * (paramFloat * (paramFloat * paramFloat))));
        }
    };
}
