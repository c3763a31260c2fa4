/*
 * Lists a seller shop's categories by name and highlights the one whose id matches
 * selectedCategoryId. Each row reuses a holder stored in its view tag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldalor.seller.entity.SellerShopCategoryData;

import java.util.ArrayList;

public class SellerShopCategoryAdapter extends BaseListAdapter<SellerShopCategoryData> {
    private String selectedCategoryId;

    /**
     * Does not refresh rows; the new highlight shows only when rows are next bound.
     */
    public void setSelectedCategoryId(String categoryId) {
        this.selectedCategoryId = categoryId;
    }

    public SellerShopCategoryAdapter(Context mContext, ArrayList<SellerShopCategoryData> datas) {
        super(mContext);
        this.items = datas;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder = null;
        if (null == convertView) {
            holder = new CategoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seller_shop_category_list, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvCategoryName);
            holder.productCountText = (TextView) convertView.findViewById(R.id.tvProductNum);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        SellerShopCategoryData categoryData = this.items.get(position);
        // A null entry leaves the recycled row's previous text and color as they were.
        if (categoryData != null) {
            holder.nameText.setText(categoryData.getName());
            // Compares selectedCategoryId with getCategoryID using equals. While no id is set,
            // every row gets the hint color.
            if (selectedCategoryId != null
                    && selectedCategoryId.equals(categoryData.getCategoryID())) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff4d6a));
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(
                        R.color.common_text_hint_color));
            }
        }
        return convertView;
    }

    public static class CategoryViewHolder {
        TextView nameText;
        TextView productCountText;
    }
}
