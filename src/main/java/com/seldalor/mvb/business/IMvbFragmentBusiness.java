/*
 * Extends the business contract with fragment content-view creation and a view teardown callback.
 */
package com.seldalor.mvb.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IMvbFragmentBusiness extends IMvbBusiness {

    public View createContentView(LayoutInflater inflater, ViewGroup container);

    void onDestroyView();

}
