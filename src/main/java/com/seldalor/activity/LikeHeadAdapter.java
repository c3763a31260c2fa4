/*
 * Supplies one circular avatar image per LikeItem to an AdapterView, building the image views in
 * code instead of from a layout. A null list becomes an empty one both in the constructor and in
 * setLikeItems, so counting and lookup never meet null.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.bbs.entity.LikeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of the members who liked a post, in a row; each row view is tagged with its
 * LikeItem.
 */
public class LikeHeadAdapter extends BaseAdapter {
    private Context context;
    private List<LikeItem> likeItems;

    public LikeHeadAdapter(Context context, List<LikeItem> likeItems) {
        this.context = context;
        this.likeItems = likeItems == null ? new ArrayList<LikeItem>() : likeItems;
    }

    /**
     * Keeps the list by reference and does not call notifyDataSetChanged itself.
     */
    public void setLikeItems(List<LikeItem> likeItems) {
        this.likeItems = likeItems == null ? new ArrayList<LikeItem>() : likeItems;
    }

    @Override
    public int getCount() {
        return likeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return likeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every recycled view is an ImageView made below, so the cast holds.
        ImageView headView = (ImageView) convertView;
        if (headView == null) {
            headView = new ImageView(context);
            int size = UIUtil.dip2px(context, 32);
            // The width is the 32dp avatar plus an 8dp right padding, which spaces the avatars; at
            // density 2 that is 80x64 px.
            headView.setLayoutParams(new AbsListView.LayoutParams(size + UIUtil.dip2px(context, 8), size));
            headView.setPadding(0, 0, UIUtil.dip2px(context, 8), 0);
        }
        LikeItem likeItem = likeItems.get(position);
        // Anyone holding the view can read back its LikeItem from the tag.
        headView.setTag(likeItem);
        // Requested on every bind, recycled views included, for the current item's avatar.
        RequestManager.getImageRequest(context).startImageRequest(likeItem.getAvatar(), headView,
                ImageOptions.getAvatarCircleOption(context));
        return headView;
    }
}
