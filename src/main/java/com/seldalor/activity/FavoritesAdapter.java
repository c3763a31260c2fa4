/*
 * Binds each favorited item to a CollectionProductItemView row: getView reuses or creates the row,
 * fills image, title, price, origin country, validity and markdown state, and wires share, click
 * and long-click handling. Display choices depend on two values the host sets: mode, where 2 turns
 * on the markdown price, and editModeDelegate, which decides checkbox visibility and whether each
 * position is checked. Clicks and long clicks are forwarded to AdapterView listeners with a null
 * parent and an id of 0.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldalor.entity.FavoritesData;
import com.seldalor.live.detail.view.CollectionProductItemView;

import java.util.List;

public class FavoritesAdapter extends BaseInflaterListAdapter<FavoritesData> {
    public static final String TAG = FavoritesAdapter.class.getSimpleName();

    public FavoritesAdapter(Context mContext, List<FavoritesData> list) {
        super(mContext, list);
    }

    /**
     * Must be set before any row is bound, because getView calls isEmpty and accepts on it without
     * a null check.
     */
    private ItemFilter editModeDelegate;

    public void setEditModeDelegate(ItemFilter editModeDelegate) {
        this.editModeDelegate = editModeDelegate;
    }

    private int mode;
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View getItemView(int position, View convertView) {
        // Rows are built in getView directly; this override only returns null.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FavoritesData favoritesData = items.get(position);
        if (convertView == null) {
            convertView = new CollectionProductItemView(parent.getContext());
        }
        CollectionProductItemView collectionProductItemView = (CollectionProductItemView) convertView;
        String thumbUrl = favoritesData.getPicturesThumb();
        if (!TextUtils.isEmpty(thumbUrl)) {
            // Only the first entry of a comma-separated list is used, so "a.jpg,b.jpg" becomes
            // "a.jpg"; an empty or null value is passed on unchanged.
            thumbUrl = thumbUrl.split(",")[0];
        }
        collectionProductItemView.setImage(thumbUrl, favoritesData.getActivityLogo());
        collectionProductItemView.setShowOutTime("N".equals(favoritesData.getIsValid()));
        collectionProductItemView.setTitle(favoritesData.getSubject());
        // A null or empty price clears the text, so a recycled row does not keep the previous
        // item's price.
        if (favoritesData.getFinalPrice() != null && !favoritesData.getFinalPrice().equals("")) {
            collectionProductItemView.setPrice("¥ " + CommonUtil.formatPrice(favoritesData.getFinalPrice()));
        } else {
            collectionProductItemView.setPrice("");
        }
        collectionProductItemView.setContentDescription(favoritesData.getFavorites());
        collectionProductItemView.setGuojia(favoritesData.getPostFromCountry());
        collectionProductItemView.setShowMarkDown(mode==2);
        collectionProductItemView.setShowChoiceCB(editModeDelegate.isEmpty());
        collectionProductItemView.setChoicedChecked(editModeDelegate.accepts(position));
        // Cleared before the mode check, so a recycled row only shows the markdown label and price
        // when mode is 2.
        collectionProductItemView.setShowMarkDown(false);
        if (mode==2) {
            collectionProductItemView.setShowMarkDown(true);
            collectionProductItemView.setMarkDownPrice(favoritesData.getMarkdownText());
        }
        collectionProductItemView.setShareIvVisibility(View.VISIBLE);
        collectionProductItemView.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareFavoriteGoods(v.getContext(), favoritesData.getSubject(), favoritesData.getShareWapUrl(), favoritesData.getThumbUrl());
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so a listener set after rows
                // are drawn still takes effect.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(null, v, position, 0);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true and consumes the long click only when a listener is set; otherwise
                // the event is left unhandled.
                boolean b = false;
                if (itemLongClickListener != null) {
                    b = true;
                    itemLongClickListener.onItemLongClick(null, v, position, 0);
                }
                return b;
            }
        });
        return convertView;
    }

    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(AdapterView.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
