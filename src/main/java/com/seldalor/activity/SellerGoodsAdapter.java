/*
 * Renders seller product rows from ProductData: thumbnail, name, whole-number price with a
 * currency prefix, and ship-from country. Each row keeps a holder in its view tag, so recycled
 * views skip findViewById.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.entity.ProductData;

import java.util.ArrayList;

public class SellerGoodsAdapter extends BaseListAdapter<ProductData> {
    /**
     * Context used for image requests and string lookups; inflation uses the inherited context
     * field instead.
     */
    private Context ctx;

    public SellerGoodsAdapter(Context mContext, ArrayList<ProductData> datas) {
        super(mContext);
        this.items = datas;
        this.ctx = mContext;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        SellerGoodsViewHolder holder = null;
        // A new row builds the holder and caches it as the tag; a recycled row reads it back, so
        // the tag must stay a SellerGoodsViewHolder.
        if (null == convertView) {
            holder = new SellerGoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sellergoods_list, null);
            holder.productImage = (ImageView) convertView.findViewById(R.id.ivProduct);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvProdudctName);
            holder.priceText = (TextView) convertView.findViewById(R.id.tvProductPrice);
            holder.countryText = (TextView) convertView.findViewById(R.id.tvCountry);
            convertView.setTag(holder);
        } else {
            holder = (SellerGoodsViewHolder) convertView.getTag();
        }

        ProductData productData = this.items.get(position);
        // Image loading starts only when a picture value is present; rows without one make no
        // request.
        if (productData.getPictures() != null && !productData.getPictures().equals("")) {
            RequestManager.getImageRequest(this.ctx).startImageRequest(CommonUtil.getThumbnailUrl(productData),
                    holder.productImage, ImageOptions.getRoundOption(this.ctx));
        }
        holder.nameText.setText(productData.getSubject());
        // Fallback shown when the final price is null or empty.
        String price = "0";
        if (productData.getFinalPrice() != null && !productData.getFinalPrice().equals("")) {
            // The price is parsed as a double and cast to long, which drops the fraction: "12.99"
            // shows as 12 and "-3.7" as -3. A non-numeric string throws NumberFormatException out
            // of getItemView.
            price = (long) Double.parseDouble(productData.getFinalPrice()) + "";
        }
        holder.priceText.setText(ctx.getResources().getString(
                R.string.rmb_mark)
                + price);

        holder.countryText.setText(productData.getPostFromCountry());
        return convertView;
    }

    public static class SellerGoodsViewHolder {
        TextView nameText;
        TextView priceText;
        TextView countryText;
        ImageView productImage;
    }
}
