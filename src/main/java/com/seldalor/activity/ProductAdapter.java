/*
 * Feeds a list of live video products to an adapter view, one row per product showing picture,
 * title, price and a favorite button. setItems copies the given list into the adapter's own list
 * and notifies observers. getView reuses rows through a holder kept as the row tag, and sets the
 * row's product as the favorite view's tag, where the one click listener passed in can read it
 * through View.getTag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.syreVel.entity.VideoProductsItem;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

    private List<VideoProductsItem> items;

    private Context context;

    private View.OnClickListener clickListener;

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    public ProductAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        items = new ArrayList<VideoProductsItem>();
        this.clickListener = clickListener;
    }

    /**
     * A null or empty list leaves the current items in place, yet observers are still notified.
     */
    public void setItems(List<VideoProductsItem> datas) {
        if (datas != null && datas.size() > 0) {
            items.clear();
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A position at or past the end returns null instead of throwing; a negative position is not
     * checked and reaches List.get.
     */
    public VideoProductsItem getProduct(int position) {
        return (items != null && position < getCount()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        // The click listener is attached only when a row is first inflated; recycled rows keep it,
        // and only the favorite tag changes per position.
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_product, null);
            holder.image = (ImageView) convertView.findViewById(R.id.videoProductsImg);
            holder.title = (TextView) convertView.findViewById(R.id.videoProductsTitleTv);
            holder.price = (TextView) convertView.findViewById(R.id.ideoProductsPriceTv);
            holder.favorite = (TextView) convertView.findViewById(R.id.ideoProductsCollectTv);
            if (clickListener != null) {
                holder.favorite.setOnClickListener(clickListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        VideoProductsItem item = getProduct(position);
        if (item != null) {
            holder.title.setText(item.getSubject());
            holder.price.setText(item.getFinalPrice());
            RequestManager.getImageRequest(context).startImageRequest(item.getPicture(), holder.image, ImageOptions.getDefaultOption(context));
            // The favorite text is always blank and the icon always the add-to-cart drawable,
            // whatever the product.
            String favioriteText = "";
            holder.favorite.setText(favioriteText);
            // Reset on every bind, so a recycled row never carries the previous product.
            holder.favorite.setTag(item);
            int resID = R.drawable.icon_video_add_shopping;
            Drawable tempD = context.getResources().getDrawable(resID);
            holder.favorite.setCompoundDrawablesWithIntrinsicBounds(tempD, null, null, null);
        }
        return convertView;
    }

    class ProductViewHolder {
        ImageView image;
        TextView title;
        TextView price;
        TextView favorite;
    }
}
