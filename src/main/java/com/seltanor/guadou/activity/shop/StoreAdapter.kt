/*
 * Binds one store row from a ShopListItem: the title, the logo loaded from the icon, an optional
 * short description, and the subtitle in the rebate field.
 */
package com.seltanor.guadou.activity.shop

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.loadImage

class StoreAdapter : com.seltanor.guadou.adapter.BaseRecyclerViewAdapter<ShopListItem>(R.layout.item_store_h) {
    override fun bindItemView(itemView: View, position: Int, item: ShopListItem) {
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = item.platform_title

        val ivLogo = itemView.findViewById<ImageView>(R.id.iv_logo)
        ivLogo.loadImage(item.platform_icon)

        // A null or blank description hides the description view rather than showing an empty
        // line.
        if (item.platform_short_description.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.tv_des).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tv_des).text = item.platform_short_description
        }

        itemView.findViewById<TextView>(R.id.tv_rebate).text = item.platform_subtitle
        // The tag concatenates id and title, so "7" and "Shop" give "7Shop".
        itemView.tag = item.platform_id + item.platform_title
    }
}
