/*
 * Shows search results as a RecyclerView list of posts, with an optional blank spacer row first.
 * setData rebuilds the shared items list (spacer, then posts), and appendData adds later pages
 * after it. getItemViewType tells the spacer (type 1) from a post (type 0) by the element's class,
 * and view creation and binding both switch on that type. Each post holder keeps its bound BbsItem
 * and hands it to the single click listener through the clicked view's tag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.search.view.DynamicSearchItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are BbsItem entries, optionally preceded by one Integer at index 0. That Integer is a
 * spacer row whose height is the placeholder height.
 */
public class BbsSearchResultAdapter extends PlaceholderRecyclerAdapter {
    private Context context;
    private ViewClickListener itemClickListener;

    /**
     * Mixed list: at most one Integer spacer at index 0, then BbsItem posts in the order given.
     * The cast in binding relies on this layout.
     */
    private List<Object> items = new ArrayList<>();

    public BbsSearchResultAdapter(Context context, int placeHolderHeight) {
        this.context = context;
        // Stored boxed. setData adds the spacer only when this is above 0, so passing 0 gives a
        // list of posts with no spacer row.
        this.placeholderHeight = new Integer(placeHolderHeight);
    }

    /**
     * The holders read this field at click time, so a listener set after rows already exist still
     * receives their clicks.
     */
    public void setOnItemClickListener(ViewClickListener onRecyclerViewItemClickListener) {
        this.itemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Adds a page after the current rows. A null page adds nothing, but the list is still
     * refreshed.
     */
    public void appendData(List<BbsItem> datas) {
        if (datas != null) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears everything, then re-adds the spacer first so it stays at index 0, ahead of the posts.
     */
    public void setData(List<BbsItem> datas) {
        if (items != null) {
            items.clear();
            if (placeholderHeight != null && placeholderHeight > 0) {
                items.add(placeholderHeight);
            }
            appendData(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        // Only the spacer is an Integer, so an Integer at any position means type 1; every other
        // element is taken for a post.
        if(object instanceof Integer){
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        switch (i) {
            case 1:
                LinearLayout placeHoderView = new LinearLayout(viewGroup.getContext());
                // A full-width blank row of exactly the placeholder height in pixels.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        placeholderHeight);
                placeHoderView.setLayoutParams(params);
                holder = new BbsPlaceholderViewHolder(placeHoderView);
                break;
            default:
                // Each post row gets a fresh DynamicSearchItemView built with the adapter's
                // context rather than the parent's.
                DynamicSearchItemView view = new DynamicSearchItemView(context);
                holder = new BbsItemViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                BbsItemViewHolder viewHolder = (BbsItemViewHolder) holder;
                BbsItem data = (BbsItem) items.get(position);
                // Kept on the holder so clicks report the post currently bound to this recycled
                // view.
                viewHolder.setBbsItem(data);
                viewHolder.itemView.bind(data);
                break;
            // The spacer needs no binding, because its height was fixed when its holder was
            // created.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class BbsPlaceholderViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        public BbsPlaceholderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * An inner class, so both handlers can reach the adapter's listener. Both report bbsItem,
     * which onBindViewHolder refreshes on every bind.
     */
    public class BbsItemViewHolder extends RecyclerView.ViewHolder {
        DynamicSearchItemView itemView;
        BbsItem bbsItem;

        public BbsItemViewHolder(DynamicSearchItemView itemView) {
            super(itemView);
            this.itemView = itemView;
            // The current post is placed in the view's tag just before the callback, which reads
            // it from there.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        v.setTag(bbsItem);
                        itemClickListener.onClick(v);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Unlike a click, a long press sets the tag even when no listener is
                    // registered.
                    v.setTag(bbsItem);
                    if (itemClickListener != null) {
                        itemClickListener.onLongClick(v);
                    }
                    // Not consumed, so a normal click may still follow the long press.
                    return false;
                }
            });
        }

        public void setBbsItem(BbsItem bbsItem) {
            this.bbsItem = bbsItem;
        }
    }
}
