/*
 * A custom view that draws pull progress as a square outline with an inner fill that fades in,
 * plus a small circle that drops down as the pull nears completion. onPull is the only input: it
 * stores the scale and requests a redraw, and onDraw maps that scale to the fill's alpha and the
 * circle's height. The other LoadingLayout members are empty or return 0. Without an exact size,
 * the view measures as 48 dp on each side.
 */
package com.seldalor.base.view.pulltorefresh.internal2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.LoadingLayout;

public class JazzyLoadingView extends View implements LoadingLayout {
    /**
     * These pixel sizes are computed in field initializers, which run after the View constructor,
     * so getContext is already set.
     */
    private final int strokeWidth = UIUtil.dip2px(getContext(),2);
    private final int frameColor = Color.parseColor("#242424");
    private final int circleRadius = UIUtil.dip2px(getContext(), 2.5);
    private final int circleColor = Color.parseColor("#991f33");
    private final int fillColor = Color.parseColor("#991f33");
    private final int boxSize = UIUtil.dip2px(getContext(), 17);
    private final int circleMinY = UIUtil.dip2px(getContext(), 15);
    private final int circleMaxY = UIUtil.dip2px(getContext(), 24);
    private Paint strokeFillPaint;
    private RectF frameRect;
    private RectF innerRect;
    private Paint framePaint;
    private Paint circlePaint;
    private int viewWidth;
    Interpolator interpolator;

    /**
     * The latest pull fraction, 0 until onPull is first called; it is not clamped here, and onDraw
     * clamps what it derives.
     */
    private float scale;

    public JazzyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public JazzyLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(strokeWidth);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        strokeFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokeFillPaint.setColor(fillColor);

        frameRect = new RectF(0, 0, boxSize, boxSize);
        // The inner fill spans the box width inside half the stroke width and from 11 dp down to
        // the bottom stroke. It is a lower band that fills in as the pull grows; strokeWidth/2
        // uses integer division.
        innerRect = new RectF(strokeWidth/2, UIUtil.dip2px(getContext(), 11), boxSize - strokeWidth/2, boxSize - strokeWidth/2);

        interpolator = new DecelerateInterpolator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // viewWidth is set in onMeasure; before the first measure pass, 48 dp is used instead.
        int width = viewWidth > 0 ? viewWidth :UIUtil.dip2px(getContext(),48);
        // The box is centred horizontally, with its bottom 5 dp above y = width, which assumes a
        // square view. At 48 dp the box top sits at 48 − 5 − 17 = 26 dp.
        canvas.translate(width/2 - boxSize/2, width - UIUtil.dip2px(getContext(),5) - boxSize);
        canvas.drawRect(frameRect, framePaint);

        // The alpha rises linearly from scale 0.2 to 1.0 and is then clamped to 0..255. For
        // example, 0.2 gives 0, 0.6 gives 127 and 1.0 or more gives 255.
        int alpha = (int) (255.0 * (scale - 0.2) * (1 / 0.8));
        if (alpha > 255) {
            alpha = 255;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        strokeFillPaint.setAlpha(alpha);
        canvas.drawRect(innerRect, strokeFillPaint);
        // restore runs before the circle, so the circle uses untranslated view coordinates:
        // horizontally centred, with its y taken directly from getCirclePositionY.
        canvas.restore();
        canvas.drawCircle(width / 2, getCirclePositionY(), circleRadius, circlePaint);
    }

    private float getCirclePositionY(){
        // Only the last 30% of the pull moves the circle: scale 0.7 gives 0, 0.85 gives 0.5 and
        // 1.0 or more gives 1. The default DecelerateInterpolator turns 0.5 into 0.75, placing the
        // circle at 15 + 9 × 0.75 = 21.75 dp.
        float percent = (scale - 0.7f) * (1 / 0.3f);
        if(percent < 0){
            percent = 0;
        }
        if(percent > 1){
            percent = 1;
        }
        float afterPercent = interpolator.getInterpolation(percent);
        return circleMinY + (circleMaxY - circleMinY) * afterPercent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width is cached for onDraw, which centres and places the drawing from it.
        viewWidth = measureDimension(widthMeasureSpec);
        setMeasuredDimension(viewWidth, measureDimension(heightMeasureSpec));
    }

    private int measureDimension(int measureSpec) {
        int result =0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the given size. Otherwise the size is 48 dp, capped by the limit under
        // AT_MOST; UNSPECIFIED gets the full 48 dp.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = UIUtil.dip2px(getContext(),48);

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {

    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {

    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {

    }

    @Override
    public void setRefreshingLabel(CharSequence label) {

    }

    @Override
    public void setReleaseLabel(CharSequence label) {

    }

    public void setTextTypeface(Typeface tf) {

    }

    @Override
    public int getContentSize() {
        // Reports no content size, so this view adds nothing to any size a caller derives from it.
        return 0;
    }

    @Override
    public void reset() {

    }

    @Override
    public void setWidth(int width) {

    }

    @Override
    public void setHeight(int height) {

    }

    @Override
    public void pullToRefresh() {

    }

    @Override
    public void releaseToRefresh() {

    }

    @Override
    public void onPull(float scale) {
        // invalidate schedules onDraw, which reads the stored scale; several calls before one
        // frame draw only the last value.
        this.scale = scale;
        invalidate();
    }

    @Override
    public void refreshing() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void hide() {

    }
}
