/*
 * Supplies BaseFragment with a content view that holds a top container, a pull-to-refresh list
 * wrapped in a no-data view, and an exception view, with this fragment as the refresh listener.
 * Subclasses call finishRefresh when a load ends, and the completion runs through a Handler.
 * recycle drops the view references.
 */
package com.seldalor.base.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seldalor.activity.R;
import com.seldalor.base.view.ExceptionView;
import com.seldalor.base.view.ShopppingPullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;

public abstract class ScrollableListViewFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    public RelativeLayout topContainer;
    public PullToRefreshListView refreshView;
    public ShopppingPullToRefreshWithNoDataView noDataRefreshView;
    protected ExceptionView exceptionView;
    protected boolean isLoading = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.scrollable_listview_fragment_layout, container, false);
        topContainer = (RelativeLayout) view.findViewById(R.id.topViewContainer);
        noDataRefreshView = (ShopppingPullToRefreshWithNoDataView) view.findViewById(R.id.pullToRefreshWithNoDataView);
        refreshView = noDataRefreshView.getPullRefreshView();
        configureRefresh();
        {
            ListView listView = refreshView.getRefreshableView();
            listView.setDivider(null);
        }
        exceptionView = (ExceptionView) view.findViewById(R.id.exceptionView);
        return view;
    }

    private void configureRefresh() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setOnRefreshListener(this);
    }

    public void finishRefresh() {
        isLoading = false;
        // Completion is posted rather than run directly, so it executes on the handler's looper
        // thread even when finishRefresh is called from another thread.
        handler.sendEmptyMessage(1);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Message 1 ends the refresh and restores pulling from both ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // refreshView is null after recycle, so a message that arrives late is
                    // ignored.
                    if (refreshView != null) {
                        refreshView.onRefreshComplete();
                        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void recycle() {
        // The null checks let recycle run more than once; the views are cleared before their
        // references are dropped.
        if (topContainer != null) {
            topContainer.removeAllViews();

            topContainer = null;
        }
        if (refreshView != null) {
            refreshView.removeAllViews();
            refreshView = null;
        }
    }


}
