/*
 * Fills a transparent product card, inflated from a ranking-item layout, with one Product and
 * makes the whole card open that product's detail screen. `from` is read only when the card is
 * tapped, so it can be set before or after updateView. Each updateView call rewrites every field
 * and sets the click listener again.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.strikeThrough

class ProductRankGridThreeView(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Origin tag passed unchanged to ProductDetailActivity.startAction when the card is tapped.
     */
    var from: String = ""

    init {
        inflate(context, R.layout.item_product_rank, this)
        setBackgroundColor(Color.TRANSPARENT)
    }

    fun updateView(data: Product?) {
        // A null product leaves the card showing whatever it held before.
        if (data == null) {
            return
        }

        findViewById<ImageView>(R.id.ivPic).loadImage(data.product_main_picture)
        findViewById<TextView>(R.id.title_tv).text = data.product_title
        findViewById<TextView>(R.id.tv_real_price).text = data.preferential_price
        // Long prices drop the struck-through original price: "129.00" plus "199.00" is 12
        // characters and both show, while "1299.00" plus "1999.00" is 14 and the old price is
        // blanked.
        if (data.preferential_price!!.length + data.product_original_price!!.length > 12) {
            findViewById<TextView>(R.id.tv_old_price).text = ""
        } else {
            findViewById<TextView>(R.id.tv_old_price).text = "¥${data.product_original_price}"
            findViewById<TextView>(R.id.tv_old_price).strikeThrough(true)
        }
        if (data.commission.isNullOrEmpty()) {
            // INVISIBLE rather than GONE keeps the commission slot's space in the layout.
            findViewById<TextView>(R.id.tv_commission).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tv_commission).setVisible()
            findViewById<TextView>(R.id.tv_commission).text = "赚¥${data.commission}"
        }

        this.addOnClickListener {
            ProductDetailActivity.startAction(context, data, from)
        }
    }

}
