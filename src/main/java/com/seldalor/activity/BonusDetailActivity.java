/*
 * Shows the user's bonus records in a pull-to-refresh list, fetched page by page from the
 * user-center model. onCreate asks for page 1, and getMsgDetailHandler parses each response and
 * works out the total page count. Depending on isPullToRefresh, the handler either replaces or
 * extends allBounsDetailList; the refresh listener sets that flag and pageIndex just before each
 * request. After a full load the handler builds a new adapter and attaches the pull and refresh
 * listeners, while after a load-more it only notifies the existing adapter. Every response path,
 * success or failure, ends the list's refresh animation.
 */
package com.seldalor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.seldalor.entity.BounsData;
import com.seldalor.entity.BounsListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BonusAdapter;
import unnamed.CommonUtils;
import unnamed.DateUtil;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.ToastUtil;
import unnamed.UserCenterModel;

// 奖励明细界面
public class BonusDetailActivity extends BaseContentActivity implements OnClickListener {

    /**
     * Sent unchanged with every request; nothing in this class assigns it.
     */
    private String MemberID = "";
    private BonusAdapter listAdapter;
    TextView tvNoData;
    private PullToRefreshListView lvBounsList;
    private int pageNum = 0;// 总页数
    private int totalNum;// 总记录数量
    private int pageIndex = 1;// 当前页索引
    /**
     * Raw list of BounsData items shared with the adapter. A load-more appends to it in place.
     */
    ArrayList allBounsDetailList = new ArrayList();
    private boolean isPullToRefresh = false;// 是否是上拉加载更多
    /**
     * A value of -1 means no load has succeeded yet, and the last-updated label is then left
     * blank.
     */
    private long lastRefreshTime = -1;// 最后刷新时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        findByView();
        UserCenterModel userCenterModel = new UserCenterModel(this);
        // The first request runs with isPullToRefresh false, so its result builds the adapter and
        // attaches the list listeners.
        userCenterModel.getBounsDetail(pageIndex, CommonUtils.PAGE_SIZE, MemberID, new getMsgDetailHandler());

    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        View view = getLayoutInflater().inflate(R.layout.activity_bonus, null);

        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.info_bounstitle));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        RemoveContentView();
        AddContentView(view);
    }

    /**
     * 初始化view
     */
    private void findByView() {
        lvBounsList = (PullToRefreshListView) findViewById(R.id.lvBounsList);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
    }

    private void isNoData(boolean visibleFlag) {
        if (visibleFlag) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_topbar_left_icon: {
                RemoveContentView();
                finish();
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPause(this);
        }
    }

    // 获取奖励详情
    class getMsgDetailHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject response) {
            BounsListEntity bounsDetailEntity = (BounsListEntity) JsonUtil.fromJson(response.toString(), BounsListEntity.class);

            // Reset for each response, so a missing extra or total leaves the count at 0. A total
            // that is present must be a decimal integer string, or parseInt throws.
            totalNum = 0;
            if (bounsDetailEntity != null && bounsDetailEntity.getExtra() != null
                    && bounsDetailEntity.getExtra().getTotal() != null) {
                totalNum = Integer.parseInt(bounsDetailEntity.getExtra().getTotal());// 获取总记录数量
            }
            // Shows the empty label when the response has no data list or an empty one.
            if (bounsDetailEntity == null || bounsDetailEntity.getData() == null
                    || bounsDetailEntity.getData().size() == 0) {
                isNoData(true);
            } else {
                isNoData(false);
            }

            // Ceiling division: with a page size of 10, 25 records give 2 + 1 = 3 pages, 30
            // records give exactly 3, and a total of 0 gives 0 pages.
            if (totalNum % CommonUtils.PAGE_SIZE != 0) {
                // 算总页数
                pageNum = totalNum / CommonUtils.PAGE_SIZE + 1;
            } else {
                pageNum = totalNum / CommonUtils.PAGE_SIZE;
            }
            // A full refresh starts from a new list, so earlier pages are dropped. A load-more
            // keeps them and adds the new page after them.
            if (!isPullToRefresh) {
                allBounsDetailList.clear();
                allBounsDetailList = null;
                allBounsDetailList = new ArrayList();
            }
            if (bounsDetailEntity != null && bounsDetailEntity.getData() != null) {
                for (int i = 0; i < bounsDetailEntity.getData().size(); i++) {
                    // 获取第i个数据
                    BounsData bounsData = (BounsData)bounsDetailEntity.getData().get(i);
                    allBounsDetailList.add(bounsData);
                }
            }

            // Only the full-refresh branch creates the adapter and attaches the listeners. Pull
            // gestures are therefore handled once a first full load has succeeded, and a load-more
            // relies on the adapter made then.
            if (isPullToRefresh) {
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter = new BonusAdapter(BonusDetailActivity.this, allBounsDetailList);
                lvBounsList.setAdapter(listAdapter);
                lvBounsList.setOnPullEventListener(onPullEventListener);
                lvBounsList.setOnRefreshListener(onRefreshListener);
            }
            lastRefreshTime = System.currentTimeMillis();

            // On the last page, or when there are 0 pages, only pull-down remains; otherwise
            // pull-up is enabled for the next page. With 3 pages, page 1 gives BOTH and page 3
            // gives PULL_FROM_START.
            if (pageIndex >= pageNum) {
                lvBounsList.setMode(Mode.PULL_FROM_START);
            } else {
                lvBounsList.setMode(Mode.BOTH);
            }

            // 刷新完成
            lvBounsList.onRefreshComplete();

        }

        /**
         * Each failure callback keeps the base handling and then ends the refresh, so the list
         * leaves its refreshing state.
         */
        @Override
        public void onLoadFail(JSONObject response) {
            super.onLoadFail(response);
            // 刷新完成
            lvBounsList.onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject response) {
            super.onSessionExpired(response);
            lvBounsList.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // 刷新完成
            lvBounsList.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // 刷新完成
            lvBounsList.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // 刷新完成
            lvBounsList.onRefreshComplete();
        }
    }

    /**
     * 下拉事件监听
     */
    private OnPullEventListener<ListView> onPullEventListener = new OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
            // Updates the label only in the pull-to-refresh state, showing when the last
            // successful load finished.
            if (state == State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time) + DateUtil.formatTime(lastRefreshTime,
                                    BonusDetailActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    /**
     * 下拉刷新与上拉加载监听
     */
    private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always reloads from page 1 and replaces the list.
            isPullToRefresh = false;
            pageIndex = 1;
            UserCenterModel userCenterModel = new UserCenterModel(BonusDetailActivity.this);
            userCenterModel.getBounsDetail(pageIndex, CommonUtils.PAGE_SIZE, MemberID, new getMsgDetailHandler());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Marks the next response as an append before checking whether more pages exist.
            isPullToRefresh = true;
            if (pageIndex < pageNum) {
                pageIndex += 1;
                // When the page being requested is the last one, pull-up is turned off right away
                // instead of waiting for the response.
                if (pageIndex == pageNum) {
                    lvBounsList.setMode(Mode.PULL_FROM_START);
                }
                UserCenterModel userCenterModel = new UserCenterModel(BonusDetailActivity.this);
                userCenterModel.getBounsDetail(pageIndex, CommonUtils.PAGE_SIZE, MemberID, new getMsgDetailHandler());
            } else {
                // Already on the last page, so no request is sent and the toast tells the user
                // there is nothing more.
                ToastUtil.show(BonusDetailActivity.this, getString(R.string.no_more_data));
            }
        }
    };
}
