/*
 * Shows a paged, pull-to-refresh list of customs clearance records fetched from the server, and
 * opens the add/edit screen for new or incomplete records. Pull-down, a ClearanceRefreshEvent from
 * EventBus and a return from the edit screen all reset page to 1 and clear isLoadingMore before
 * calling loadData, so the response replaces the list. Pull-up increments page and sets
 * isLoadingMore, so loadData appends the response instead. The server's total and pageSize feed
 * calculatePageCount, and the resulting pageCount decides whether pull-up stays enabled. When
 * there are no records, a no-data view replaces the list, and its button starts the add flow.
 */
package com.seldalor.customclear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ClearanceAdapter;
import com.seldalor.activity.ClearanceRefreshEvent;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.bbs.view.NoDataView;
import com.seldalor.entity.ClearanceData;
import com.seldalor.entity.ClearanceEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClearanceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context context;
    private View contentView;
    private PullToRefreshListView pullListView;
    private ArrayList<ClearanceData> clearanceList;
    private ClearanceAdapter clearanceAdapter;
    private View addClearanceView;
    /**
     * Last total record count parsed from the response's extra block; it only feeds the pageCount
     * calculation.
     */
    private int total;
    /**
     * One-based page index sent as the page request parameter.
     */
    private int page = 1;
    /**
     * Tells loadData's callback whether to append the response to clearanceList (true) or replace
     * it (false), so it must be set before loadData is called.
     */
    private boolean isLoadingMore = false;
    /**
     * Stays 0 until the first response arrives, so a pull-up before then finds page < pageCount
     * false and only shows the no-more-data hint.
     */
    private int pageCount = 0;
    private NoDataView noDataView;

    /**
     * Timestamp for the last-updated label; -1 means none is known and the label is left blank.
     */
    private long lastRefreshTime = -1;

    private PullToRefreshBase.OnPullEventListener<ListView> onPullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                PullToRefreshBase.Mode direction) {
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView
                            .getLoadingLayoutProxy()
                            .setLastUpdatedLabel(
                                    getString(R.string.last_refresh_time)
                                            + TimeFormatter
                                            .formatTime(lastRefreshTime,
                                                    context));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };
    /**
     * 下拉刷新／上拉加载更多监听器
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always restarts from page 1 in replace mode.
            page = 1;
            isLoadingMore = false;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            isLoadingMore = true;
            // Requests the next page only while pages remain; otherwise no request is made and the
            // no-more-data hint is shown.
            if (page < pageCount) {
                page++;
                // Pull-up is disabled as soon as the page being requested is the last one; for
                // example, with pageCount 3 and page 2, page becomes 3 and the mode switches
                // before the request goes out.
                if (page == pageCount) {
                    pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                loadData();
                pullListView.setNoMoreDataVisible(false);
            } else {
                pullListView.setNoMoreDataVisible(true);
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        contentView = getLayoutInflater().inflate(R.layout.activity_clearance,
                llContent, false);
        removeContentView();
        addContentView(contentView);
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        initViews();
        // Registration lets onEventMainThread receive ClearanceRefreshEvent, and the unregister in
        // onDestroy keeps the bus from holding on to the finished activity.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention; it runs the same
     * full reload as pull-down.
     */
    public void onEventMainThread(ClearanceRefreshEvent event) {
        page = 1;
        isLoadingMore = false;
        loadData();
    }

    public void onAddClearanceClick(View v) {
        Intent intent = new Intent(this, AddCustomClearingActivity.class);
        // 6002 is the request code that onActivityResult watches in order to reload the list.
        startActivityForResult(intent, 6002);
    }

    private void initViews() {
        clearanceList = new ArrayList<ClearanceData>();
        addClearanceView = findViewById(R.id.addClearance);
        noDataView = (NoDataView) findViewById(R.id.llNoData);
        noDataView.setButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAddClearanceClick(v);

            }
        });
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        pullListView.setOnPullEventListener(onPullEventListener);
        pullListView.setOnRefreshListener(onRefreshListener);
        // The adapter is created once, around the initial empty list; later data reaches it
        // through setClearanceList, not through a new adapter.
        if (clearanceAdapter == null) {
            clearanceAdapter = new ClearanceAdapter(context, clearanceList);
            pullListView.setAdapter(clearanceAdapter);
        }
        loadData();
        pullListView.setOnItemClickListener(this);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("page", "" + page);
        params.put("pageSize", "" + PageHelper.defaultPageSize);
        RequestManager.getRequest(this).startRequest(
                ApiEndpoints.getCustomCertificateListUrl(), params,
                new EntityRequestCallback(this, ClearanceEntity.class, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        ClearanceEntity clearanceEntity = (ClearanceEntity) requestResult;
                        int lastpagesize = 0;
                        // Replace mode reassigns the field to the response's list; append mode
                        // records in lastpagesize how many rows this page added, which the scroll
                        // position below needs.
                        if (!isLoadingMore) {
                            clearanceList = clearanceEntity
                                    .getData();
                        } else {
                            lastpagesize = clearanceEntity.getData().size();
                            clearanceList.addAll(clearanceEntity.getData());
                        }

                        calculatePageCount(clearanceEntity.getExtra()
                                .getTotal(), clearanceEntity.getExtra()
                                .getPageSize());
                        // A null or empty result switches to the no-data view; otherwise the list
                        // is shown and the adapter receives the current list.
                        if (clearanceList == null
                                || clearanceList.size() == 0) {
                            showNoData();
                        } else {
                            showData();
                            pullListView.onRefreshComplete();
                            clearanceAdapter.setClearanceList(clearanceList);
                        }
                        // On or past the last page, pull-up is turned off; after an append, the
                        // list scrolls to the last row held before the new page, e.g. 20 old rows
                        // plus 5 new gives setSelection(25 - 5 - 1) = 19.
                        if (page >= pageCount) {
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (isLoadingMore) {
                                pullListView.getRefreshableView().setSelection(clearanceList.size()
                                        - lastpagesize
                                        - 1);
                            }
                        } else {
                            // More pages remain, so both pull directions stay enabled.
                            pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        return true;
                    }
                });
    }

    /**
     * Ceiling division of total by pageSize: total 25 with size 10 gives 2 + 1 = 3 pages, total 20
     * gives 2 and total 0 gives 0. parseInt throws NumberFormatException on non-numeric strings,
     * and a pageSize of 0 throws ArithmeticException.
     */
    private void calculatePageCount(String total, String size) {
        this.total = Integer.parseInt(total);
        int pageSize = Integer.parseInt(size);
        if (this.total % pageSize != 0) {
            pageCount = (this.total / pageSize) + 1;
        } else {
            pageCount = this.total / pageSize;
        }

    }

    /**
     * Hides both the list and the add button, leaving only the no-data view, whose button starts
     * the add flow.
     */
    private void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        pullListView.setVisibility(View.GONE);
        addClearanceView.setVisibility(View.GONE);
    }

    private void showData() {
        noDataView.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
        addClearanceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // List positions are treated as one ahead of clearanceList indexes, so position 1 maps to
        // element 0.
        ClearanceData data = clearanceList.get(arg2 - 1);
        // Only failed, pending or picture-needed records open the edit screen, with the record
        // passed as extra_data; taps on any other record do nothing.
        if (data.isFailed() || data.isPending() || data.isPictureNeed()) {
            Intent intent = new Intent(this, AddCustomClearingActivity.class);
            intent.putExtra("extra_data", clearanceList.get(arg2 - 1));
            startActivityForResult(intent, 6002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Any return from the add/edit screen reloads from page 1, whatever the resultCode.
        case 6002:
            page = 1;
            isLoadingMore = false;
            loadData();
            break;
        default:
            break;
        }
    }

    @Override
    public String getPageName() {
        return "my_passport";
    }

    @Override
    public void initTopView() {
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getString(R.string.customs_clearance_certificate));
        topView.getRightImg().setVisibility(View.GONE);
        topView.showLeftIcon();
        topView.getRightImg().setVisibility(View.GONE);
        topView.setBottomSpliteLineVisiable(true);

    }
}
