/*
 * Base fragment business that hands the context to AbsBusiness and gives default fragment hooks:
 * createContentView returns null and onDestroyView does nothing.
 */
package com.seldalor.mvb.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsFragmentBusiness extends AbsBusiness implements
        IMvbFragmentBusiness {

    public AbsFragmentBusiness(Context context) {
        super(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onDestroyView() {

    }

}
