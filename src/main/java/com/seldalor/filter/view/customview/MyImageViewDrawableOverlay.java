/*
 * Keeps an ordered list of placed stickers, drawn first to last so later ones lie on top, and one
 * selected sticker whose frame is drawn over all of them. Touch handling follows gesture order:
 * ACTION_DOWN deletes through the mark or picks the target, an extra finger records a spacing,
 * moves translate or rescale the selection, and a lifted finger re-anchors the drag. Callers add
 * stickers and set the selection from outside; removal happens here and is reported through
 * OnHighlightRemovedListener.
 */
package com.seldalor.filter.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lies over a photo and holds the stickers placed on it. A touch selects the topmost sticker under
 * it, a drag moves it, two fingers resize it, and a tap on the delete mark of the selected one
 * removes it.
 */
public class MyImageViewDrawableOverlay extends View {

    public interface OnHighlightRemovedListener {
        /**
         * Called after the sticker is out of the list and a redraw has been requested, so the
         * listener already sees the overlay without it.
         */
        void onHighlightRemoved(MyHighlightView highlightView);
    }

    /**
     * Gives both drawing order and stacking order: the last element is drawn on top and is the
     * first one hit-tested.
     */
    private final List<MyHighlightView> highlightViews = new ArrayList<MyHighlightView>();
    private MyHighlightView selected;
    private OnHighlightRemovedListener removedListener;
    /**
     * lastX and lastY hold the previous touch point for drag deltas. lastSpacing holds the
     * previous distance between two fingers, with 0 meaning no usable spacing yet.
     */
    private float lastX;
    private float lastY;
    private float lastSpacing;

    public MyImageViewDrawableOverlay(Context context) {
        super(context);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes take effect on the next redraw.
     */
    public List<MyHighlightView> getHighlightViews() {
        return highlightViews;
    }

    public void addHighlightView(MyHighlightView highlightView) {
        highlightViews.add(highlightView);
        invalidate();
    }

    public void setSelectedHighlightView(MyHighlightView highlightView) {
        selected = highlightView;
        invalidate();
    }

    public void setOnHighlightRemovedListener(OnHighlightRemovedListener listener) {
        this.removedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (MyHighlightView highlightView : highlightViews) {
            highlightView.draw(canvas);
        }
        if (selected != null) {
            selected.drawSelection(canvas);
        }
    }

    /**
     * Distance between the first two pointers; call it only while at least two are down, since
     * index 1 must exist.
     */
    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the selected sticker shows its mark, so only it can be deleted. The check
                // comes before hit testing so that a tap on the mark is not taken as selecting
                // whatever lies beneath.
                if (selected != null && selected.isOnDeleteMark(x, y)) {
                    MyHighlightView removed = selected;
                    highlightViews.remove(removed);
                    selected = null;
                    invalidate();
                    if (removedListener != null) {
                        removedListener.onHighlightRemoved(removed);
                    }
                    return true;
                }
                selected = null;
                // Walks from the end so that the topmost of overlapping stickers wins.
                for (int i = highlightViews.size() - 1; i >= 0; i--) {
                    if (highlightViews.get(i).contains(x, y)) {
                        selected = highlightViews.get(i);
                        break;
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                // A touch beside every sticker is left to the pager under the overlay.
                return selected != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the starting spacing for the pinch; without it, the first move would
                // compare against a stale or zero value.
                if (event.getPointerCount() >= 2) {
                    lastSpacing = spacing(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    // Keeps the parent from taking over the gesture once a sticker is being moved
                    // or resized.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getPointerCount() >= 2) {
                        float spacing = spacing(event);
                        // A zero lastSpacing, as after a lifted finger, skips one step and only
                        // records the spacing. Otherwise the ratio drives the scale: fingers going
                        // from 100 to 150 px apart enlarge the sticker by 1.5.
                        if (lastSpacing > 0) {
                            selected.scaleBy(spacing / lastSpacing);
                        }
                        lastSpacing = spacing;
                    } else {
                        // With one finger, moves by how far pointer 0 went since the last event.
                        selected.moveBy(x - lastX, y - lastY);
                    }
                    // Updated in the two-finger case too, so returning to one finger drags from
                    // the current point.
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on moving the sticker from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                // Cleared so the next two-finger move does not scale against the spacing from
                // before the finger left.
                lastSpacing = 0;
                return true;
            default:
                // ACTION_UP and all other actions are consumed; the selection stays until the next
                // ACTION_DOWN.
                return true;
        }
    }
}
