/*
 * Maps each sticker to a StickLabelView and picks its state on every bind. A sticker is in use if
 * it is in the selected list, downloaded if its bitmap loads, and otherwise not downloaded.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldalor.filter.entity.StickerEntity;
import com.seldalor.filter.view.StickLabelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers to choose from: each item carries its sticker as tag and shows whether the sticker
 * is on the current photo, downloaded, or not downloaded yet.
 */
public class StickerLabelAdapter extends BaseAdapter {

    private final Context context;
    private final List<StickerEntity> stickers;
    /**
     * Starts empty and is never null, so getView can call contains without a check.
     */
    private List<StickerEntity> selectedStickers = new ArrayList<StickerEntity>();

    public StickerLabelAdapter(Context context, List<StickerEntity> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    /**
     * Marks the stickers on the current photo as in use.
     */
    public void setSelectedStickers(List<StickerEntity> selectedStickers) {
        // Null clears the marks; the given list is kept by reference.
        this.selectedStickers = selectedStickers != null ? selectedStickers : new ArrayList<StickerEntity>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stickers != null ? stickers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Other recycled view types are replaced, so the cast cannot fail.
        StickLabelView view = convertView instanceof StickLabelView ? (StickLabelView) convertView : new StickLabelView(context);
        StickerEntity sticker = stickers.get(position);
        view.setSticker(sticker);
        // In use takes priority: a selected sticker shows USING whether or not its bitmap loads.
        // Matching uses StickerEntity's equals.
        if (selectedStickers.contains(sticker)) {
            view.setState(StickLabelView.StickLabelState.USING);
        } else if (sticker.getBitmap(context) != null) {
            view.setState(StickLabelView.StickLabelState.DOWNLOADED);
        } else {
            view.setState(StickLabelView.StickLabelState.NOT_DOWNLOADED);
        }
        view.setTag(sticker);
        return view;
    }
}
