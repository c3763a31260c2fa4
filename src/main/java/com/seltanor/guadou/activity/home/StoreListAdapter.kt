/*
 * Binds each shop row to its icon and title. An entry whose platform_id is "more" gets a fixed
 * label and a built-in drawable instead.
 */
package com.seltanor.guadou.activity.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.loadImage

class StoreListAdapter : BaseRecyclerViewAdapter<ShopListItem>(R.layout.item_store_v) {

    override fun bindItemView(itemView: View, position: Int, item: ShopListItem) {
        if (item.platform_id != "more") {
            itemView.findViewById<ImageView>(R.id.iv_logo).loadImage(item.platform_icon)
            itemView.findViewById<TextView>(R.id.tv_name).text = item.platform_title
            // The tag joins id and title with no separator, so "7" and "Tea" give "7Tea".
            itemView.tag = item.platform_id + item.platform_title
        } else {
            itemView.findViewById<TextView>(R.id.tv_name).text = "更多"
            itemView.findViewById<ImageView>(R.id.iv_logo).setImageResource(R.drawable.gengduo)
            // This tag is the fixed label text.
            itemView.tag = itemView.findViewById<TextView>(R.id.tv_name).text
        }
    }
}
