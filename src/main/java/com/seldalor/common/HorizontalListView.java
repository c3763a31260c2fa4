/*
 * Makes an AdapterView that asks its adapter for a new view for every item on each data change and
 * lays them out side by side. Scrolling is tracked in one offset: layout places children shifted
 * left by it, and drags, flings and setSelection all go through scrollToOffset, which clamps the
 * offset between 0 and maxOffset and moves the children by the difference instead of laying them
 * out again. A GestureDetector fed from dispatchTouchEvent turns touches into drags, flings and
 * item clicks, and the Scroller drives flings through computeScroll.
 */
package com.seldalor.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out in one row and scrolls them sideways. It holds a view
 * for every item, which suits the short rows it shows (coupons, stickers, medals, heads).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * How far the row is scrolled left, in pixels: 0 shows the first item at the left padding, and
     * the value never leaves the range 0 to maxOffset.
     */
    private int scrollOffset;
    /**
     * The largest useful offset, set in each layout pass from the width of all children.
     */
    private int maxOffset;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * Any change or invalidation of the data rebuilds every child; the scroll offset is kept, and
     * the next layout clamps it if the content got shorter.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling. Returning true from onDown lets the detector
                // treat the rest of the gesture as a drag or fling.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // shows items further right.
                scrollToOffset(scrollOffset + (int) distanceX);
                // Keeps a parent, such as a vertical list, from taking over the gesture once the
                // row starts dragging.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a finger moving left has a negative velocity but
                // must raise the offset; the fling's bounds keep it between 0 and maxOffset.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // The child index is used as the adapter position, which holds because
                        // every item has exactly one child, added in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the previous adapter first, so its later changes no longer rebuild this
        // row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts scrolled to the first item.
        scrollOffset = 0;
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Scrolls so that the item's left edge sits at offset getLeft() + scrollOffset; positions
        // outside the children are ignored.
        if (position >= 0 && position < getChildCount()) {
            scrollToOffset(getChildAt(position).getLeft() + scrollOffset);
        }
    }

    /**
     * Throws away all children and asks the adapter for new views, passing null so no view is
     * reused. The InLayout calls skip a layout request per child, and the single requestLayout at
     * the end takes their place.
     */
    private void reset() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without params get full height and their own width.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children may be at most as tall as this view when a height is given, and any height they
        // like otherwise.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A positive width or height in the params is used exactly; anything else, including
            // MATCH_PARENT, lets the child pick its own size.
            int widthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(widthSpec, heightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // Without an exact height the row is as tall as its tallest item plus the vertical
        // padding.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : tallest + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lays children out from the left padding minus the offset, so a row scrolled by 100
        // starts its first item 100 pixels left of the padding.
        int x = getPaddingLeft() - scrollOffset;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(x, getPaddingTop(), x + width, getPaddingTop() + child.getMeasuredHeight());
            x += width;
            contentWidth += width;
        }
        // The scrollable distance is the content plus padding minus the visible width, never below
        // 0. Content 800 wide in a 300-wide row without padding gives 500.
        maxOffset = Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - (right - left));
        // Pulls the offset back when the content has shrunk below it, for example after the data
        // changed.
        if (scrollOffset > maxOffset) {
            scrollToOffset(maxOffset);
        }
    }

    private void scrollToOffset(int offset) {
        int target = Math.max(0, Math.min(offset, maxOffset));
        // dx is the pixel shift for the children: going from offset 100 to 150 gives -50, moving
        // every child 50 pixels left.
        int dx = scrollOffset - target;
        if (dx != 0) {
            scrollOffset = target;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs while the Scroller is flinging; each step moves the row to the fling's position and
        // asks for the next frame.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The row scrolls and reports item clicks whatever its children do with the touch.
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector always sees the event, and the event counts as handled if either the
        // detector or a child took it, so the row keeps receiving the rest of a gesture it
        // started.
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
