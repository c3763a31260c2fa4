/*
 * A titled filter section that shows selectable items in a RecyclerView grid backed by
 * FilterItemAdapter. setItems sizes the grid at 47dp per row. When the section is expandable, it
 * starts at one row and the expand button switches between that row and all rows. Adapter
 * selection changes set the title to the first selected item's description, or to defaultDesc when
 * nothing is selected, and are forwarded to an outside listener. setOptions and setColumnCount
 * must run before setItems, since the height is computed from their values.
 */
package com.seldalor.search.filterbar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.FilterItem;
import com.seldalor.activity.FilterItemAdapter;
import com.seldalor.activity.R;

import java.util.List;

public class FilterGridViewContainer extends LinearLayout {
    private TextView titleText;
    private TextView valueText;
    private ImageView expandButton;
    private RecyclerView recyclerView;
    private FilterItemAdapter adapter;

    /**
     * Read by setItems and the expand handler for row math; changing it through setColumnCount
     * does not resize an existing grid.
     */
    private int columnCount = 4;
    private boolean expandable = false;
    private boolean showSelectHint = false;
    private boolean singleSelect = false;
    private boolean expanded = false;
    private String defaultDesc;

    private List<FilterItem> allItems;
    private List<FilterItem> selectedItems;

    private FilterItemAdapter.OnFilterItemSelectListener itemSelectListener;

    public FilterGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FilterGridViewContainer(Context context) {
        this(context, null);
    }

    public void setItems(List<FilterItem> items) {
        if (adapter != null) {
            allItems = items;
            // An empty or null list hides the whole section.
            int length = items == null ? 0 : items.size();
            if (length == 0) {
                this.setVisibility(GONE);
            } else {
                // Rows are items divided by columns, rounded up, or one row when expandable. For
                // example, 7 items in 4 columns: 7 % 4 is 3, so 7 / 4 + 1 gives 2 rows of 47dp
                // each.
                int num = expandable ? 1 : (length % columnCount == 0 ? length / columnCount : (length / columnCount + 1));
                ViewGroup.LayoutParams p = recyclerView.getLayoutParams();
                p.height = UIUtil.dip2px(getContext(), 47.0) * num;
                recyclerView.setLayoutParams(p);
            }
            adapter.setItems(items);
            // This overrides the button visibility chosen in setOptions: the button shows only
            // when the section is expandable and there are more items than fit in one row.
            if (expandable && items != null && items.size() > columnCount) {
                expandButton.setVisibility(VISIBLE);
            } else {
                expandButton.setVisibility(GONE);
            }
        }
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_search_result_gridview_container, this);
        titleText = (TextView) view.findViewById(R.id.tvSourcePlaceDesc);
        valueText = (TextView) view.findViewById(R.id.tvSourcePlace);
        expandButton = (ImageView) view.findViewById(R.id.swithImgBtn);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new FilterItemAdapter(null, null);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ViewGroup.LayoutParams p = recyclerView.getLayoutParams();
        // A placeholder height in raw pixels, not dp, until setItems sizes the grid.
        p.height = 12;
        recyclerView.setLayoutParams(p);
        bindListeners();
    }

    public void setCategory(String category, String defaultDesc) {
        // The first argument goes to the value label and the second to the title label. The
        // defaultDesc field used by updateTitle is not set here.
        titleText.setText(defaultDesc);
        valueText.setText(category);
    }

    public void setColumnCount(int count) {
        columnCount = count;
        // Replaces the layout manager so the adapter lays out with the new span count.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void bindListeners() {
        adapter.setOnFilterItemSelectListener(new FilterItemAdapter.OnFilterItemSelectListener() {
            @Override
            public void onSelectionChanged(List<FilterItem> items) {
                // Stored first, so getFilterGridViewItems matches what the outside listener
                // receives next.
                selectedItems = items;
                if (items != null && items.size() > 0) {
                    updateTitle(items.get(0));
                } else {
                    updateTitle(null);
                }
                if (itemSelectListener != null) {
                    itemSelectListener.onSelectionChanged(items);
                }
            }
        });

        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = 1;
                // Expanding computes all rows: 10 items in 4 columns gives 3 rows of 47dp, and no
                // items gives a height of 0. Collapsing returns to one row and calls
                // setVisibleLimit with columnCount - 1.
                if (!expanded) {
                    int length = allItems == null ? 0 : allItems.size();
                    num = length % columnCount == 0 ? length / columnCount : (length / columnCount + 1);
                    expandButton.setBackgroundResource(R.drawable.com_product_xiala_highlighted);
                    adapter.setOnlyShowFirstLine(false);
                } else {
                    expandButton.setBackgroundResource(R.drawable.com_product_xiala_default);
                    adapter.setVisibleLimit(columnCount - 1);
                    adapter.setOnlyShowFirstLine(true);
                }
                // The flag flips only after the height is chosen, so num is based on the state
                // being switched to.
                expanded = !expanded;
                ViewGroup.LayoutParams p = recyclerView.getLayoutParams();
                p.height = UIUtil.dip2px(getContext(), 47.0) * num;
                recyclerView.setLayoutParams(p);
            }
        });
    }

    public void clearSelection() {
        adapter.clearSelection();
    }

    public void setDefaultDesc(String desc) {
        defaultDesc = desc;
    }

    private void updateTitle(FilterItem item) {
        if (item != null) {
            if (titleText != null) {
                titleText.setText(item.getDesc());
            }
        } else {
            // With no selection, the title falls back to defaultDesc, which is still null if
            // setDefaultDesc was never called.
            titleText.setText(defaultDesc);
        }
    }

    /**
     * The last list the adapter reported, or null before any selection change.
     */
    public List<FilterItem> getFilterGridViewItems() {
        return selectedItems;
    }

    /**
     * @param singleSelect      single select or not.
     * @param isShowExpendBtn   show or hide the expand button.
     * @param isShowSelectHint  show or hide the selection hint text.
     */
    public void setOptions(boolean singleSelect, boolean isShowExpendBtn, boolean isShowSelectHint) {
        this.singleSelect = singleSelect;
        this.expandable = isShowExpendBtn;
        this.showSelectHint = isShowSelectHint;

        adapter.setSingleChoice(singleSelect);
        if (isShowExpendBtn) {
            expandButton.setVisibility(VISIBLE);
        } else {
            expandButton.setVisibility(GONE);
        }
        if (isShowSelectHint) {
            titleText.setVisibility(VISIBLE);
        } else {
            titleText.setVisibility(GONE);
        }
    }

    public void setOnFilterItemSelectListener(FilterItemAdapter.OnFilterItemSelectListener listener) {
        this.itemSelectListener = listener;
    }
}
