/*
 * Builds the same structure as PersonalView. It is a LinearLayout holding a pull-to-refresh
 * container with pulling disabled, whose adapter starts with one PersonalOrderData made from null.
 * Callers reach the container and its ListView through the getters, and getOrderView returns the
 * first attached row that is a PersonalOrderView.
 */
package com.seldalor.personalcenter.personal.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seldalor.activity.PersonalListAdapter;
import com.seldalor.activity.R;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.personalcenter.personal.entity.PersonalOrderData;

import java.util.ArrayList;
import java.util.List;

public class PersonalViewNew extends LinearLayout {
    private static final String TAG = PersonalViewNew.class.getSimpleName();
    private PersonalListAdapter orderAdapter;
    private PullToRefreshWithNoDataView pullRefreshContainer;

    public PersonalViewNew(Context context) {
        this(context, null);
    }

    public PersonalViewNew(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        pullRefreshContainer = new PullToRefreshWithNoDataView(getContext());
        // Mode DISABLED blocks pull-to-refresh gestures. Callers can still reach the container
        // through getPullToRefreshWithNoDataView.
        pullRefreshContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.DISABLED);
        addView(pullRefreshContainer);

        List<Object> personalList = new ArrayList<>();
        // A one-element list is enough for the adapter to render the order entry, even though its
        // data starts as null.
        PersonalOrderData personalOrderData = new PersonalOrderData(null);
        personalList.add(personalOrderData);

        orderAdapter = new PersonalListAdapter(getContext());
        orderAdapter.setData(personalList);
        pullRefreshContainer.setAdapter(orderAdapter);

        // The transparent selector removes the pressed-row highlight from the list.
        pullRefreshContainer.getPullRefreshView().getRefreshableView()
                .setSelector(R.drawable.transparent);

        // 子视图优先获取焦点，列表自身仅在子视图不需要焦点时获取
        pullRefreshContainer.getListView().setDescendantFocusability(
                ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * 暴露刷新接口给外部使用
     */
    public PullToRefreshWithNoDataView getPullToRefreshWithNoDataView() {
        return pullRefreshContainer;
    }

    /**
     * 获取listview view
     */
    public ListView getListView() {
        return pullRefreshContainer.getListView();
    }

    /**
     * 获取列表中的订单视图，没有时返回 null
     */
    public PersonalOrderView getOrderView() {
        ListView listView = getListView();
        // ListView keeps only visible rows as children. When the order row is off screen or not
        // yet laid out, the loop ends without a match and null is returned.
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (listView.getChildAt(i) instanceof PersonalOrderView) {
                return (PersonalOrderView) listView.getChildAt(i);
            }
        }
        return null;
    }

}
