/*
 * Shows every GoodSortType constant as a tappable row and marks the current one. A tap first tells
 * the listener the old and new types. It then makes the tapped type current and redraws all rows
 * so the highlight moves.
 */
package com.seldalor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldalor.search.filterbar.FilterBarView;
import com.seldalor.search.filterbar.GoodSortType;

public class SortTypeAdapter extends RecyclerView.Adapter {
    /**
     * Row order follows the enum's declaration order; each position indexes straight into this
     * array.
     */
    private GoodSortType[] sortTypes = GoodSortType.values();
    private SortTypeAdapter.OnSortTypeChangeListener listener;
    private GoodSortType selectedSortType = GoodSortType.COMPREHENSVIE;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindItemView((SortTypeAdapter.SortTypeViewHolder) viewHolder, position);
    }
    /**
     * A null sortType keeps COMPREHENSVIE as the current type.
     */
    public SortTypeAdapter(GoodSortType sortType) {

        if (sortType != null) {
            this.selectedSortType = sortType;
        }

    }

    public SortTypeAdapter.SortTypeViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sort_type, parent, false);
        SortTypeAdapter.SortTypeViewHolder viewHolder = new SortTypeAdapter.SortTypeViewHolder(view);
        return viewHolder;
    }

    public void bindItemView(SortTypeAdapter.SortTypeViewHolder viewHolder, int position) {
        GoodSortType sortType = this.sortTypes[position];
        viewHolder.setSortType(sortType);
        viewHolder.textView.setText(sortType.mDescription);
        // Identity comparison is exact for enum constants.
        if (sortType == this.selectedSortType) {
            viewHolder.textView.setTextColor(FilterBarView.selectedColor);
        } else {
            viewHolder.textView.setTextColor(FilterBarView.normalColor);
        }

    }

    @Override
    public int getItemCount() {
        return this.sortTypes.length;
    }

    public void setOnSortTypeChangeListener(SortTypeAdapter.OnSortTypeChangeListener onSortTypeChangeListener) {
        this.listener = onSortTypeChangeListener;
    }

    public interface OnSortTypeChangeListener {
        void onSortTypeChanged(GoodSortType oldType, GoodSortType newType);
    }

    public class SortTypeViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        /**
         * Type last bound to this row; the click handler reads it, so it follows recycling.
         */
        GoodSortType sortType;

        public SortTypeViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.sort_type_tv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before selectedSortType changes, so it sees the old value.
                    // It also fires when the tapped type is already current, with both arguments
                    // equal.
                    if (SortTypeAdapter.this.listener != null) {
                        SortTypeAdapter.this.listener.onSortTypeChanged(SortTypeAdapter.this.selectedSortType, SortTypeViewHolder.this.sortType);
                    }

                    SortTypeAdapter.this.selectedSortType = SortTypeViewHolder.this.sortType;
                    // Full refresh so the previously selected row loses its highlight color.
                    SortTypeAdapter.this.notifyDataSetChanged();
                }
            });
        }

        public void setSortType(GoodSortType sortType) {
            this.sortType = sortType;
        }

    }
}
