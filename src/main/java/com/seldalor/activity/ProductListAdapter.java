/*
 * Renders the products of one seller inside a checkout seller row. Each row shows the quantity
 * after an "x", the final price with the currency mark, the spec text, the title, a tax-protected
 * flag, and the first picture loaded through RequestManager. CheckoutSellerAdapter keeps one
 * instance per seller and calls setItems with that seller's products.
 */
package com.seldalor.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.entity.CartProductData;

public class ProductListAdapter extends ListBaseAdapter<CartProductData> {

    @Override
    public int getCount() {
        // Delegates to the base count, so a null list gives zero rows.
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder;
        // Child views are looked up once per inflated row and kept in the tag holder; the picture
        // is set to center-crop at that point.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_order_confirm_goods, parent, false);
            viewHolder = new GoodsViewHolder();
            viewHolder.remindText = (TextView) convertView.findViewById(R.id.tvRemind);
            viewHolder.numberText = (TextView) convertView.findViewById(R.id.tvNumber);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tvPrice);
            viewHolder.specsText = (TextView) convertView.findViewById(R.id.tvSpecifications);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.ivPic);
            viewHolder.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.freeTaxFlag = convertView.findViewById(R.id.flag_free_tax);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }
        // Quantity text is inserted as it is, so "3" shows "x3".
        viewHolder.numberText.setText(String.format("x%s", items.get(position).getQuantity()));

        // The final price is stored as text and parsed to a double before formatting.
        double price = CommonUtil.parseDoubleSafe(
                items.get(position).getFinalPrice());

        viewHolder.priceText.setText(String.format("%s%s", parent.getContext().getString(R.string
                .rmb_mark), CommonUtil.formatMoney(price)));
        viewHolder.priceText.setText(String.format("%s%s", parent.getContext().getString(R.string
                .rmb_mark), CommonUtil.formatMoney(price)));
        viewHolder.specsText.setText(items.get(position).getAttrInfoView());
        // The flag shows only when the trade type is exactly "TAX_PROTECTED". It is hidden
        // explicitly otherwise so a recycled row does not keep it.
        if ("TAX_PROTECTED".equals(items.get(position).getTradeType()))
            viewHolder.freeTaxFlag.setVisibility(View.VISIBLE);
        else
            viewHolder.freeTaxFlag.setVisibility(View.GONE);
        viewHolder.titleText.setText(items.get(position).getSubject());
        // Each bind starts a new image request for the current product's first picture into this
        // row's ImageView, using the default image options.
        RequestManager.getImageRequest(parent.getContext()).startImageRequest(items.get(position)
                .getFirstPic(), viewHolder.picture, ImageOptions.getDefaultOption(parent
                .getContext()));
        return convertView;
    }

    /**
     * Caches the child views of one product row for reuse when the row is recycled.
     */
    class GoodsViewHolder {
        TextView remindText;
        TextView numberText;
        TextView priceText;
        TextView specsText;
        TextView titleText;
        ImageView picture;
        View freeTaxFlag;
    }
}
