/*
 * Declares a public setter and an internal setter for a view shown when content is empty.
 */
package com.seldalor.activity;

import android.view.View;

public interface EmptyViewHost {
    public void setEmptyView(View v);

    public void setEmptyViewInternal(View v);
}
