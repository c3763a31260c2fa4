/*
 * Lists the buyer's orders still waiting for a review, page by page, and on leaving sends the user
 * back to the main entry screen's user tab. Loading starts only from onResume, which resets to
 * page 1 and clears the list. It continues when the list is pulled up or the reload icon is
 * tapped; pull-down does nothing. currentPage always names the next page to fetch and is advanced
 * only when a non-empty page arrives. A TypeEvent is posted on the EventBus when the title's back
 * icon is tapped, and from onDestroy when the screen was opened with the user entry type.
 */
package com.seldalor.assessment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.OrderListAdapter;
import com.seldalor.activity.R;
import com.seldalor.activity.TypeEvent;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.CommonTitle.OnTitleIconClickListener;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.Mode;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderEntity;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UnAssessmentActivity extends BaseActivity implements OnRefreshListener2<ListView> {
    private PullToRefreshWithNoDataView listContainer;
    private PullToRefreshListView listView;
    private View emptyView;
    private LinearLayout reloadLayout;
    private ImageView reloadIcon;

    private OrderListAdapter adapter;
    private ArrayList<OrderData> orders = new ArrayList<OrderData>();
    /**
     * Next page to request; starts at 1 and is advanced by the success callback.
     */
    private int currentPage = 1;
    private final int pageSize = 20;
    private OrderEntity orderEntity;
    private String entryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; only onDestroy checks it.
        entryType = getIntent().getStringExtra("assessment_entry_type");
        initTopBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so an order reviewed meanwhile drops out of the list.
        reload();
    }

    private void initView() {
        listContainer = (PullToRefreshWithNoDataView) findViewById(R.id.lvAssessment);
        listContainer.showDefineView();
        emptyView = findViewById(R.id.noDataView);
        reloadLayout = (LinearLayout) findViewById(R.id.llReload);
        reloadIcon = (ImageView) findViewById(R.id.ivReload);
        listView = listContainer.getPullRefreshView();
        listView.setOnRefreshListener(this);
        // Only pull-up is enabled. The success callback restores this mode on every response
        // before narrowing it.
        listView.setMode(Mode.PULL_FROM_END);
        adapter = new OrderListAdapter();
        listView.setAdapter(adapter);
        reloadIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retries with the unchanged currentPage, which after a failed first load is still
                // 1.
                loadOrders();
            }
        });
    }

    private void reload() {
        // Resetting the page and clearing the accumulated list before the request keeps a resumed
        // screen from appending page 1 after rows already shown.
        currentPage = 1;
        orders.clear();
        adapter.notifyDataSetChanged();
        loadOrders();
    }

    private void initTopBar() {
        View view = getLayoutInflater().inflate(R.layout.activity_unassessment, null);
        addContentView(view);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.unassessment));
        topView.showLeftIcon();
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        removeContentView();
        addContentView(view);
        topView.setOnTitleIconClickListener(new OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                // The event is posted before onBackPressed finishes the activity.
                EventBus.getDefault().post(new TypeEvent());
                onBackPressed();
            }
        });
    }

    @Override
    public void initTopView() {
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // Back always reopens MainEntryActivity with the user tab's index and finishes this
        // screen, instead of returning to whatever started it.
        i.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_USER.getIndex());
        i.setClass(this, MainEntryActivity.class);
        startActivity(i);
        finish();
    }

    private void loadOrders() {
        Map<String, String> params = new HashMap<String, String>();
        // Only orders in the WAIT_BUYER_REVIEW status are requested.
        params.put("Status", "WAIT_BUYER_REVIEW");
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        // The request uses the application context, while the callback is built with the activity.
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.getEscrowBuyerListUrl(),
                params,
                new EntityRequestCallback(this, OrderEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        orderEntity = (OrderEntity) requestResult;
                        emptyView.setVisibility(View.GONE);
                        reloadLayout.setVisibility(View.GONE);
                        // Pull-up is re-enabled on each response, then switched off when the
                        // server reports everything loaded or the page is empty.
                        listView.setMode(Mode.PULL_FROM_END);
                        if (orderEntity != null) {
                            if (orderEntity.getExtra().alreadyLoadAll()) {
                                listView.setMode(Mode.DISABLED);
                            }
                            if (orderEntity.getData().size() == 0) {
                                listView.onRefreshComplete();
                                listView.setMode(Mode.DISABLED);
                                // An empty first page shows the no-data view; an empty later page
                                // just stops paging and keeps the rows already loaded.
                                if (currentPage == 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else if (orderEntity.getData().size() != 0) {
                                orders.addAll(orderEntity.getData());
                                adapter.setItems(orders);
                                listView.onRefreshComplete();
                                // For example, after page 1 arrives with 20 orders, currentPage
                                // becomes 2, which the next pull-up requests.
                                currentPage++;
                            }
                        } else {
                            listView.onRefreshComplete();
                            listView.setMode(Mode.DISABLED);
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        listView.onRefreshComplete();
                        // Only a failure on the first page swaps the list for the reload layout. A
                        // later failure keeps the rows and leaves currentPage unchanged, so the
                        // next pull-up asks for the same page again.
                        if (currentPage == 1) {
                            reloadLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            listView.setMode(Mode.DISABLED);
                        }
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadOrders();
    }

    @Override
    public String getPageName() {
        return UnAssessmentActivity.class.getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an entry type of assessment_entry_user posts the event here. A null entry type is
        // handled because equals is called on the literal.
        if ("assessment_entry_user".equals(entryType))
            EventBus.getDefault().post(new TypeEvent());
    }
}
