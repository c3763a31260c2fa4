/*
 * Shows a paged list of either the fans or the followed members of the user given by user_id.
 * Comparing that id with the signed-in member picks between the "my" and "their" variants.
 * loadData is the single path for the first load, pull-down refresh and pull-up paging.
 * isRequesting drops any call made while a request is running, and isRefreshing makes the next
 * response replace the list and rebuild pageInfo instead of appending to it. pageInfo is built
 * from the server's extra block on a first-page response and then supplies the next page number,
 * or reports that none remain. Every completed request, success or error, posts message 1 to the
 * handler, which ends the spinner and re-enables pulling in both directions.
 */
package com.seldalor.bbs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.Mode;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.bbs.adapter.FansAttentionsAdapter;
import com.seldalor.bbs.adapter.FansAttentionsAdapter.ContentType;
import com.seldalor.bbs.entity.FansAttentionsData;
import com.seldalor.bbs.entity.FansEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansAttentionsActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener2<ListView> {

    @ViewInject(R.id.pullToRefreshWithNoDataView)
    private PullToRefreshWithNoDataView pullRefreshView;
    private PullToRefreshListView listView;
    private FansAttentionsAdapter adapter;

    /**
     * Guards against overlapping requests; it is cleared in both the success and error callbacks
     * and in the no-more-pages branch.
     */
    private boolean isRequesting;

    /**
     * Set by pull-down; it forces page 1 and makes the response discard pageInfo so the list is
     * rebuilt.
     */
    private boolean isRefreshing;
    /**
     * It stays null until a first-page response with an extra block arrives. While null, every
     * request asks for page 1.
     */
    private BasePageInfo pageInfo;

    private String userId;
    private String dataType;
    private ContentType contentType;
    private final String logTag = getClass().getSimpleName();
    private List<FansAttentionsData> items = new ArrayList<FansAttentionsData>();

    // Message 1 finishes the running refresh and re-enables pulling in both directions
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listView != null) {
                        listView.onRefreshComplete();
                        listView.setMode(Mode.BOTH);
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
        userId = getIntent().getStringExtra("user_id");
        dataType = getIntent().getStringExtra("DATA_TYPE");
        if (TextUtils.isEmpty(userId)) {
            // Without a user id nothing is set up, and contentType, adapter and listView all stay
            // null.
            finish();
        } else {
            View contentView = LayoutInflater.from(this).inflate(R.layout.activity_fans_attentions, null);
            ViewUtils.inject(this, contentView);
            addContentView(contentView);

            listView = pullRefreshView.getPullRefreshView();
            listView.getRefreshableView().setSelector(R.drawable.transparent);
            listView.setScrollingWhileRefreshingEnabled(true);
            listView.setOnRefreshListener(this);
            listView.setOnItemClickListener(this);

            String title = "";
            String myMemberId = UserManager.getInstance().getMemberId();
            if ("FANS_TYPE".equals(dataType)) {
                // Any DATA_TYPE other than "FANS_TYPE" is treated as the followed-members list.
                if (userId.equals(myMemberId)) {
                    title = getString(R.string.my_fans);
                    contentType = ContentType.MyFans;
                } else {
                    title = getString(R.string.user_fans);
                    contentType = ContentType.TaFans;
                }
            } else {
                if (userId.equals(myMemberId)) {
                    title = getString(R.string.my_attentions);
                    contentType = ContentType.MyAttentions;
                } else {
                    title = getString(R.string.user_attentions);
                    contentType = ContentType.TaAttentions;
                }
            }
            topView.setTitle(title);

            adapter = new FansAttentionsAdapter(this, items, contentType);
            // Only the signed-in member's own lists subscribe to events; the same condition
            // controls unsubscribing in onDestroy.
            if (contentType == ContentType.MyFans || contentType == ContentType.MyAttentions) {
                adapter.registerEventBus();
            }
            listView.setAdapter(adapter);
            loadData(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When onCreate finished early, contentType is null, so this check also avoids touching
        // the null adapter.
        if (contentType == ContentType.MyFans || contentType == ContentType.MyAttentions) {
            adapter.unregisterEventBus();
        }
    }

    private void loadData(boolean needShowToast) {
        if (isRequesting) {
            DebugLog.w(logTag, "startRequestLiveProducts, current request is not finish.. please wait");
            return;
        }
        isRequesting = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("MemberID", userId);
        // The first load and any refresh ask for page 1 with 20 rows; later pages use the size
        // reported by the server.
        if (pageInfo == null || isRefreshing) {
            params.put("page", "" + 1);
            params.put("pageSize", "" + 20);
        } else {
            int nextPageIndex = pageInfo.nextPage();
            // -1 means no page is left: the footer is shown and only pull-down stays enabled, and
            // no request is sent.
            if (-1 == nextPageIndex) {
                listView.setNoMoreDataVisible(true);
                isRequesting = false;
                if (listView != null) {
                    listView.onRefreshComplete();
                    listView.setMode(Mode.PULL_FROM_START);
                }
                return;
            }
            String nextPage = nextPageIndex + "";
            params.put("page", nextPage);
            params.put("pageSize", "" + pageInfo.getSizePerPage());
        }

        String requestUrl = ApiEndpoints.getFollowsListUrl();
        // Fans use their own endpoint; every other type uses the follows endpoint.
        if ("FANS_TYPE".equals(dataType)) {
            requestUrl = ApiEndpoints.getFansUrl();
        }
        RequestManager.getRequest(this, logTag).startRequest(requestUrl, params, new EntityRequestCallback(this, FansEntity.class, needShowToast) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                isRequesting = false;
                if (requestResult != null && requestResult instanceof FansEntity) {
                    FansEntity entity = (FansEntity) requestResult;
                    if (isRefreshing) {
                        // Dropping pageInfo makes the branch below treat this response as a fresh
                        // first page.
                        pageInfo = null;
                    }

                    // A first page replaces the rows and builds pageInfo from the extra block. If
                    // the extra block is missing, pageInfo stays null and the next pull-up asks
                    // for page 1 again.
                    if (pageInfo == null) {
                        BaseExtra extra = entity.getExtra();
                        if (extra != null) {
                            updatePageInfo(extra);
                            pullRefreshView.setBaseExtra(extra, 0);
                        }
                        items.clear();
                        items.addAll(entity.getData());
                    } else {
                        items.addAll(entity.getData());
                        // The page counter advances only after the rows of that page have been
                        // appended.
                        pageInfo.addPageNum();
                    }
                    adapter.notifyDataSetChanged();
                }
                listView.setNoMoreDataVisible(false);
                // An empty result swaps in the custom empty image; otherwise any earlier empty
                // image is hidden.
                if (items.isEmpty()) {
                    showEmptyView();
                } else {
                    pullRefreshView.hideDefineView();
                }
                handler.sendEmptyMessage(1);
                // Cleared only after this response has been applied, so a refresh's reset of
                // pageInfo happens exactly once.
                isRefreshing = false;
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                isRequesting = false;
                isRefreshing = false;
                DebugLog.w(logTag, "onRequestError, errorCode = " + errorCode + ", des = " + des);
                // Errors also restore both pull directions, so the user can retry either way.
                handler.sendEmptyMessage(1);
                return super.onRequestError(errorCode, des);
            }
        });
    }

    @Override
    public String getPageName() {
        return logTag;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = true;
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(false);
    }

    @Override
    public void initTopView() {
        topView.applyDefaultStyle();
        topView.showLeftIcon();
    }

    private void updatePageInfo(BaseExtra extra) {
        if (extra != null) {
            // Both server values are strings; Integer.valueOf throws NumberFormatException if
            // either is not numeric. For example, total "45" with page size "20" gives
            // BasePageInfo(45, 20).
            pageInfo = new BasePageInfo(Integer.valueOf(extra.getTotal()).intValue(), Integer.valueOf(extra.getPageSize()).intValue());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Rows are identified by the data object stored as the view's tag. A view without such a
        // tag ignores the click.
        if (tag != null && tag instanceof FansAttentionsData) {
            FansAttentionsData item = (FansAttentionsData) tag;
            UserProfileOpener.openMemberHome(this, item.getMemberID(), item.getMemberRole(), item.isAdmin());
        }
    }

    @SuppressLint("NewApi")
    private void showEmptyView() {
        pullRefreshView.getDefineViewPack().removeAllViews();
        ImageView imageView = new ImageView(this);
        // The empty image is fixed at 325 by 130 dp, converted to pixels for this screen's
        // density.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.dip2px(this, 325.0), UIUtil.dip2px(this, 130.0)));
        if ("FANS_TYPE".equals(dataType)) {
            imageView.setImageResource(R.drawable.feed_pic_no_fans_default);
        } else {
            imageView.setImageResource(R.drawable.feed_pic_no_attention_default);
        }
        pullRefreshView.addDefineView(imageView);
        pullRefreshView.showDefineView();
    }
}
