/*
 * Binds related BbsItems into cells built in code rather than inflated from a layout: a vertical
 * LinearLayout holding a square picture and up to two lines of text below it. onBindViewHolder
 * loads the first thumbnail, sets the text and tags the cell with its item, while the click and
 * long-click handlers forward the view to the ViewClickListener, which reads the item back through
 * getTag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.bbs.entity.BbsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts recommended under a post: first picture and text of each, side by side. Each item view
 * is tagged with its BbsItem for the click listener.
 */
public class RelatedBbsAdapter extends RecyclerView.Adapter<RelatedBbsAdapter.ItemHolder> {
    private Context context;
    private List<BbsItem> items;
    private ViewClickListener itemClickListener;

    public RelatedBbsAdapter(Context context, List<BbsItem> items) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing; a
        // non-null list is kept by reference, and outside changes show after a notify call.
        this.items = items == null ? new ArrayList<BbsItem>() : items;
    }

    public void setItemClickListener(ViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is the 120dp image width plus 5dp padding on each side, so 130dp wide; at a
        // density of 2 that is about 240 px of image in a cell of about 260 px.
        int width = UIUtil.dip2px(context, 120);
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setPadding(UIUtil.dip2px(context, 5), 0, UIUtil.dip2px(context, 5), 0);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(width + UIUtil.dip2px(context, 10),
                RecyclerView.LayoutParams.WRAP_CONTENT));
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is width by width, so always square.
        itemView.addView(imageView, new LinearLayout.LayoutParams(width, width));
        TextView textView = new TextView(context);
        textView.setMaxLines(2);
        textView.setTextSize(12);
        // ARGB colour: fully opaque grey.
        textView.setTextColor(0xff666666);
        itemView.addView(textView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(itemView, imageView, textView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        BbsItem item = items.get(position);
        // The tag is reset on every bind so a recycled cell reports its current item, not the one
        // it showed before.
        holder.itemView.setTag(item);
        String[] pictures = item.getPicturesThumb();
        // With no thumbnails an empty string is passed to the image request.
        String picture = pictures != null && pictures.length > 0 ? pictures[0] : "";
        RequestManager.getImageRequest(context).startImageRequest(picture, holder.imageView,
                ImageOptions.getDefaultOption(context));
        holder.textView.setText(item.getContent());
        // The listener field is read at click time, so calling setItemClickListener after binding
        // still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onLongClick(v);
                }
                // Returns true even with no listener, which consumes the long press so no click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the image and text views directly, so binding needs no view lookups.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        ItemHolder(View itemView, ImageView imageView, TextView textView) {
            super(itemView);
            this.imageView = imageView;
            this.textView = textView;
        }
    }
}
