/*
 * Shows search result items as SearchResultItemView rows over the item list held by
 * SimpleListAdapter. A row view is created only when none is recycled, and every view is rebound
 * to the item at its position.
 */
package com.seldalor.activity;

import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.search.entity.SearchListItem;
import com.seldalor.search.view.SearchResultItemView;

import java.util.List;

/**
 * 搜索结果的商品列表.
 */
public class SearchResultListAdapter extends SimpleListAdapter<SearchListItem> {
    /**
     * When true, new item views get an 8dp bottom padding and the activity background. Recycled
     * views keep what they got when created.
     */
    private boolean withBottomPadding = false;

    public SearchResultListAdapter() {
        super();
    }

    public SearchResultListAdapter(List<SearchListItem> data) {
        super(data);
    }

    /**
     * The padding flag is fixed here; no other constructor or setter changes it.
     */
    public SearchResultListAdapter(List<SearchListItem> data, boolean isWithBottomPadding) {
        super(data);
        this.withBottomPadding = isWithBottomPadding;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultItemView itemView = null;
        if (convertView == null) {
            itemView = new SearchResultItemView(parent.getContext());
            if (this.withBottomPadding) {
                // Applied only at creation, since convertView reuse skips this block.
                itemView.setPadding(0, 0, 0, UIUtil.dip2px(parent.getContext(), 8.0D));
                itemView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.activity_bg));
            }
            convertView = itemView;
        } else {
            // The cast expects recycled views to be SearchResultItemView, as every view this
            // adapter creates is.
            itemView = (SearchResultItemView) convertView;
        }

        // Binding runs for new and recycled views alike, so a recycled row shows the current
        // position's item.
        itemView.bindData(this.items.get(position));

        return convertView;

    }
}
