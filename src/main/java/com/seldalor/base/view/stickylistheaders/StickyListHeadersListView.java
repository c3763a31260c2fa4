/*
 * Puts an inner ListView in a frame and shows group headers in two ways. WrapperAdapter hands each
 * RowAdapter row to a WrapperView, together with the divider settings and, for the first row of a
 * group, a header view from getRowView. On every scroll, updateStickyHeader finds the group of the
 * first visible row and keeps one header view for it on top of the list. It then slides that view
 * up as the next group's header approaches. Rows belong to the same group when getRowId returns
 * the same value for them.
 */
package com.seldalor.base.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.seldalor.activity.RowAdapter;

/**
 * A list whose rows are grouped under headers: a row shows its group's header when it is the
 * first of its group, and the header of the group at the top stays pinned above the list, pushed
 * up by the next group's header as it arrives.
 */
public class StickyListHeadersListView extends FrameLayout {

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    private final ListView list;
    private RowAdapter adapter;
    private Drawable divider;
    private int dividerHeight;
    /**
     * When false, updateStickyHeader removes the pinned header instead of showing one.
     */
    private boolean areHeadersSticky = true;
    private View stickyHeader;
    /**
     * Id of the group now pinned; null means no header is pinned, so the next update must build
     * one.
     */
    private Long stickyHeaderId;
    private OnStickyHeaderChangedListener stickyHeaderChangedListener;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        // Dividers are drawn by the row wrappers, above rows without a header.
        list.setDivider(null);
        list.setDividerHeight(0);
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader(firstVisibleItem);
            }
        });
    }

    public void setAdapter(RowAdapter adapter) {
        this.adapter = adapter;
        clearStickyHeader();
        // Builds a fresh WrapperAdapter on every call, so each wrapper wraps the adapter set at
        // that moment; a null adapter empties the list.
        list.setAdapter(adapter == null ? null : new WrapperAdapter());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        this.stickyHeaderChangedListener = listener;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
        // Drawables with no intrinsic height report -1, which is clamped to 0.
        this.dividerHeight = divider != null ? Math.max(0, divider.getIntrinsicHeight()) : 0;
        list.invalidateViews();
    }

    public void setSelector(Drawable selector) {
        list.setSelector(selector);
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        if (!areHeadersSticky) {
            clearStickyHeader();
        } else {
            // Turning stickiness back on pins the header for the current top row at once, without
            // waiting for a scroll.
            updateStickyHeader(list.getFirstVisiblePosition());
        }
    }

    public void setSelection(int position) {
        list.setSelection(position);
    }

    private boolean startsGroup(int position) {
        // Example: rows with group ids 5, 5, 7 start groups at rows 0 and 2.
        return position == 0 || adapter.getRowId(position) != adapter.getRowId(position - 1);
    }

    private void clearStickyHeader() {
        if (stickyHeader != null) {
            removeView(stickyHeader);
            stickyHeader = null;
        }
        stickyHeaderId = null;
    }

    private void updateStickyHeader(int firstVisibleItem) {
        // Runs on every scroll; when there is nothing to show, the pinned header is removed and
        // its id cleared.
        if (!areHeadersSticky || adapter == null || adapter.getCount() == 0 || list.getChildCount() == 0) {
            clearStickyHeader();
            return;
        }
        // Converts the ListView position to an adapter position and clamps it. With the first
        // visible item at 3 and one list header view, this gives row 2; values outside the adapter
        // are held to 0 or to the last row.
        int position = Math.max(0, Math.min(firstVisibleItem - list.getHeaderViewsCount(), adapter.getCount() - 1));
        long headerId = adapter.getRowId(position);
        // The header view is rebuilt only when the group changes; scrolling within a group only
        // moves it.
        if (stickyHeaderId == null || stickyHeaderId != headerId) {
            // The current pinned view is offered for reuse. If the adapter returns that same view,
            // it stays in place and only its content changes.
            View header = adapter.getRowView(position, stickyHeader, this);
            if (header != stickyHeader) {
                if (stickyHeader != null) {
                    removeView(stickyHeader);
                }
                stickyHeader = header;
                addView(stickyHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            stickyHeaderId = headerId;
            if (stickyHeaderChangedListener != null) {
                stickyHeaderChangedListener.onStickyHeaderChanged(this, stickyHeader, position, headerId);
            }
        }
        // The next group's header pushes the pinned one up as it reaches it.
        int offset = 0;
        // A header that was just added has not been laid out yet, so its height is 0 and nothing
        // gets pushed until a later scroll.
        int headerHeight = stickyHeader.getHeight();
        for (int i = 1; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof WrapperView && ((WrapperView) child).hasHeader()) {
                if (child.getTop() < headerHeight) {
                    // Example: with a 60px pinned header and the next group's row 40px from the
                    // top, the offset is -20, so the two headers touch. The search stops at the
                    // first row that has a header.
                    offset = child.getTop() - headerHeight;
                }
                break;
            }
        }
        stickyHeader.setTranslationY(offset);
    }

    private class WrapperAdapter extends BaseAdapter {

        /**
         * Keeps the adapter this wrapper was made for. setAdapter changes the field before
         * ListView unregisters its observer from the old wrapper, so unregistering through the
         * field would reach the new adapter or null instead.
         */
        private final RowAdapter wrapped = adapter;

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
                    : new WrapperView(getContext());
            // The wrapper's previous item and header views are passed back as convert views, so
            // the RowAdapter can reuse them.
            View item = adapter.getView(position, wrapper.item, wrapper);
            View header = startsGroup(position) ? adapter.getRowView(position, wrapper.header, wrapper) : null;
            wrapper.setContent(item, header, divider, dividerHeight);
            return wrapper;
        }
    }
}
