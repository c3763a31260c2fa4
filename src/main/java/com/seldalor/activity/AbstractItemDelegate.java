/*
 * Base for row delegates over a list: it turns the list-level position check into a per-item test
 * that subclasses supply, and holds the action creator they may pass to their views.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractItemDelegate<T> implements ItemDelegate<List<T>> {
    protected ActionCreator actionCreator;

    public void setActionCreator(ActionCreator actionCreator) {
        this.actionCreator = actionCreator;
    }

    @Override
    public final boolean isForPosition(
            @NonNull List<T> items, int position) {
        // Reads the entry before calling matchesItem, so a position outside the list throws here
        // rather than returning false.
        return matchesItem(items.get(position), items, position);
    }

    protected abstract boolean matchesItem(
            @NonNull T item, List<T> items, int position);

    @Override
    @NonNull
    public abstract View createView(
            @NonNull List<T> items, View convertView, ViewGroup parent, int position);

}
