/*
 * Moves the header child up by as far as the content has scrolled, capped so that the header's
 * last child stays in view. Every scroll in the window's view tree calls followContent. onLayout
 * measures the header and its sticking part, stores both, reports them and positions the header
 * again. headerHeight stays -1 until the first measurement, and followContent does nothing before
 * then.
 */
package com.seldalor.base.view.stickhead.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Lays a header over scrolling content. The first child is the content, which leaves room for the
 * header at its top; the second is the header, whose last child sticks. As the content scrolls
 * the header moves up with it until only the sticking part shows.
 */
public class StickHeaderLayout extends FrameLayout {

    public interface OnStickHeaderListener {
        void onHeaderHeightMeasured(int headerHeight, int stickHeight);

        void onHeightChanged(int height);

        void onTranslationYChanged(float translationY);
    }

    /**
     * Optional; every callback is skipped while it is null.
     */
    private OnStickHeaderListener listener;
    /**
     * -1 means not yet measured. Since no real height equals -1, setting it back to -1 forces the
     * next onLayout to measure and report again.
     */
    private int headerHeight = -1;
    private int stickHeight = -1;

    /**
     * Fires for any scroll in the window's view tree, not only this layout's content.
     * followContent copes with calls that change nothing because it only acts when the translation
     * differs.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            followContent();
        }
    };

    public StickHeaderLayout(Context context) {
        super(context);
    }

    public StickHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStickHeaderListener(OnStickHeaderListener listener) {
        this.listener = listener;
        headerHeight = -1;
        requestLayout();
    }

    /**
     * Measures the header again and puts it where the content's scroll has it.
     */
    public void refreshLayout() {
        // Dropping the stored height makes the next onLayout treat the header as changed, so it
        // reports the heights and moves the header again.
        headerHeight = -1;
        requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                followContent();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    private View getHeader() {
        // The header is the second child; with fewer than two children the layout leaves
        // everything where it is.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View header = getHeader();
        if (header == null) {
            return;
        }
        int height = header.getMeasuredHeight();
        // The sticking part is the header's last child. A header that has no children sticks
        // nothing and can scroll fully away.
        int stick = 0;
        if (header instanceof ViewGroup && ((ViewGroup) header).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) header;
            stick = group.getChildAt(group.getChildCount() - 1).getMeasuredHeight();
        }
        // Reports and repositions only when a height has changed, so a relayout with the same
        // sizes does no work.
        if (height != headerHeight || stick != stickHeight) {
            headerHeight = height;
            stickHeight = stick;
            if (listener != null) {
                listener.onHeaderHeightMeasured(headerHeight, stickHeight);
            }
            followContent();
        }
    }

    private void followContent() {
        View header = getHeader();
        if (header == null || headerHeight < 0) {
            return;
        }
        int scrolled = contentScrollOffset(getChildAt(0));
        // Example: with a 300px header, a 100px sticking part and 150px scrolled, the header moves
        // up 150px. At 500px scrolled it stops at 200px, leaving the last 100px showing.
        float translationY = -Math.min(scrolled, Math.max(0, headerHeight - stickHeight));
        if (translationY != header.getTranslationY()) {
            header.setTranslationY(translationY);
            if (listener != null) {
                listener.onTranslationYChanged(translationY);
                // The visible height is headerHeight plus the negative translation: 300 + (-200) =
                // 100.
                listener.onHeightChanged((int) (headerHeight + translationY));
            }
        }
    }

    /**
     * How far the first list inside the content has scrolled from its top.
     */
    private static int contentScrollOffset(View view) {
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).computeVerticalScrollOffset();
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getChildCount() == 0) {
                return 0;
            }
            // Once a row past the first is at the top, the offset counts as unbounded and the
            // header fully collapses. Otherwise the offset is how far the first row's top sits
            // above the list.
            return list.getFirstVisiblePosition() > 0 ? Integer.MAX_VALUE : -list.getChildAt(0).getTop();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                int offset = contentScrollOffset(group.getChildAt(i));
                // Searches children depth-first and takes the first nonzero offset, so a list
                // still at its top does not end the search.
                if (offset != 0) {
                    return offset;
                }
            }
        }
        // Falls back to the view's own scrollY, which a ScrollView updates as it scrolls. A null
        // view counts as not scrolled.
        return view != null ? view.getScrollY() : 0;
    }
}
