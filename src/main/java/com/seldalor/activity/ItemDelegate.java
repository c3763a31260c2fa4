/*
 * Contract for one row kind: test whether it handles a position, then build or refill its view.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public interface ItemDelegate<T> {

    boolean isForPosition(@NonNull T items, int position);

    @NonNull
    View createView(@NonNull T items, View convertView, ViewGroup parent, int position);
}
