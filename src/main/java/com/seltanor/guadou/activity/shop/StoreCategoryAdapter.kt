/*
 * Binds one category row: its name, plus a highlight for the row at the base adapter's
 * selectedPosition.
 */
package com.seltanor.guadou.activity.shop

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.entity.PlatformCategory

class StoreCategoryAdapter : com.seltanor.guadou.adapter.BaseRecyclerViewAdapter<PlatformCategory>(R.layout.item_store_category) {
    override fun bindItemView(itemView: View, position: Int, item: PlatformCategory) {
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = item.category_name

        // The selected row is white and all others are light grey, so the current category stands
        // out.
        if (selectedPosition == position) {
            itemView.setBackgroundColor(Color.WHITE)
        } else {
            itemView.setBackgroundColor(Color.parseColor("#F7F7F7"))
        }
        if (selectedPosition == position) {
            itemView.findViewById<View>(R.id.view_tag).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift with the selection.
            itemView.findViewById<View>(R.id.view_tag).visibility = View.INVISIBLE
        }
        itemView.tag = item.category_name
    }
}
