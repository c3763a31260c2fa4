/*
 * Contract for a root view that holds a business and forwards click, long-click, item-click and
 * common events, each keyed by a type string.
 */
package com.seldalor.mvb.view;

import android.view.View;
import android.widget.ListView;

import com.seldalor.mvb.business.IMvbBusiness;

public interface IMvbView {
    void setBusiness(IMvbBusiness business);

    void onMvbClick(View v, String type, Object ext);

    void onMvbLongClick(View v, String type, Object ext);

    void onMvbItemClick(ListView listView, String type, Object... params);

    void onMvbCommonEvent(String type, Object... params);
}
