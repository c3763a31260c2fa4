/*
 * Draws a spinning loading ring: a translucent dark circle with a white 100-degree arc whose start
 * angle rotates. onMeasure fixes the ring size to the smaller measured side. startAnimation drives
 * a looping animator that updates sweepAngle and invalidates the view, so onDraw redraws the arc
 * at the new angle. stopAnimation halts it and leaves the arc at its last angle.
 */
package com.seldalor.strictselect.multistate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LVCircularRing extends View {
    private Paint paint;
    /**
     * Side length of the square region drawn from the top-left corner, set in onMeasure; it stays
     * 0 until the first measure.
     */
    private float circleSize = 0;
    private float strokeInset = 0;
    private float sweepAngle=0;
    ValueAnimator animator;
    RectF arcBounds=new RectF();

    public LVCircularRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public LVCircularRing(Context context) {
        this(context, null);
    }

    public LVCircularRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the ring fits into the smaller of the two measured sides
        if (getMeasuredWidth() > getMeasuredHeight()) {
            circleSize = getMeasuredHeight();
        }
        else {
            circleSize = getMeasuredWidth();
        }
        // Insets the circle and arc so the stroke, which is 8 wide and centred on the path, is not
        // clipped at the edges.
        strokeInset = 5f;
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        paint.setColor(Color.argb(150, 0, 0, 0));
        // For a circleSize of 100 the circle is centred at (50, 50) with radius 45.
        canvas.drawCircle(circleSize / 2, circleSize / 2, circleSize / 2 - strokeInset, paint);
        paint.setColor(Color.WHITE);
        arcBounds = new RectF(strokeInset, strokeInset, circleSize - strokeInset, circleSize - strokeInset);
        // sweepAngle is used as the arc's start angle; the sweep is always 100 degrees.
        canvas.drawArc(arcBounds, sweepAngle, 100, false, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8f);
    }

    public void startAnimation(){
        // Stopping first keeps a second call from leaving an older animator still updating the
        // view.
        stopAnimation();
        createAnimator(0, 1, 1000);
    }

    public void stopAnimation() {
        if(animator!=null){
            this.clearAnimation();
            // The repeat count is zeroed before cancel and end, so the infinite repeat does not
            // restart it.
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
        }
    }

    /**
     * Runs from 0 to 1 linearly over the given time and restarts forever. Each update maps the
     * fraction to degrees, for example 0.25 at 250 ms gives 90, so with 1000 ms the arc turns once
     * per second.
     */
    private ValueAnimator createAnimator(float startF,float endF,long time){
        animator = ValueAnimator.ofFloat(startF,endF);
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = (float) valueAnimator.getAnimatedValue();
                sweepAngle = 360f * f;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        // A newly created animator is never running yet, so this always starts it.
        if(!animator.isRunning()){
            animator.start();
        }
        return animator;
    }
}
