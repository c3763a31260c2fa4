/*
 * Wraps one list row so it can carry either a header view above the item or a divider drawable in
 * its place. setContent swaps in the item, header and divider, and detaches a recycled item from
 * any other parent first. onMeasure stacks the header height, or the divider height when there is
 * no header, on top of the item height at the full given width. onLayout then places the header or
 * divider strip at the top and the item below it, and records that offset in itemTop. dispatchDraw
 * paints the divider over the strip once the children are drawn.
 */
package com.seldalor.base.view.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * List view item, a wrapper containing all other views and controlling size and position with drawable divider's as
 * well as header views.
 */
public class WrapperView extends ViewGroup {
    public View item;
	public View header;
	Drawable divider;
    int dividerHeight;
    /**
     * Y offset where the item starts, set by onLayout: the header height, the divider height, or
     * 0.
     */
    int itemTop;

	public WrapperView(Context context) {
		super(context);
	}
    public boolean hasHeader(){
        return header != null ;
    }
    public View getItem() {
        return item;
    }

    public View getHeader(){
		return header;
    }

    /**
     * The item is required, while the header and divider may be null. Each part is only swapped
     * when the passed reference differs, so rebinding the same views does no view-tree work. A new
     * divider calls invalidate because it is drawn in dispatchDraw, not as a child.
     */
    public void setContent(View item, View header, Drawable divider, int dividerHeight) {
        if (item == null) {
            throw new NullPointerException("List view item must not be null.");
        }
        if (this.item != item) {
            removeView(this.item);

            this.item = item;

            // a recycled item may still be attached to another wrapper
            ViewParent parent = this.item.getParent();
            if (parent != null && parent != this && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(item);
            }

            addView(item);
        }
        if (this.header != header) {
            if (this.header != null) {
                removeView(this.header);
            }
            this.header = header;
            if (header != null) {
                addView(header);
            }
        }
        if (this.divider != divider) {
            this.divider = divider;
            this.dividerHeight = dividerHeight;
            invalidate();
        }
    }
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children always get exactly the parent's width, and only heights are summed. Example: a
		// 40 px header and a 60 px item measure 100; no header, a 1 px divider and a 60 px item
		// measure 61.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
        final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		if (header != null) {
            final ViewGroup.LayoutParams lp = header.getLayoutParams();
            // A positive fixed header height is enforced exactly; wrap or match parent lets the
            // header choose its height under UNSPECIFIED.
            if (lp != null && lp.height > 0) {
                final int headerHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                header.measure(widthSpec, headerHeightSpec);
            } else {
                header.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
			height += header.getMeasuredHeight();
		} else if (divider != null && item.getVisibility() != View.GONE) {
            height += dividerHeight;
        }
        final ViewGroup.LayoutParams lp = item.getLayoutParams();
        // A GONE item is still measured, at zero height, and adds nothing. Any lp.height of 0 or
        // more counts as a fixed height here.
        if (item.getVisibility() == View.GONE) {
            item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else if(null != lp && lp.height >= 0) {
            final int heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            item.measure(widthSpec, heightSpec);
            height += item.getMeasuredHeight();
        } else {
            item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = 0;
        int top = 0;
        final int width = getWidth();
        final int height = getHeight();
		// Children are placed from 0 in parent-relative coordinates, and l and t are not used. The
		// item fills everything below the top strip.
		if (header != null) {
			int headerHeight = header.getMeasuredHeight();
            top += headerHeight;
			header.layout(left, 0, width, top);
            itemTop = top;
            item.layout(left, top, width, height);
        } else if(this.divider != null){
            int divheight = dividerHeight;
            top += divheight;
            // The divider is not a child view, so its bounds must be set here for dispatchDraw to
            // paint it at the top.
            divider.setBounds(left, 0, width, divheight);
            itemTop = top;
            item.layout(left, top, width, height);
        }else{
            itemTop = top;
            item.layout(left, top, width, height);
        }
    }

	@Override
    protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after super so it sits above the children. The conditions match onMeasure, so the
		// divider only shows where space was reserved. Before Honeycomb the canvas is clipped to
		// the strip.
		if (header == null && divider != null && item.getVisibility() != View.GONE) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				canvas.clipRect(0, 0, getWidth(), dividerHeight);
			}
			divider.draw(canvas);
		}
	}
}
