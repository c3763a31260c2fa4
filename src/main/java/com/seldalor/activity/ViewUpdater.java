/*
 * Binds to a root view once through init, then redraws from each update.
 */
package com.seldalor.activity;

import android.view.View;

public interface ViewUpdater<T> {

    public void init(View rootView);

    public void update(T data);


}
