/*
 * Base for fragments that show a paged list with pull-to-refresh. The view is inflated and bound
 * in onViewCreated, and then onActivityCreated requests page 1. Subclasses implement loadData to
 * fetch a page and must hand the rows to deliverResult, which appends them to dataList and
 * notifies the adapter; dataList is the same list instance that was given to createAdapter.
 * Pulling down reloads from page 1, and pulling up requests currentPage, the next page not yet
 * loaded.
 */
package com.seldalor.base.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedListFragment<T> extends Fragment implements PullToRefreshBase.OnRefreshListener {

    @ViewInject(android.R.id.list)
    protected PullToRefreshListView listView;
    @ViewInject(android.R.id.text1)
    private TextView emptyTextView;
    protected BaseAdapter adapter;
    public List<T> dataList = new ArrayList<T>();
    /**
     * Set when page 1 is requested, so that the next non-empty result replaces the list instead of
     * being appended to it.
     */
    private boolean isFirstLoad = false;
    protected int currentPage = 1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFirstPage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v_paged_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are looked up directly here. Subclasses receive the inner ListView in
        // onListViewReady before the adapter is created and set.
        listView = (PullToRefreshListView) view.findViewById(android.R.id.list);
        emptyTextView = (TextView) view.findViewById(android.R.id.text1);
        onListViewReady(listView.getRefreshableView());
        adapter = createAdapter(dataList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        updateRefreshMode();
    }

    public void onListViewReady(ListView listView) {

    }

    private void loadFirstPage() {
        isFirstLoad = true;
        loadPage(1);
    }

    public abstract BaseAdapter createAdapter(List<T> dataList);

    public abstract void loadData(int page);

    public String getEmptyMessage() {
        return "";
    }

    public void deliverResult(List<T> data) {
        DebugLog.i("PagedListFragment", "deliverResult: " + data);
        // The refresh indicator is always stopped, even for a null result; a null result changes
        // nothing else.
        listView.onRefreshComplete();
        if (data != null) {
            // An empty page switches to pull-from-start only, so pulling up stays off until a
            // non-empty reload restores the mode through updateRefreshMode. The list itself is
            // kept, and on a first load nothing is cleared.
            if (data.size() == 0) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                // Example: a reload of page 1 that returns rows forces currentPage to 2 whatever
                // it was before, clears the old rows and adds the new ones. A later pull-up then
                // loads page 2 and, if that returns rows, moves currentPage to 3.
                currentPage++;
                if (isFirstLoad) {
                    currentPage = 1 + 1;
                    dataList.clear();
                    isFirstLoad = false;
                    updateRefreshMode();
                }
            }

            dataList.addAll(data);

            updateEmptyState();
            notifyDataChanged();
        }
    }

    private void updateEmptyState() {
        // The empty text replaces the list only when a subclass supplies a non-empty message; with
        // the default empty string, the list stays visible.
        if (dataList.size() == 0) {
            if (!TextUtils.isEmpty(getEmptyMessage()) && emptyTextView != null) {
                emptyTextView.setText(getEmptyMessage());
                emptyTextView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else {
            emptyTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    protected void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected boolean hasActivity() {
        return getActivity() != null;
    }

    public void loadPage(int page) {
        // Requests made while the fragment is detached are dropped, and loadData is not called for
        // them.
        if (hasActivity()) {
            loadData(page);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadPage(currentPage);
    }

    protected boolean isPullFromStartEnabled() {
        return true;
    }

    protected boolean isPullFromEndEnabled() {
        return true;
    }

    private void updateRefreshMode() {
        // Maps the two overridable flags to one mode; with both defaults true, the list allows
        // pulling from both ends.
        if ((!isPullFromEndEnabled()) && (!isPullFromStartEnabled())) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else if (isPullFromEndEnabled() && isPullFromStartEnabled()) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (isPullFromEndEnabled() && !isPullFromStartEnabled()) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else if (isPullFromStartEnabled() && !isPullFromEndEnabled()) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
}
