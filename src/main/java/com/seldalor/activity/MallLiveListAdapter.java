/*
 * Feeds a ListView from one mixed list of rows: appendLiveList flattens each page of the entity
 * into items, a String for the total title and LiveListItem objects for the broadcasts.
 * getItemViewType chooses one of four row views from the object's class and its cast status, and
 * getView builds or reuses that view and binds the item to it. The items list is the only shared
 * state, so callers clear it on refresh, append the page and then notify the adapter themselves.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldalor.live.list.entity.LiveListItem;
import com.seldalor.sellerhome.entity.MallLiveListEntity;
import com.seldalor.sellerhome.view.live.CastingLiveItemView;
import com.seldalor.sellerhome.view.live.EndedLiveItemView;
import com.seldalor.sellerhome.view.live.LiveItemTitleView;
import com.seldalor.sellerhome.view.live.PeddingLiveItemView;

import java.util.ArrayList;

/**
 * Live list: an optional title row with the total, followed by casting items and then the other
 * items.
 */
public class MallLiveListAdapter extends BaseAdapter {

    /**
     * Used only to create new row views in getView.
     */
    private Context context;
    private final String simpleName = this.getClass().getSimpleName();

    boolean enabled = true;
    /**
     * Holds String and LiveListItem objects in display order, so an index here is the row
     * position.
     */
    private ArrayList<Object> items = new ArrayList<Object>();

    public MallLiveListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Neither clearItems nor appendLiveList calls notifyDataSetChanged; the caller must do so.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * A null entity or null data adds nothing. Example: a refresh with total "12", two casting
     * items and three others gives six rows, with the title at 0, casting at 1 and 2, and the
     * others at 3 to 5.
     */
    public void appendLiveList(MallLiveListEntity mallLiveListEntity, boolean isRefresh) {
        if (mallLiveListEntity != null && mallLiveListEntity.data != null) {
            // The total title row is added only on refresh. On later pages it is skipped, so only
            // one title row ever sits at the top.
            if (isRefresh && mallLiveListEntity.getExtra() != null)
                items.add(new String(mallLiveListEntity.getExtra().getTotal()));
            // Casting items are appended before the others, so they appear first.
            if (mallLiveListEntity.data.CASTING != null)
                items.addAll(mallLiveListEntity.data.CASTING);
            if (mallLiveListEntity.data.OTHERS != null)
                items.addAll(mallLiveListEntity.data.OTHERS);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed first so the switch can cast convertView; the ListView hands back a
        // recycled view only for a row of the same type, which keeps these casts valid.
        int type = getItemViewType(position);
        Object object = getItem(position);
        // Both branches bind the item. The new-view branch builds the view class that matches the
        // type first.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = new PeddingLiveItemView(context);
                    ((PeddingLiveItemView) convertView).bindItem((LiveListItem) getItem(position));
                    break;
                case 1:
                    convertView = new EndedLiveItemView(context);
                    ((EndedLiveItemView) convertView).bindItem((LiveListItem) getItem(position));
                    break;
                case 2:
                    convertView = new LiveItemTitleView(context);
                    ((LiveItemTitleView) convertView).setLiveNum((String) getItem(position));
                    break;
                case 3:
                    convertView = new CastingLiveItemView(context);
                    ((CastingLiveItemView) convertView).bindItem((LiveListItem) getItem(position));
                default:
                    break;
            }
        } else {
            // A recycled view already has the class that matches type, so only its data is bound
            // again.
            switch (type) {
                case 0:
                    ((PeddingLiveItemView) convertView).bindItem((LiveListItem) getItem(position));
                    break;
                case 1:
                    ((EndedLiveItemView) convertView).bindItem((LiveListItem) getItem(position));
                    break;
                case 2:
                    ((LiveItemTitleView) convertView).setLiveNum((String) getItem(position));
                    break;
                case 3:
                    ((CastingLiveItemView) convertView).bindItem((LiveListItem) getItem(position));
                default:
                    break;
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a different item after clearItems and
        // a new append.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a LiveListItem with status "CASTING" gives 3 and is drawn by
        // CastingLiveItemView, while a null status gives 1.
        Object object = getItem(position);
        // The String row is the total-count title.
        if (object instanceof String) {
            return 2;
        } else if (object instanceof LiveListItem) {
            LiveListItem liveItem = (LiveListItem) object;
            if ("WAITING".equals(liveItem.getCastStatus()))
                return 0;
            else if ("CASTING".equals(liveItem.getCastStatus()))
                return 3;
            else if ("ENDED".equals(liveItem.getCastStatus()))
                return 1;
        }
        // Any other status, or any other object, is shown with the ended view.
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Covers types 0 to 3.
        return 4;
    }
}
