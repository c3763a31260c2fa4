/*
 * Shows a current/total page counter for a ViewPager: setUp writes the starting numbers and
 * registers a listener that rewrites them on each page selection. Before setUp it shows 0 and 0.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.seltanor.fentu.R

class VProductIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_product_indictor, this)
        setText(0, 0)
    }

    private fun setText(curNum: Int, totalNum: Int) {
        // Posting defers the write to the view's message queue; posts run in order, so the latest
        // call is what stays on screen.
        post {
            findViewById<TextView>(R.id.tvCurNum).text = "$curNum"
            findViewById<TextView>(R.id.tvTotalNum).text = "$totalNum"
        }
    }

    private fun ViewPager.totalCount()=  adapter?.count ?: 0

    fun setUp(viewPager: ViewPager) {
        // Pages are 1-based on screen; an empty or missing adapter shows 0 of 0.
        setText(if (viewPager.totalCount() > 0) 1 else 0, viewPager.totalCount())
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The total is read again each time, so a changed adapter count shows on the next
                // selection.
                setText(position + 1, viewPager.adapter?.count ?: 0)
            }

        })
    }
}
