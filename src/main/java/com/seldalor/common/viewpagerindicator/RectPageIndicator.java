/*
 * Draws one bar per adapter page of a bound ViewPager and follows the pager by registering itself
 * as the pager's page change listener. Each callback updates the highlighted index and then goes
 * to the optional listener set with setOnPageChangeListener. The page count is read from the
 * adapter on every measure and draw, so notifyDataSetChanged must follow any change in the count.
 * Unlike CirclePageIndicator, every page gets a mark, and both colours can be set.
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
 * A row of small bars under a ViewPager, one a page, the current page's bar in the select colour.
 */
public class RectPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * The defaults are white at 0x66 alpha for the other pages and opaque white for the current
     * page; both setters redraw at once.
     */
    private int normalColor = 0x66FFFFFF;
    private int selectColor = Color.WHITE;
    private final float barWidth;
    private final float barHeight;
    private final float gap;

    public RectPageIndicator(Context context) {
        this(context, null);
    }

    public RectPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Bars are 12 by 2 dp with 4 dp between them; at density 3 that is 36 by 6 px, with 12 px
        // gaps.
        barWidth = 12 * density;
        barHeight = 2 * density;
        gap = 4 * density;
    }

    public void setViewPager(ViewPager pager) {
        // Unhooks from the previous pager, so only the new one moves the highlight.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Reads the current page at once, since no onPageSelected arrives for a page that is
        // already showing.
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    /**
     * Width and bars follow a new count only after this asks for a fresh measure and draw.
     */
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

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    private int getPageCount() {
        // Zero with no pager or no adapter; the view then measures as its padding alone.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // For example, 5 bars of 36 px with 4 gaps of 12 px give 180 + 48 = 228 px, plus padding;
        // resolveSize lets the parent's spec cap or fix this.
        int width = (int) (count * barWidth + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) barHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // Nothing is drawn for one page or for none.
        if (count <= 1) {
            return;
        }
        float total = count * barWidth + (count - 1) * gap;
        // The bars are centred in the full width and height, ignoring padding.
        float left = (getWidth() - total) / 2;
        float top = (getHeight() - barHeight) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? selectColor : normalColor);
            // Each bar starts one bar width plus one gap after the previous bar.
            float x = left + i * (barWidth + gap);
            canvas.drawRect(x, top, x + barWidth, top + barHeight, paint);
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
        // onPageScrolled leaves the highlight alone; it moves only when a page is selected.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
