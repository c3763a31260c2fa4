/*
 * Creates and binds RecyclerView rows for products, picking each row's layout from the Product's
 * columns value. A valid product's view type is its columns number, and anything else gets
 * unKnowType. onCreateMixedViewHolder turns unKnowType into a centred grey "no more" text row and
 * passes every other type to getItemView. onBindMixedViewHolder casts the row's view to the class
 * that matches columns. onViewRecycled clears Glide images from product views before handing the
 * holder back.
 */
package com.seltanor.guadou.activity.home

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.seltanor.common.tools.UIUtil
import com.seltanor.fentu.R
import com.seltanor.guadou.adapter.FakeViewHolder
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.view.ProductHorizontalItemView
import com.seltanor.guadou.view.ProductItemGridThreeView
import com.seltanor.guadou.view.ProductItemView
import com.seldalor.activity.dr

class AdProductAdapter(context: Context) : dr(context) {
    /**
     * A valid product whose columns equals this value (0 unless changed) also gets the "no more"
     * text row. That is why binding must check the view's class in the else branch.
     */
    var unKnowType = 0

    /**
     * Only columns 2 and 3 have their own views; any other value, such as 1, gets the horizontal
     * view.
     */
    private fun getItemView(container: ViewGroup, type: Int): View {
        return when (type) {
            2 -> ProductItemView(container.context)
            3 -> ProductItemGridThreeView(container.context)
            else -> ProductHorizontalItemView(container.context)
        }
    }

    override fun getMixedItemViewType(any: Any?): Int {
        return if (any is Product && any.validate()) {
            any.columns
        } else unKnowType
    }

    override fun onBindMixedViewHolder(holder: RecyclerView.ViewHolder, any: Any?): RecyclerView.ViewHolder {
        if (any is Product && any.validate()) {
            val product: Product = any
            // The casts for 2 and 3 depend on getMixedItemViewType having returned the same
            // columns for this item, so the holder was built with the matching view.
            when (product.columns) {
                2 -> (holder.itemView as ProductItemView).updateView(product)
                3 -> (holder.itemView as ProductItemGridThreeView).updateView(product)
                else -> holder.itemView.apply {
                    // The else branch also covers a holder whose view is the "no more" TextView,
                    // so a plain cast here could fail.
                    if (this is ProductHorizontalItemView) {
                        updateView(product, 0,"horizontal")
                    }
                }
            }
        }
        return holder
    }

    override fun onCreateMixedViewHolder(container: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return if (type == unKnowType) {
            TextView(container.context).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                setPadding(0, UIUtil.dip2px(container.context, 13.0), 0, UIUtil.dip2px(container.context, 10.0))
                gravity = Gravity.CENTER
                text = "没有更多啦~"
                setTextColor(Color.parseColor("#cccccc"))
            }.let {
                FakeViewHolder(it)
            }
        } else FakeViewHolder(getItemView(container, type))
    }

    /**
     * Clearing each image view cancels its pending Glide load, so a reused row does not show the
     * previous product's picture.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val itemView = holder.itemView
        if (itemView is ProductItemView) {
            val imageView = itemView.findViewById<ImageView>(R.id.ivPic)
            Glide.with(imageView)
                .clear(imageView)
        }
        if (itemView is ProductItemGridThreeView) {
            val imageView = itemView.findViewById<ImageView>(R.id.ivPic)
            Glide.with(imageView)
                .clear(imageView)
        }
        if (itemView is ProductHorizontalItemView) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_product_img)
            Glide.with(imageView)
                .clear(imageView)
        }
        super.onViewRecycled(holder)
    }

}
