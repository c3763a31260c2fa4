/*
 * A LinearLayout that draws a vertical line along its right edge, with settable color and stroke
 * width, that can be switched off.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RightLineLinearLayout extends LinearLayout {

    private float lineHeight = 1;
    private int lineColor = Color.parseColor("#e0e0e0");
    private boolean showLine = true;
    private Paint paint = new Paint();


    public RightLineLinearLayout(Context context) {
        this(context, null);
    }


    public RightLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this a layout with no background skips onDraw, and the line is never drawn.
        setWillNotDraw(false);
        // The paint is set up here. Later setLineColor and setLineHeight calls update its color
        // and stroke width.
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showLine) {
            // The line is drawn half a stroke inside the right edge so it stays within the view.
            // For example, width 100 and lineHeight 2 draw at x = 99, covering 98 to 100. A zero
            // width uses an offset of 1.
            double offset=(lineHeight/2.0)==0?1.0:(lineHeight/2.0);
            canvas.drawLine((float) (this.getWidth()-offset), 0,
                    (float) (this.getWidth()-offset), this.getHeight(), paint);
        }

    }


    /**
     * lineHeight is the line's stroke width. This setter does not invalidate, so the change shows
     * on the next redraw.
     */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        paint.setStrokeWidth(lineHeight);
    }


    public void setLineColor(String color) {
        this.lineColor = Color.parseColor(color);
        paint.setColor(lineColor);
        invalidate();
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        paint.setColor(color);
        invalidate();
    }


    /**
     * Applies on the next redraw, since no invalidate is requested.
     */
    public void setShowOrHideLine(boolean showOrHideLine) {
        this.showLine = showOrHideLine;
    }

}
