/*
 * Adds two position-based calls to ListAdapter: one builds a row view with the usual recycling
 * arguments, and one returns the row's grouping id.
 */
package com.seldalor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall in groups: rows with the same row id share one header view.
 */
public interface RowAdapter extends ListAdapter {

    View getRowView(int position, View convertView, ViewGroup parent);

    long getRowId(int position);
}
