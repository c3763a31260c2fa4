/*
 * Adapts a list of search tags to CategoryItem views, one per tag, and rebinds each view through
 * updateView on every call.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldalor.entity.SearchTagData;
import com.seldalor.search.view.CategoryItem;

import java.util.List;

/**
 * One CategoryItem for each tag; the item carries its tag, which a click opens.
 */
public class SearchTagAdapter extends BaseAdapter {

    private final Context context;
    private final List<SearchTagData> tags;

    public SearchTagAdapter(Context context, List<SearchTagData> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null tag list counts as empty, so the list asks for no position, and getItem and
        // getView never read the null list.
        return tags != null ? tags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other recycled view type is dropped and a new CategoryItem is built, so the cast
        // cannot fail.
        CategoryItem item = convertView instanceof CategoryItem ? (CategoryItem) convertView : new CategoryItem(context);
        item.updateView(tags.get(position));
        return item;
    }
}
