/*
 * Shows FilterItem choices in a RecyclerView and tracks which are selected, in single- or
 * multi-choice mode. A click on a row goes through the holder's listener. That listener edits the
 * shared selectedItems list, refreshes every row and reports the live list to the registered
 * listener. Binding then colors each row by whether its item is in that list. The list passed as
 * defaultItems becomes the selection itself, so clicks change the caller's list. clearSelection
 * sets the list to null, and the next click starts a new one.
 */
package com.seldalor.activity;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FilterItemAdapter extends RecyclerView.Adapter {
    /**
     * Receives the adapter's own selection list after each click, not a copy; clearSelection
     * passes null instead.
     */
    public interface OnFilterItemSelectListener {
        void onSelectionChanged(List<FilterItem> items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates FilterViewHolder instances.
        this.bindItemView((FilterViewHolder) viewHolder, position);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Item last bound to this row; the click handler reads it, so it changes whenever the row
         * is recycled.
         */
        FilterItem item;
        TextView descText;

        public FilterViewHolder(View view) {
            super(view);
            this.descText = (TextView) view.findViewById(R.id.tvFilterDesc);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // clearSelection leaves the selection null, so the first click after it needs
                    // a new list.
                    if (FilterItemAdapter.this.selectedItems == null) {
                        FilterItemAdapter.this.selectedItems = new ArrayList<>();
                    }

                    // Clicking a selected item removes it, and in single-choice mode clears the
                    // whole list. Clicking an unselected item adds it, clearing the list first in
                    // single-choice mode. Example in single choice with [A]: clicking A gives []
                    // and clicking B gives [B]. Matching goes through contains and remove, so it
                    // depends on the items' equals.
                    if (!FilterItemAdapter.this.isSelectionEmpty(FilterItemAdapter.this.selectedItems)) {
                        if (FilterItemAdapter.this.selectedItems.contains(item)) {
                            if (FilterItemAdapter.this.singleChoice) {
                                FilterItemAdapter.this.selectedItems.clear();
                            } else {
                                FilterItemAdapter.this.selectedItems.remove(FilterViewHolder.this.item);
                            }
                        } else {
                            if (FilterItemAdapter.this.singleChoice) {
                                FilterItemAdapter.this.selectedItems.clear();
                            }

                            FilterItemAdapter.this.selectedItems.add(FilterViewHolder.this.item);
                        }


                    } else {
                        FilterItemAdapter.this.selectedItems.add(item);
                    }
                    // Full refresh so every row recolors, since a single-choice click can deselect
                    // a row other than the one tapped.
                    FilterItemAdapter.this.notifyDataSetChanged();
                    if (FilterItemAdapter.this.listener != null) {
                        FilterItemAdapter.this.listener.onSelectionChanged(FilterItemAdapter.this.selectedItems);
                    }

                }
            });
        }

        public void setItem(FilterItem item) {
            this.item = item;
        }

    }

    private List<FilterItem> items;
    /**
     * When true and visibleLimit is non-zero, rows past the limit are hidden at bind time.
     */
    private boolean onlyShowFirstLine = false;
    private List<FilterItem> selectedItems;
    private FilterItemAdapter.OnFilterItemSelectListener listener;
    private boolean singleChoice = true;
    private int normalTextColor = Color.parseColor("#666666");
    private int selectedTextColor = Color.parseColor("#991f33");
    private int visibleLimit;

    /**
     * defaultItems may be null; otherwise it is used directly as the selection list, not copied.
     */
    public FilterItemAdapter(List<FilterItem> items, List<FilterItem> defaultItems) {
        this.items = items;
        this.selectedItems = defaultItems;
    }

    public void setItems(List<FilterItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setOnlyShowFirstLine(boolean isOnlyShowFirstLine) {
        if (this.onlyShowFirstLine != isOnlyShowFirstLine) {
            this.onlyShowFirstLine = isOnlyShowFirstLine;
            this.notifyDataSetChanged();
        }

    }

    /**
     * Zero means no limit. This does not refresh rows; the value applies when rows are next bound.
     */
    public void setVisibleLimit(int visibleLimit) {
        this.visibleLimit = visibleLimit;
    }

    public void setSingleChoice(boolean isSingleChoice) {
        this.singleChoice = isSingleChoice;
    }

    /**
     * Notifies only when a selection list exists, even if that list is empty.
     */
    public void clearSelection() {
        if (this.selectedItems != null) {
            this.selectedItems = null;
            this.notifyDataSetChanged();
            if (this.listener != null) {
                this.listener.onSelectionChanged((List) null);
            }
        }

    }

    private boolean isSelectionEmpty(List<FilterItem> selection) {
        return selection == null || selection.size() == 0;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public void bindItemView(FilterViewHolder viewHolder, int position) {
        // Positions at or past the item count are left unbound.
        if (this.items != null && this.items.size() > position) {
            FilterItem item = this.items.get(position);
            viewHolder.descText.setText(item.getDesc());
            viewHolder.setItem(item);
            if (this.selectedItems != null && this.selectedItems.contains(item)) {
                viewHolder.descText.setTextColor(this.selectedTextColor);
                viewHolder.descText.setBackgroundResource(R.drawable.bg_dark_red_stroke);
            } else {
                viewHolder.descText.setTextColor(this.normalTextColor);
                viewHolder.descText.setBackgroundResource(R.drawable.bg_dark_gray_no_corner);
            }

            // A row stays visible while position <= visibleLimit. With a limit of 3, positions 0
            // to 3 show and 4 onward are GONE.
            if (this.onlyShowFirstLine && this.visibleLimit != 0) {
                if (position > this.visibleLimit) {
                    viewHolder.itemView.setVisibility(View.GONE);
                } else {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                }
            } else {
                // The reset is needed because a recycled holder may have been hidden by an earlier
                // bind.
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }
        }

    }

    public FilterViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_gridview, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        return viewHolder;
    }

    public void setOnFilterItemSelectListener(FilterItemAdapter.OnFilterItemSelectListener onFilterItemSelectListener) {
        this.listener = onFilterItemSelectListener;
    }
}
