/*
 * Hosts a pull-to-refresh list with pulling turned off. Its adapter is fed a two-entry list: a
 * top-data entry followed by an order-data entry. updateUserData rebuilds both entries from a
 * UserCenterData, and showUnloginState resets them to empty ones. Scroll events from the inner
 * ListView go to an optional ScrollListener, tagged with the list view's tag. setTopView must be
 * called before showUnloginState, and the order row is found by searching the list's currently
 * attached children.
 */
package com.seldalor.personal.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.ScrollHelper;
import com.seldalor.activity.ScrollListener;
import com.seldalor.activity.PersonalAdapter;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.personal.entity.PersonalOrderData;
import com.seldalor.personal.entity.PersonalTopData;
import com.seldalor.userinfo.entity.UserCenterData;

import java.util.ArrayList;
import java.util.List;

public class PersonalView extends LinearLayout implements AbsListView.OnScrollListener {
    private static final String TAG = PersonalView.class.getSimpleName();
    private PersonalAdapter adapter;
    private PullToRefreshWithNoDataView refreshView;
    private PersonalTopView topView;
    private ScrollListener scrollListener;
    private ScrollHelper scrollHelper;

    public PersonalView(Context context) {
        this(context, null);
    }

    /**
     * This call is what gives the adapter its top view: initView ran during construction, while
     * topView was still null.
     */
    public void setTopView(PersonalTopView personalTopView) {
        topView = personalTopView;
        adapter.setTopView(topView);
    }

    public PersonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void initView() {
        scrollHelper = new ScrollHelper();
        refreshView = new PullToRefreshWithNoDataView(getContext());
        refreshView.getPullRefreshView()
                .setMode(PullToRefreshBase.Mode.DISABLED);
        addView(refreshView);
        // Seeds the adapter with entries built from null data, so the list lays out both rows
        // before any user data arrives.
        List<Object> personalList = new ArrayList<Object>();
        PersonalTopData personalTopData = new PersonalTopData(null);
        personalList.add(personalTopData);
        PersonalOrderData personalOrderData = new PersonalOrderData(null);
        personalList.add(personalOrderData);
        adapter = new PersonalAdapter(getContext());
        adapter.setTopView(topView);
        adapter.setData(personalList);
        refreshView.setAdapter(adapter);
        ((ListView) refreshView.getPullRefreshView().getRefreshableView())
                .setOnScrollListener(this);
        ((ListView) refreshView.getPullRefreshView().getRefreshableView())
                .setSelector(R.drawable.transparent);
        // With FOCUS_AFTER_DESCENDANTS, focusable children inside the rows get focus before the
        // list itself does.
        refreshView.getListView().setDescendantFocusability(
                ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Builds a new two-entry list rather than mutating the old one. notifyDataSetChanged then
     * makes both rows rebind to the new data.
     */
    public void updateUserData(UserCenterData data) {
        List<Object> personalList = new ArrayList<Object>();
        PersonalTopData personalTopData = new PersonalTopData(data);
        personalList.add(personalTopData);
        PersonalOrderData personalOrderData = new PersonalOrderData(data);
        personalList.add(personalOrderData);
        adapter.setData(personalList);
        adapter.notifyDataSetChanged();
    }

    public ListView getListView() {
        return refreshView.getListView();
    }

    public PersonalTopView getTopView() {
        return topView;
    }

    /**
     * Looks only at children the ListView has currently laid out and returns the first
     * PersonalOrderView among them. When that row is scrolled off or not yet laid out, the result
     * is null.
     */
    public PersonalOrderView getOrderView() {
        ListView listView = getListView();
        View childAt = null;
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (listView.getChildAt(i) instanceof PersonalOrderView) {
                childAt = listView.getChildAt(i);
                return (PersonalOrderView) childAt;
            }
        }
        return (PersonalOrderView) childAt;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With no listener registered, scroll events are dropped.
        if (scrollListener == null)
            return;
        // Reports only while position 1 is the first visible item; every other position is
        // ignored. The view's tag is cast to String, so it must be a String or null. The offset
        // comes from ScrollHelper for that position.
        if (firstVisibleItem == 1)
            scrollListener.onScroll(view, (String) view.getTag(), firstVisibleItem,
                    scrollHelper.getScrollY(view, firstVisibleItem));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A state of 0 is SCROLL_STATE_IDLE, so the listener hears only when scrolling stops.
        if (scrollState == 0 && scrollListener != null)
            scrollListener.onScrollIdle(view, (String) view.getTag());
    }

    /**
     * Requires setTopView to have been called, since the top view is dereferenced here. The
     * order row is updated only when it is attached.
     */
    public void showUnloginState() {
        DebugLog.d(TAG, "showUnloginState");
        // Clears and refills the adapter's own list in place, then notifies at the end.
        adapter.getData().clear();
        // Uses the no-argument PersonalTopData constructor, not the null-data one that initView
        // uses.
        adapter.getData().add(new PersonalTopData());
        adapter.getData().add(new PersonalOrderData(null));
        topView.showUnloginState();
        PersonalOrderView orderView = getOrderView();
        if (orderView != null) {
            orderView.showUnloginState();
        }
        // Notifies only after both views have switched state, so the rebind sees the new entries.
        adapter.notifyDataSetChanged();
    }
}
