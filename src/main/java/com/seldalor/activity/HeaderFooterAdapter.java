/*
 * Wraps a RecyclerView adapter, showing header views before its items and footer views after them,
 * so every position is shifted by the header count before it reaches the wrapped adapter. Two
 * footer views are built once in the constructor, a loading footer and a no-more-data footer, and
 * callers add or remove them with the four footer methods, each of which ends in a full
 * notifyDataSetChanged. View types -2, -3 and -4 are reserved for header, loading footer and
 * no-more-data footer, so the wrapped adapter must not return those values from its own
 * getItemViewType.
 */
package com.seldalor.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.enviroment.Environment;
import com.seldalor.base.view.pulltorefresh.internal.NoMoreDataLayout;
import com.seldalor.base.view.pulltorefresh.internal2.FootLoadingLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class HeaderFooterAdapter extends RecyclerView.Adapter {

    private boolean isLoadingMore = false;
    private FootLoadingLayout loadingFooter;
    private NoMoreDataLayout noMoreDataFooter;
    private RecyclerView.Adapter wrappedAdapter;
    private ArrayList<View> headers, footers;

    public HeaderFooterAdapter(Context context, RecyclerView.Adapter mAdapter) {
        wrappedAdapter = mAdapter;
        headers = new ArrayList<>();
        footers = new ArrayList<>();
        // Both footers get the screen width as their minimum width so they span the list; the
        // loading footer also gets its content size as minimum height, and its first child is
        // widened too.
        loadingFooter = new FootLoadingLayout(context);
        loadingFooter.setMinimumHeight(loadingFooter.getContentSize());
        loadingFooter.setMinimumWidth(Environment.getInstance(context).getScreenWidth(context));
        loadingFooter.getChildAt(0).setMinimumWidth(Environment.getInstance(context).getScreenWidth(context));
        // The loading footer is put into its refreshing state once here and is reused each time it
        // is added.
        loadingFooter.refreshingImpl();
        noMoreDataFooter = new NoMoreDataLayout(context);
        noMoreDataFooter.setMinimumWidth(Environment.getInstance(context).getScreenWidth(context));
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 根据类型 ，返回不同的ViewHolder
        return viewType == -2 ? new FixedViewHolder(headers.get(0))
                : viewType == -3 ? new FixedViewHolder(loadingFooter) :
                viewType == -4 ? new FixedViewHolder(noMoreDataFooter) : wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int numHeaders = getHeaderCount();
        // Header and footer views are fixed and are never bound; only positions that map into the
        // wrapped adapter are passed on.
        if (position < numHeaders)
            return;
        // Example with 1 header and 5 items: position 3 binds item 2, while position 6 gives 5,
        // which is not below 5, so nothing is bound.
        final int adjPosition = position - numHeaders;
        if (wrappedAdapter != null) {
            int adapterCount = wrappedAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                wrappedAdapter.onBindViewHolder(holder, adjPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter != null) {
            // The list length is headers, then wrapped items, then footers, in that order.
            return getHeaderCount() + getFooterCount() + this.wrappedAdapter.getItemCount();
        } else {
            return getHeaderCount() + getFooterCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int numHeaders = getHeaderCount();
        if (position < numHeaders) {
            return -2; // TYPE_HEADER
        }
        int adapterCount;
        int adjPosition = position - numHeaders;
        if (wrappedAdapter != null) {
            adapterCount = wrappedAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                return wrappedAdapter.getItemViewType(adjPosition);
            }
        } else
            adapterCount = 0;
        // Example with 1 header, 5 items and footers [loading, no-more-data]: position 6 picks
        // footer 0 and returns -3, position 7 picks footer 1 and returns -4.
        if (position >= numHeaders + adapterCount) {
            View view = footers.get(position - numHeaders - adapterCount);
            if (view instanceof FootLoadingLayout) {
                return -3;
            } else if (view instanceof NoMoreDataLayout) {
                return -4; // TYPE_FOOTER
            }
        }
        // Any footer that is neither of the two known layouts falls through to the no-more-data
        // type.
        return -4;
    }

    @Override
    public long getItemId(int position) {
        int numHeaders = getHeaderCount();
        if (wrappedAdapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = wrappedAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                return wrappedAdapter.getItemId(adjPosition);
            }
        }
        // Header and footer rows use their own position as their id.
        return position;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * 加载动画（Loading）
     */
    public void addLoadingFooter() {
        // Only the first footer is checked because this method always inserts at index 0, so a
        // second call finds the loading footer there and adds no duplicate.
        if (footers != null) {
            // 加载中的 footer 总是放在第一位，所以只看第一个
            Iterator<View> footViewIterator = footers.iterator();
            if (footViewIterator.hasNext()) {
                View view = footViewIterator.next();
                if (!(view instanceof FootLoadingLayout)) {
                    footers.add(0, loadingFooter);
                }
            } else {
                footers.add(0, loadingFooter);
            }
        }
        notifyDataSetChanged();
    }

    public void removeLoadingFooter() {
        if (footers != null) {
            Iterator<View> footViewIterator = footers.iterator();
            while (footViewIterator.hasNext()) {
                View view = footViewIterator.next();

                if (view instanceof FootLoadingLayout) {
                    // Removing through the iterator avoids a ConcurrentModificationException and
                    // drops every loading footer in the list.
                    footViewIterator.remove();
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 没有更多数据（NoMoreData）
     */
    public void addNoMoreDataFooter() {
        if (footers != null) {
            boolean isHasNoMoreDataLayout = false;
            for (View footView : footers) {
                if (footView instanceof NoMoreDataLayout) {
                    isHasNoMoreDataLayout = true;
                }
            }
            // The no-more-data footer is appended only if none is present, so it comes after a
            // loading footer inserted at the front.
            if (!isHasNoMoreDataLayout)
                footers.add(noMoreDataFooter);
        }
        notifyDataSetChanged();
    }

    public void removeNoMoreDataFooter() {
        if (footers != null) {
            Iterator<View> footViewIterator = footers.iterator();
            while (footViewIterator.hasNext()) {
                View view = footViewIterator.next();

                if (view instanceof NoMoreDataLayout) {
                    footViewIterator.remove();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holder for header and footer views, whose content never changes after creation.
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public FixedViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
