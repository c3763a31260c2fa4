/*
 * A RelativeLayout serving as the MVB root view. Events forwarded here go, with the business
 * stored by setBusiness, to MvbEventHelper, which invokes the method whose annotation value
 * matches the type tag.
 */
package com.seldalor.mvb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seldalor.mvb.business.IMvbBusiness;
import com.seldalor.mvb.tools.MvbEventHelper;

public class MvbRelativelayout extends RelativeLayout implements IMvbView {
    private static final String TAG = MvbLinearLayout.class.getSimpleName();
    /**
     * Must be set through setBusiness before the first event, since MvbEventHelper calls getClass
     * on it and a null value throws.
     */
    private IMvbBusiness mBusiness;

    public MvbRelativelayout(Context context) {
        this(context, null);
    }

    /**
     * This constructor is the one used when the layout is inflated, and the single-argument
     * constructor passes null attributes to it.
     */
    public MvbRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMvbClick(View v, String type, Object ext) {
        MvbEventHelper.onMvbClick(mBusiness, v, type, ext);
    }

    @Override
    public void setBusiness(IMvbBusiness business) {
        mBusiness = business;
    }

    @Override
    public void onMvbLongClick(View view, String type, Object ext) {
        MvbEventHelper.onMvbLongClick(mBusiness, view, type, ext);
    }

    @Override
    public void onMvbCommonEvent(String type, Object... params) {
        MvbEventHelper.onMvbCommonEvent(mBusiness, type, params);
    }

    @Override
    public void onMvbItemClick(ListView listView, String type, Object... params) {
        MvbEventHelper.onMvbItemClick(mBusiness, listView, type, params);
    }
}
