/*
 * Caps a ListView's height at maxLines rows, checking again on every global layout. When the
 * adapter holds more items than maxLines, the height becomes the first child's measured height
 * times maxLines.
 */
package com.seldalor.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.seltanor.common.log.DebugLog;

public class ListViewHelper {

    /**
     * 根据条目数量限制列表ListView长度
     */
    public static void limitListViewHeight(final ListView listView, final int maxLines) {
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DebugLog.i("OU", "setListViewMaxLine count: " + listView.getAdapter().getCount());
                if (listView.getAdapter().getCount() > maxLines) {
                    ViewGroup.LayoutParams listParams = listView.getLayoutParams();
                    // With a first row 120 px high and maxLines 3, the list becomes 360 px tall.
                    listParams.height = listView.getChildAt(0).getMeasuredHeight() * maxLines; //设置ListView高度
                    listView.setLayoutParams(listParams);
                }
            }
        });
    }
}
