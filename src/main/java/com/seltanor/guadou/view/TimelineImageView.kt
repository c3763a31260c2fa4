/*
 * Shows either a square cell or, once isBigImg is set, the picture at its own aspect ratio; the
 * setter forces a new measure and redraw.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class TimelineImageView : AppCompatImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    var isBigImg : Boolean = false
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isBigImg) {
            adjustViewBounds = true
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            adjustViewBounds = false
            // Reusing the width spec as the height spec makes the view as tall as it is wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        }
    }
}
