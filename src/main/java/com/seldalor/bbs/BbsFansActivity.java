/*
 * Shows the paged list of users who follow the current user, loaded over HTTP from
 * ApiEndpoints.getFansUrl with page, pageSize and setRead parameters. A pull-down sets refreshing,
 * which requests page 1 and replaces the list. A pull-up asks BasePageInfo for the next page and
 * appends it. The requesting flag stops a second request while one is in flight. Both request
 * callbacks post message 1 to the handler, which ends the refresh animation. A FollowEvent flips
 * one fan's relation flag in place.
 */
package com.seldalor.bbs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.FansAdapter;
import com.seldalor.activity.FollowEvent;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.bbs.entity.FansAttentionsData;
import com.seldalor.bbs.entity.FansEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsFansActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * The class's simple name serves as log tag, request owner tag and page name.
     */
    private final String logTag = this.getClass().getSimpleName();

    @ViewInject(R.id.pullToRefreshWithNoDataView)
    private PullToRefreshWithNoDataView noDataRefreshView;

    private BaseAdapter adapter;
    private PullToRefreshListView listRefreshView;
    /**
     * The same list instance is handed to FansAdapter and is only cleared or appended in place, so
     * the adapter always sees the current data.
     */
    private List<FansAttentionsData> fansList = new ArrayList<FansAttentionsData>();
    /**
     * This flag is set just before a request starts and cleared in both callbacks and on the
     * end-of-pages path.
     */
    private boolean requesting;

    /** 此次列表信息 */
    private BasePageInfo pageInfo;
    /**
     * Set only by a pull-down. The next success or error resets it, so it covers exactly one
     * request.
     */
    private boolean refreshing;
    /**
     * Read from the "IS_SET_READ" intent extra and sent as setRead "Y" or "N".
     */
    private boolean isSetRead = false;

    /**
     * This Handler is created on the main thread, so messages reach the list view on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 ends the refresh and re-enables both pull directions for the next
                // page.
                case 1:
                    if (BbsFansActivity.this.listRefreshView != null) {
                        BbsFansActivity.this.listRefreshView.onRefreshComplete();
                        BbsFansActivity.this.listRefreshView
                                .setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    break;
                // Message 2 ends the refresh and allows only pull-down.
                case 2:
                    if (BbsFansActivity.this.listRefreshView != null) {
                        BbsFansActivity.this.listRefreshView.onRefreshComplete();
                        BbsFansActivity.this.listRefreshView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View content = LayoutInflater.from(this).inflate(
                R.layout.activity_fans_attentions, null);
        ViewUtils.inject(this, content);
        this.addContentView(content);

        listRefreshView = noDataRefreshView.getPullRefreshView();
        ListView listView = listRefreshView.getRefreshableView();

        listView.setSelector(R.drawable.transparent);
        listRefreshView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listRefreshView.setScrollingWhileRefreshingEnabled(true);
        listRefreshView.setOnRefreshListener(this);
        isSetRead = getIntent().getBooleanExtra("IS_SET_READ", false);
        topView.setTitle("关注我的");
        topView.b();
        adapter = new FansAdapter(BbsFansActivity.this, fansList);
        listRefreshView.setAdapter(adapter);

        // Refresh mode is entered 100 ms after creation rather than synchronously inside onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listRefreshView.setRefreshing();
            }
        }, 100);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only the first fan whose member ID equals the event's is changed. For example, followed =
     * true sets the one-way flag to false. A null memberId matches no fan, but the adapter is
     * still notified.
     */
    public void onEventMainThread(FollowEvent event) {
        if (fansList != null) {
            for (FansAttentionsData onefans : fansList) {
                if (null != event.memberId
                        && event.memberId.equals(onefans.getMemberID())) {
                    onefans.setIsOneWayRelation(!event.followed);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFans() {
        // A pull that arrives while a request is running is dropped. The pull indicator is cleared
        // later by that running request's callback.
        if (requesting) {
            DebugLog.w(logTag,
                    "startRequestLiveProducts, current request is not finish.. please wait");
            return;
        }
        requesting = true;
        Map<String, String> params = new HashMap<String, String>();
        // The fixed page size of 20 applies only to the first page, or when no page info exists
        // yet.
        if (pageInfo == null || refreshing) {
            params.put("page", "1");
            params.put("pageSize", "20");
        } else {
            // nextPage returning -1 means all pages are loaded. The no-more-data footer is shown
            // and pull-up is disabled without any request.
            int page = pageInfo.nextPage();
            if (-1 == page) {
                noDataRefreshView.getPullRefreshView().setNoMoreDataVisible(true);
                requesting = false;
                if (listRefreshView != null) {
                    listRefreshView.onRefreshComplete();
                    listRefreshView
                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                return;
            }
            String pageStr = page + "";
            params.put("page", pageStr);
            // Later pages use the page size the server reported, not the fixed 20.
            params.put("pageSize",
                    pageInfo.getSizePerPage() + "");
        }
        if (isSetRead) {
            params.put("setRead", "Y");
        } else {
            params.put("setRead", "N");
        }
        String requestUrl = ApiEndpoints.getFansUrl();
        RequestManager.getRequest(this, logTag).startRequest(requestUrl, params,
                new EntityRequestCallback(this, FansEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult result) {
                        requesting = false;
                        if (result != null && result instanceof FansEntity) {
                            FansEntity fansEntity = (FansEntity) result;
                            // Dropping pageInfo on refresh routes the result into the replace
                            // branch below.
                            if (refreshing) {
                                pageInfo = null;
                            }
                            // If the response has no extra, pageInfo stays null, so the next
                            // pull-up requests page 1 again and replaces the list.
                            if (pageInfo == null) {
                                BaseExtra extra = fansEntity.getExtra();
                                if (extra != null) {
                                    updatePageInfo(extra);
                                    noDataRefreshView.setBaseExtra(extra, 0);
                                }
                                fansList.clear();
                                fansList.addAll(fansEntity.getData());
                            } else {
                                fansList.addAll(fansEntity.getData());
                                // The page counter advances only after an appended page, which
                                // keeps nextPage in step with the data held.
                                pageInfo.addPageNum();
                            }
                            noDataRefreshView.getPullRefreshView().setNoMoreDataVisible(
                                    false);
                            adapter.notifyDataSetChanged();
                        }
                        // This check also runs when the result is not a FansEntity, so a failed
                        // parse with an empty list still shows the empty view.
                        if (fansList.isEmpty()) {
                            showEmptyView();
                        } else {
                            noDataRefreshView.hideDefineView();
                            if (listRefreshView != null) {
                                listRefreshView.setVisibility(View.VISIBLE);
                            }
                        }
                        handler.sendEmptyMessage(1);
                        refreshing = false;
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorNo, String strMsg) {
                        requesting = false;
                        refreshing = false;
                        DebugLog.w(logTag, "onRequestError, errorCode = " + errorNo
                                + ", des = " + strMsg);
                        handler.sendEmptyMessage(1);
                        return super.onRequestError(errorNo, strMsg);
                    }
                });
    }


    @Override
    public String getPageName() {
        return logTag;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The flag must be set before loadFans so it takes the page-1 branch.
        refreshing = true;
        loadFans();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFans();
    }

    @Override
    public void initTopView() {
        topView.b();
        topView.getMessageRightIcon().setVisibility(View.VISIBLE);
    }

    /**
     * The total and page size from the first page's extra become the page info that nextPage and
     * getSizePerPage rely on.
     */
    private void updatePageInfo(BaseExtra extra) {
        if (extra != null) {
            pageInfo = new BasePageInfo(
                    Integer.valueOf(extra.getTotal()).intValue(), Integer.valueOf(extra.getPageSize()).intValue());
        }
    }

    @SuppressLint("NewApi")
    private void showEmptyView() {
        // Earlier empty views are removed first, so repeated empty results do not stack copies.
        noDataRefreshView.getDefineViewPack().removeAllViews();
        View emptyView = LayoutInflater.from(BbsFansActivity.this).inflate(R.layout.view_bbs_fans_emtpy_view, noDataRefreshView.getPullRefreshView(), false);
        noDataRefreshView.addDefineView(emptyView);
        listRefreshView.setVisibility(View.GONE);
        noDataRefreshView.showDefineView();
    }
}
