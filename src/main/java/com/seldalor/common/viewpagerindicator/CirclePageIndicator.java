/*
 * Draws one dot per counted page of a bound ViewPager and follows the pager by registering itself
 * as the pager's page change listener. Each callback updates currentPage and is then passed on to
 * the optional listener from setOnPageChangeListener. The dot count is read from the adapter on
 * every measure and draw, so notifyDataSetChanged must follow any change in the count. When a
 * next-page listener is set, onPageScrollStateChanged watches for the chosen state on the final
 * page, sends the pager back one page and then calls the listener.
 */
package com.seldalor.common.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one a page, the current page's dot filled white. With
 * a(pager, state, listener) the pager's last page is a "next" page: it gets no dot, and a swipe
 * onto it runs the listener and turns the pager back to the page before it.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Told when a swipe lands on the "next" page.
     */
    public interface a {
        void a();
    }

    /**
     * One Paint is shared by all dots; its colour is reset before each circle.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private a nextPageListener;
    /**
     * Scroll state that triggers the next-page callback; it is read only while nextPageListener is
     * set.
     */
    private int nextPageState;
    /**
     * Pages and dots share indices, so while the pager shows the dotless next page, no dot is
     * highlighted.
     */
    private int currentPage;
    private final float radius;
    private final float gap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled by screen density: at density 2 a dot has a 6 px radius and
        // neighbours are 12 px apart, edge to edge.
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the old pager first, so only the new pager moves the dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Takes the pager's current page at once, since no onPageSelected arrives for a page that
        // is already showing; requestLayout then resizes the view for the new count.
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    /**
     * Sets the pager whose last page is a "next" page. When the pager reaches scroll state
     * nextPageState (a ViewPager.SCROLL_STATE_ value; 2 is settling) on that page, the listener
     * runs.
     */
    public void a(ViewPager pager, int nextPageState, a listener) {
        this.nextPageListener = listener;
        this.nextPageState = nextPageState;
        // The listener is stored before setViewPager runs, so its requestLayout already measures
        // one dot fewer.
        setViewPager(pager);
    }

    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // Set directly as well, so the highlight moves even when no pager is bound.
        currentPage = item;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Zero with no pager or no adapter, which leaves the view only as wide as its padding.
     */
    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private int getDotCount() {
        int count = getPageCount();
        // With a next-page listener the last page has no dot, so 5 pages give 4 dots; an empty
        // adapter stays at 0 rather than -1.
        return nextPageListener != null && count > 0 ? count - 1 : count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getDotCount();
        // Each dot is 2·radius wide, with a gap between neighbours: 4 dots at radius 6 and gap 12
        // px take 4·12 + 3·12 = 84 px, plus padding. resolveSize lets the parent's spec cap or fix
        // that width.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        // A single page shows no dot, and nothing is drawn when there are none.
        if (count <= 1) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * gap;
        // The row is centred on the full view width, ignoring padding; left is the first dot's
        // centre, one radius in.
        float left = (getWidth() - total) / 2 + radius;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The other dots are white at 0x66 alpha, about 40 percent opacity.
            paint.setColor(i == currentPage ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(left + i * (2 * radius + gap), centerY, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int count = getPageCount();
        // Fires only with a listener set, at the chosen state, with at least two pages and the
        // pager on its last page; one page has no earlier page to return to.
        if (nextPageListener != null && state == nextPageState && count > 1
                && viewPager.getCurrentItem() == count - 1) {
            // The pager is turned back before the listener runs, so the listener sees it on the
            // page before the last.
            viewPager.setCurrentItem(count - 2);
            nextPageListener.a();
        }
        // Forwarded for every state, including the one that fired the callback.
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
