/*
 * Shows a sort-type list in a RecyclerView above a tappable empty area. Tapping that area hides
 * this container and reports the change to the visibility listener. The adapter handles sort
 * choices, and callers attach their listener to it through setOnSortTypeChange after construction.
 */
package com.seldalor.search.filterbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.SortTypeAdapter;
import com.seldalor.activity.SortTypeItemDecoration;

public class SortTypeListContainer extends LinearLayout {

    private SortTypeAdapter sortAdapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private SortTypeVisibleChangeListener visibleChangeListener;

    public interface SortTypeVisibleChangeListener {
        void onVisibilityChanged(boolean isVisible);
    }

    public SortTypeListContainer(Context context) {
        this(context, null);
    }

    public SortTypeListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_search_result_sort_type, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.sortRecyclerView);
        emptyView = view.findViewById(R.id.empty_view);
        // The adapter is constructed here with null, before any data or listener is given to it.
        sortAdapter = new SortTypeAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(sortAdapter);
        //修正recyclerView的高度
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Fixes the list height at four rows of 44 dp, whatever number of entries the adapter
        // holds. For example, if dip2px returns 88 for 44 dp, the height is 4 × 88 = 352 px.
        params.height = 4 * UIUtil.dip2px(getContext(), 44.0);
        recyclerView.setLayoutParams(params);

        recyclerView.addItemDecoration(new SortTypeItemDecoration(getContext()));

        // A tap outside the list only hides this container and reports false; the adapter and its
        // selection are not touched.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                if (visibleChangeListener != null) {
                    visibleChangeListener.onVisibilityChanged(false);
                }
            }
        });
    }

    /**
     * Forwards the listener to the adapter. The constructors always run initViews first, so the
     * adapter already exists by the time this can be called.
     */
    public void setOnSortTypeChange(SortTypeAdapter.OnSortTypeChangeListener onPriceSortTypeChange) {
        if (null != sortAdapter) {
            sortAdapter.setOnSortTypeChangeListener(onPriceSortTypeChange);
        }
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops
     * notifications.
     */
    public void setOnSortTypeVisibleChange(SortTypeVisibleChangeListener onSortTypeVisibleChange) {
        this.visibleChangeListener = onSortTypeVisibleChange;
    }
}
