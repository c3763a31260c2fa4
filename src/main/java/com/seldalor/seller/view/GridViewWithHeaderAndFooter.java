/*
 * Wraps whatever adapter is set in a HeaderFooterAdapter, which lays positions out in three runs.
 * First comes every header view as a row of columns cells. Then come the real data cells, padded
 * to whole rows when footers follow. Last comes every footer as a row. Only the first cell of a
 * header or footer row holds the view, inside a FullWidthContainer measured at the grid's inner
 * width; the other cells are invisible placeholders as tall as it. Adding a header or footer
 * rebuilds the wrapper from originalAdapter, so views can be added before or after setAdapter.
 */
package com.seldalor.seller.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that can show whole-width header and footer views above and below its cells, as a
 * ListView does. Each header (or footer) takes a full row: the view itself in the first cell,
 * stretched over the grid's width, and empty cells of the same height after it.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Kept in insertion order: index i of headerViews fills grid row i, and footers follow the
     * data in the same way.
     */
    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();
    /**
     * The caller's adapter, kept unwrapped so that a header or footer added later can wrap it
     * again.
     */
    private ListAdapter originalAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // Does nothing until an adapter is set; setAdapter later picks up every view added so far.
        refreshAdapter();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        refreshAdapter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        originalAdapter = adapter;
        // The grid only ever sees the wrapper, so positions in its callbacks include header,
        // filler and footer cells.
        super.setAdapter(adapter == null ? null : new HeaderFooterAdapter(adapter));
    }

    private void refreshAdapter() {
        if (originalAdapter != null) {
            setAdapter(originalAdapter);
        }
    }

    private int getColumnCount() {
        int columns = getNumColumns();
        // A count below one is treated as one, so the divisions and remainders below never divide
        // by zero.
        return columns > 0 ? columns : 1;
    }

    /**
     * Holds a header or footer view and measures it at the grid's full inner width.
     */
    private class FullWidthContainer extends FrameLayout {
        FullWidthContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the grid width less its padding and forces it as an exact width, so the header
            // spans every column even though it sits in the first cell; the height spec is left as
            // the grid gives it.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Passes changes in the wrapped adapter on to the grid, so new data relayouts the grid
            // without wrapping again.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * Data cells, padded up to whole rows when footers follow.
         */
        private int getDataCellCount() {
            int count = adapter.getCount();
            int columns = getColumnCount();
            // Padding is needed only when footers follow, so the first footer starts a fresh row.
            // With 3 columns, 7 items become 9 cells; without footers, 7 stay 7.
            if (!footerViews.isEmpty() && count % columns != 0) {
                count += columns - count % columns;
            }
            return count;
        }

        @Override
        public int getCount() {
            int columns = getColumnCount();
            // With 1 header, 3 columns, 7 items and 1 footer, this gives 3 + 9 + 3 = 15 positions.
            return headerViews.size() * columns + getDataCellCount() + footerViews.size() * columns;
        }

        @Override
        public Object getItem(int position) {
            // Shifts past the header cells; positions that land on a header, filler or footer give
            // null.
            int dataPosition = position - headerViews.size() * getColumnCount();
            if (dataPosition >= 0 && dataPosition < adapter.getCount()) {
                return adapter.getItem(dataPosition);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            int dataPosition = position - headerViews.size() * getColumnCount();
            if (dataPosition >= 0 && dataPosition < adapter.getCount()) {
                return adapter.getItemId(dataPosition);
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because header, filler and footer cells are disabled, which makes the grid ask
            // isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int dataPosition = position - headerViews.size() * getColumnCount();
            // Only data positions can be clicked or selected, and only when the wrapped adapter
            // allows it.
            return dataPosition >= 0 && dataPosition < adapter.getCount() && adapter.isEnabled(dataPosition);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int dataPosition = position - headerViews.size() * getColumnCount();
            if (dataPosition >= 0 && dataPosition < adapter.getCount()) {
                return adapter.getItemViewType(dataPosition);
            }
            // ITEM_VIEW_TYPE_IGNORE keeps the grid from recycling header, footer, filler and
            // placeholder cells, so they never come back as convertView for a data cell.
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = getColumnCount();
            int headerCells = headerViews.size() * columns;
            if (position < headerCells) {
                // In the 15-position example, positions 0 to 2 form the header row: 0 holds the
                // header, and 1 and 2 are placeholders.
                return getFixedCell(headerViews.get(position / columns), position % columns, parent);
            }
            int dataPosition = position - headerCells;
            if (dataPosition < adapter.getCount()) {
                // Positions 3 to 9 of the example map to data items 0 to 6, and only these receive
                // a convertView.
                return adapter.getView(dataPosition, convertView, parent);
            }
            int dataCells = getDataCellCount();
            // Positions 10 and 11 of the example land here.
            if (dataPosition < dataCells) {
                // An empty cell that completes the last row of data before the footers.
                View filler = new View(parent.getContext());
                filler.setVisibility(INVISIBLE);
                return filler;
            }
            int footerPosition = dataPosition - dataCells;
            // Positions 12 to 14 of the example form the footer row, with 12 holding the footer
            // itself.
            return getFixedCell(footerViews.get(footerPosition / columns), footerPosition % columns, parent);
        }

        /**
         * The header or footer itself in the first column, an empty cell as tall as it elsewhere.
         */
        private View getFixedCell(final View fixedView, int column, ViewGroup parent) {
            if (column == 0) {
                // A view can have only one parent. If it already sits in a FullWidthContainer,
                // that container is handed back as it is; any other parent gives the view up
                // first, since adding a child that still has a parent throws.
                ViewGroup oldParent = (ViewGroup) fixedView.getParent();
                if (oldParent instanceof FullWidthContainer) {
                    return oldParent;
                }
                if (oldParent != null) {
                    oldParent.removeView(fixedView);
                }
                FullWidthContainer container = new FullWidthContainer(parent.getContext());
                container.addView(fixedView);
                return container;
            }
            View placeholder = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Uses the fixed view's last measured height so the row keeps the header's
                    // height in every column; before the header has been measured, that height is
                    // 0.
                    super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(fixedView.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
            };
            placeholder.setVisibility(INVISIBLE);
            return placeholder;
        }
    }
}
