/*
 * Shows a member's funds detail records as a paged list with pull-down reload and pull-up
 * load-more. onCreate reads MemberID from the intent and requests page 1 through UserCenterModel.
 * Each response lands in getFundsDetailHandler, which recomputes the page count, rebuilds or
 * extends allFundsDetailList, and switches the list's pull modes. pageIndex, pageNum and
 * isPullToRefresh are shared state: the refresh listener sets them before a request, the handler
 * reads them when the reply arrives, and restorePageOnFailure undoes the page step when a request
 * fails.
 */
package com.seldalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldalor.entity.FundsData;
import com.seldalor.entity.FundsDetailEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CommonUtils;
import unnamed.DateUtil;
import unnamed.FundsDetailAdapter;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.ToastUtil;
import unnamed.UserCenterModel;

public class FundsDetailActivity extends BaseContentActivity implements View.OnClickListener {
    private String MemberID = "";
    private PullToRefreshListView prlFundDetailList;
    private FundsDetailAdapter listAdapter;
    /**
     * Page count derived from the server's total; 0 until a response arrives.
     */
    private int pageNum = 0;
    private int totalNum;
    /**
     * 1-based number of the last page requested.
     */
    private int pageIndex = 1;
    TextView tvNoData;
    ArrayList<FundsData> allFundsDetailList = new ArrayList<FundsData>();
    /**
     * True while the pending request is a pull-up for the next page, whose rows are appended;
     * false for the first load or a pull-down, whose rows replace the list.
     */
    private boolean isPullToRefresh = false;
    /**
     * Time of the last successful load in milliseconds; -1 means none yet, which leaves the pull
     * label blank.
     */
    private long lastRefreshTime = -1;
    private PullToRefreshBase.OnPullEventListener<ListView> onPullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                PullToRefreshBase.Mode direction) {
            // The "last refreshed" label is updated only when a pull starts, so it shows the most
            // recent successful load.
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time)
                                    + DateUtil.formatTime(lastRefreshTime, FundsDetailActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always restarts from page 1 and replaces the list.
            isPullToRefresh = false;
            pageIndex = 1;
            UserCenterModel model = new UserCenterModel(FundsDetailActivity.this);
            model.getFundsDetail(pageIndex, CommonUtils.pageSize, MemberID, new getFundsDetailHandler());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            isPullToRefresh = true;
            // Example: with pageNum 3 and pageIndex 2, this moves to page 3 and turns off pull-up
            // before the request, since no page follows. If that request fails,
            // restorePageOnFailure steps back to 2 and turns pull-up on again.
            if (pageIndex < pageNum) {
                pageIndex++;
                if (pageIndex == pageNum) {
                    prlFundDetailList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                UserCenterModel model = new UserCenterModel(FundsDetailActivity.this);
                model.getFundsDetail(pageIndex, CommonUtils.pageSize, MemberID, new getFundsDetailHandler());
            } else {
                ToastUtil.show(FundsDetailActivity.this, getString(R.string.no_more_data));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MemberID = getIntent().getExtras().getString("MemberID");
        initTitle();// 标题栏目
        findByView();
        // A missing or empty MemberID means no request is made. The pull listeners are attached
        // only by a successful full load, so in that case they are never set.
        if (MemberID != null && !MemberID.equals("")) {
            UserCenterModel model = new UserCenterModel(this);
            model.getFundsDetail(pageIndex, CommonUtils.pageSize, MemberID, new getFundsDetailHandler());
        }
    }

    private void initTitle() {
        View view = getLayoutInflater().inflate(R.layout.activity_fundsdetial, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.fundsdetail));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        RemoveContentView();
        AddContentView(view);
    }

    private void findByView() {
        prlFundDetailList = (PullToRefreshListView) findViewById(R.id.prlFundDetailList);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
    }

    /**
     * Called on every failure path. It always ends the refresh animation; for a failed load-more
     * it undoes the pageIndex increment from onPullUpToRefresh and re-enables both pull directions
     * so the same page can be retried.
     */
    private void restorePageOnFailure() {
        prlFundDetailList.onRefreshComplete();
        if (isPullToRefresh && pageIndex > 1) {
            pageIndex--;
            prlFundDetailList.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void isNoData(boolean flag) {
        if (flag) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.statisticsEnabled) {
            MobclickAgent.onResume(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.statisticsEnabled) {
            MobclickAgent.onPause(this);
        }
    }

    /**
     * Handles every funds-detail response, whether it comes from the first load, a pull-down or a
     * pull-up.
     */
    class getFundsDetailHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            FundsDetailEntity fundsDetailEntity = JsonUtil.parseObject(result.toString(), FundsDetailEntity.class);
            if (fundsDetailEntity != null) {
                // The total arrives as a string in the response's extra section; a null entity
                // counts as zero records.
                totalNum = Integer.parseInt(fundsDetailEntity.getExtra().getTotal());
            } else {
                totalNum = 0;
            }
            // The no-data label reflects only the records in this response.
            if (fundsDetailEntity == null || fundsDetailEntity.getData() == null || fundsDetailEntity.getData().size() == 0) {
                isNoData(true);
            } else {
                isNoData(false);
            }
            // Ceiling division. With a page size of 10, a total of 25 gives 25 / 10 + 1 = 3 pages,
            // a total of 20 gives exactly 2, and a total of 0 gives 0.
            if (totalNum % CommonUtils.pageSize != 0) {
                pageNum = totalNum / CommonUtils.pageSize + 1;
            } else {
                pageNum = totalNum / CommonUtils.pageSize;
            }
            // A full load drops the old list and starts a new one. The adapter is rebuilt below
            // because the old adapter still holds the old list.
            if (!isPullToRefresh) {
                allFundsDetailList.clear();
                allFundsDetailList = null;
                allFundsDetailList = new ArrayList<FundsData>();
            }

            // 无数据时按 0 条处理
            int dataSize = (fundsDetailEntity != null && fundsDetailEntity.getData() != null)
                    ? fundsDetailEntity.getData().size() : 0;
            for (int i = 0; i < dataSize; i++) {
                FundsData msgData = fundsDetailEntity.getData().get(i);
                allFundsDetailList.add(msgData);
            }
            int lastpagesize = 0;
            // An append keeps the same list object, so notifying the existing adapter is enough;
            // lastpagesize records how many rows were added.
            if (isPullToRefresh) {
                lastpagesize = dataSize;
                listAdapter.notifyDataSetChanged();
            } else {
                // A full load creates a fresh adapter over the new list and re-attaches both pull
                // listeners; this is the point where load-more and pull-down become active.
                listAdapter = new FundsDetailAdapter(FundsDetailActivity.this, allFundsDetailList);
                prlFundDetailList.setAdapter(listAdapter);
                prlFundDetailList.setOnPullEventListener(onPullEventListener);
                prlFundDetailList.setOnRefreshListener(onRefreshListener);
            }
            lastRefreshTime = System.currentTimeMillis();
            prlFundDetailList.onRefreshComplete();
            // The last page has been reached, or there are no pages at all, so only pull-down
            // stays enabled.
            if (pageIndex >= pageNum) {
                prlFundDetailList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // After an append, the list scrolls to the last row that was shown before it.
                // Example: 20 rows plus 5 new makes 25, and 25 - 5 - 1 = 19, the index of the old
                // last row.
                if (isPullToRefresh) {
                    ((ListView) prlFundDetailList.getRefreshableView()).setSelection(allFundsDetailList.size()
                            - lastpagesize - 1);
                }
            } else {
                // More pages remain, so both pull directions are enabled.
                prlFundDetailList.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        /**
         * The three onFailure overloads cover failures delivered with a text body, a JSON array or
         * a JSON object. Each keeps the base handling and then rolls back the paging state.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            restorePageOnFailure();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            restorePageOnFailure();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            restorePageOnFailure();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            // An expired session gets the base handler's own reaction and is then treated like a
            // failed load for paging.
            super.onSessionExpired(result);
            restorePageOnFailure();
        }
    }
}
