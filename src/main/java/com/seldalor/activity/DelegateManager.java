/*
 * Picks which of several registered ItemDelegates renders each list row and lets it build the
 * view. This gives an adapter view-type ids and a type count that follow the registration order.
 */
package com.seldalor.activity;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the row delegates of an adapter: a row's view type is the index of the first delegate
 * that claims its position, and that delegate builds its view.
 */
public class DelegateManager<T> {
    private final List<ItemDelegate<T>> delegates = new ArrayList<ItemDelegate<T>>();

    /**
     * Order matters: when several delegates claim a position, the earlier one wins. Returns this
     * for chaining.
     */
    public DelegateManager<T> addDelegate(ItemDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public int getItemViewType(T items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForPosition(items, position)) {
                return i;
            }
        }
        // A position that no delegate claims is an error; there is no default type.
        throw new IllegalArgumentException("No delegate for position " + position);
    }

    public View getView(T items, View convertView, ViewGroup parent, int position) {
        // Runs the same first-match search again, so the builder always matches the reported view
        // type.
        return delegates.get(getItemViewType(items, position)).createView(items, convertView, parent, position);
    }

    public int getViewTypeCount() {
        // Returns at least 1 even with no delegates, since an adapter's type count must be
        // positive; for example, 3 delegates give types 0 to 2 and a count of 3.
        return Math.max(1, delegates.size());
    }
}
