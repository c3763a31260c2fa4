/*
 * Draws a spinner of twelve rounded bars around the center, each a step more opaque, and turns the
 * whole ring in 30° jumps while its animator runs. Animator values go to onAnimationUpdate, which
 * stores a snapped angle and invalidates so draw repaints with it. start and stop pair up the
 * update listener, so restarting after a stop registers it only once.
 */
package com.seltanor.guadou.view

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import kotlin.math.max

class ProgressDrawable : Drawable(), Animatable, ValueAnimator.AnimatorUpdateListener {
    /**
     * Counts linearly (a null interpolator means linear) from 30 to 3600 over 10 s and repeats
     * forever, about ten full turns per cycle.
     */
    var mValueAnimator: ValueAnimator = ValueAnimator.ofInt(30, 3600).apply {
        duration = 10000
        interpolator = null
        repeatCount = -1
        repeatMode = ValueAnimator.RESTART
    }
    var mPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        color = 0xFFAAAAAA.toInt()
    }
    var mWidth: Int = 0
    var mHeight: Int = 0
    var mPath = Path()
    var mProgressDegree = 0

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val width = bounds.width()
        val height = bounds.height()
        // One bar is a capsule on the right half: with width 220, barWidth is 10, the rect spans x
        // 170 to 210 and the end circles reach out to 160 and 220. The path is rebuilt only when
        // the bounds size changes.
        val barWidth = max(1f, width / 22f)
        if (mWidth != width || mHeight != height) {
            mPath.reset()
            mPath.addCircle(width - barWidth, height / 2f, barWidth, Path.Direction.CW)
            mPath.addRect(width - barWidth * 5, height / 2f - barWidth, width - barWidth,
                    height / 2f + barWidth, Path.Direction.CW)
            mPath.addCircle(width - barWidth * 5, height / 2f, barWidth, Path.Direction.CW)
            mWidth = width
            mHeight = height
        }
        canvas.save()
        canvas.rotate(mProgressDegree.toFloat(), width / 2f, height / 2f)
        for (i in 0..11) {
            // Alpha climbs with i in steps of 17, starting at 85 for the first bar.
            mPaint.alpha = (i + 5) * (0xFF / 15)
            canvas.rotate(30f, width / 2f, height / 2f)
            canvas.drawPath(mPath, mPaint)
        }
        canvas.restore()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        mPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
    }

    override fun start() {
        if (!mValueAnimator.isRunning) {
            mValueAnimator.addUpdateListener(this)
            mValueAnimator.start()
        }
    }

    override fun stop() {
        if (mValueAnimator.isRunning) {
            mValueAnimator.removeAllListeners()
            mValueAnimator.removeAllUpdateListeners()
            mValueAnimator.cancel()
        }
    }

    override fun isRunning(): Boolean {
        return mValueAnimator.isRunning
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Integer division snaps the angle down to a multiple of 30, e.g. 47 becomes 30 and 65
        // becomes 60, so bars always land on the same twelve slots.
        mProgressDegree = (animation.getAnimatedValue() as Int / 30 * 30)
        invalidateSelf()
    }
}
