/*
 * A sort header showing a label and an order icon; selection and the asc/desc order together pick
 * the icon and text weight through updateState. Layout attributes give the label and starting
 * order, and callers switch selection with setSelected and direction with toggleOrder, both
 * redrawing at once. `field` is only stored for callers.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.util.setBold

class SearchOrderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var order: String = ORDER_ASC
    var field: String = ""

    init {
        inflate(context, R.layout.v_search_order, this)

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SearchOrderView,
            0,
            0
        ).apply {

            try {
                findViewById<TextView>(R.id.tv).text = getString(R.styleable.SearchOrderView_android_text)
                // android:orientation 0 means ascending; any other value, including the -1 default
                // when the attribute is absent, means descending, and absence also deselects.
                val defaultOrder = getInt(R.styleable.SearchOrderView_android_orientation, -1)
                order = if (defaultOrder == 0) ORDER_ASC else ORDER_DESC
                if (defaultOrder < 0) {
                    // Goes through the overridden setSelected, so the label and icon are redrawn
                    // here too.
                    isSelected = false
                }
                updateState()
            } finally {
                // In finally so the typed array is returned even if reading an attribute throws.
                recycle()
            }
        }
    }

    private fun updateState() {
        when {
            // Unselected wins over order: the neutral icon shows whichever direction is stored.
            !isSelected -> {
                findViewById<TextView>(R.id.tv).setBold(false)
                findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.ic_order_normal)
            }
            order == ORDER_ASC -> {
                findViewById<TextView>(R.id.tv).setBold(true)
                findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.ic_asc)
            }
            else -> {
                findViewById<TextView>(R.id.tv).setBold(true)
                findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.ic_desc)
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findViewById<TextView>(R.id.tv).isSelected = selected

        updateState()
    }

    fun toggleOrder() {
        order = if (order == ORDER_ASC) ORDER_DESC else ORDER_ASC

        updateState()
    }

    companion object {
        const val ORDER_ASC = "asc"
        const val ORDER_DESC = "desc"
    }
}
