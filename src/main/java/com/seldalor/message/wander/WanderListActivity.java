/*
 * Lists chat conversations from the session-list endpoint, keeps a second list for nickname
 * searches, and opens the history page for a tapped conversation. Each list view has its own
 * ConversationList, which owns that view's items, adapter, paging state and loading flags.
 * loadConversations and searchConversations show one view, hide the other and ask its controller
 * to load. onResume picks the entry path: without a chat SDK login both lists are cleared and a
 * login runs first; otherwise the main list loads only if it is still empty. Each controller drops
 * responses to requests it has superseded by comparing a sequence number.
 */
package com.seldalor.message.wander;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.easemob.EMCallBack;
import com.easemob.chatui.DuomaiHXSDKHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ChatConnectionManager;
import com.seldalor.activity.AccountManager;
import com.seldalor.activity.ChatUserUtils;
import com.seldalor.activity.EasemobLoginManager;
import com.seldalor.activity.HistoryListAdapter;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.message.view.AsocateSearchBar;
import com.seldalor.message.wander.entity.HistoryListEntity;
import com.seldalor.message.wander.entity.HistoryListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WanderListActivity extends BaseActivity {

    private static final String TAG = WanderListActivity.class.getSimpleName();
    private AsocateSearchBar searchBar;
    private PullToRefreshListView listView;
    private PullToRefreshListView searchListView;
    private ConversationList listController;
    private ConversationList searchController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!DuomaiHXSDKHelper.getInstance().isLogined()) {
            clearLists();
            loginAndRefresh();
        } else {
            loadConversations(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records why the chat connection was lost so a recreated activity can read it. A shown
        // conflict dialog takes precedence over a kicked account, and neither key is written when
        // both flags are false.
        if (ChatConnectionManager.isConflictDialogShown) {
            outState.putBoolean("isConflict", true);
        } else if (ChatConnectionManager.isKicked) {
            outState.putBoolean("account_removed", true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch outside the search field hides the soft keyboard, and the event is then
        // dispatched normally, so the touch still reaches its target.
        if (!UIUtil.isInMyView(ev, searchBar.getSearchEditText())) {
            UIUtil.hideSoftInput(this, searchBar.getSearchEditText());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void initTopView() {

    }

    private void initViews() {
        setupBackButton();
        setupSearchBar();

        listView = (PullToRefreshListView) findViewById(R.id.list);
        // The two controllers are independent: the main list's controller is never given keywords
        // here, while the search controller gets them on each search and loses them on cancel.
        listController = new ConversationList(listView, this);
        searchListView = (PullToRefreshListView) findViewById(R.id.listSearch);
        searchController = new ConversationList(searchListView, this);
    }

    private void setupBackButton() {
        View iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void setupSearchBar() {
        searchBar = (AsocateSearchBar) findViewById(R.id.searchBar);
        searchBar.setSearchTip(getString(R.string.search));
        searchBar.setOnSearchListener(new AsocateSearchBar.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // An empty search is only logged, and whichever list is visible stays as it is.
                if (TextUtils.isEmpty(keyword)) {
                    DebugLog.i(TAG, "onSearch keyword is empty");
                } else {
                    searchConversations(keyword);
                }
            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onCancel() {
                // Cancelling drops the search filter and switches back to the main list, which
                // reloads only if it is empty.
                searchController.setKeywords(null);
                loadConversations(false);
            }
        });
    }

    private void clearLists() {
        if (listController != null) {
            listController.clearData();
        }
        if (searchController != null) {
            searchController.clearData();
        }
    }

    /**
     * isFirst true forces a restart from the first page; false reloads only when the list holds
     * nothing.
     */
    private void loadConversations(boolean isFirst) {
        listView.setVisibility(View.VISIBLE);
        searchListView.setVisibility(View.GONE);
        listController.refreshList(isFirst);
    }

    private void searchConversations(String keyword) {
        searchController.setKeywords(keyword);
        listView.setVisibility(View.GONE);
        searchListView.setVisibility(View.VISIBLE);
        searchController.refreshList(true);
    }

    private void loginAndRefresh() {
        final ProgressDialog dialog = ProgressDialog.show(WanderListActivity.this, "", "登入聊天");
        // Touching outside dismisses the dialog but does not stop the login; the callback still
        // loads the list when it finishes.
        dialog.setCanceledOnTouchOutside(true);
        EasemobLoginManager.getInstance().login(this, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (dialog != null) {
                    // post runs the work on the UI thread before any view is touched, and the list
                    // is then reloaded from the first page now that the login has succeeded.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadConversations(true);
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                if (dialog != null) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToastUtil.showToast("登入失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Holds the state for one list view and drives its paging. Requests always go to the
     * session-list endpoint and are filtered by nickname when keywords are set.
     */
    class ConversationList implements PullToRefreshBase.OnRefreshListener2<ListView> {

        private ArrayList<HistoryListItem> items;
        private Context context;
        private HistoryListAdapter adapter;
        private PullToRefreshListView listView;
        private BasePageInfo pageInfo;
        private boolean loading;
        private boolean refreshing; // 下拉刷新中
        private String keywords;
        private int requestSeq;
        /**
         * Bound to the main looper because the controller is built during onCreate. It releases
         * loading, ends the pull animation and enables both pull directions again, undoing the
         * pull-down-only mode set at the last page.
         */
        private Handler refreshHandler = new Handler() {
            public void handleMessage(Message msg) {
                loading = false;
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            };
        };

        public ConversationList(PullToRefreshListView listView, Context context) {
            this.context = context;
            this.listView = listView;
            if (listView != null) {
                setUpList();
            }
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        /**
         * Resets the filter, the rows and the paging so that the next refreshList starts over from
         * the first page.
         */
        public void clearData() {
            this.keywords = null;
            if (items != null) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
            loading = false;
            pageInfo = null;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull gestures set refreshing so requestPage skips the progress circle. Pull-down
            // restarts from the first page.
            refreshing = true;
            refreshList(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up asks for the next page based on the current pageInfo.
            refreshing = true;
            requestPage();
        }

        public void refreshList(boolean isFirst) {
            // A restart clears paging and bumps requestSeq so replies to earlier requests are
            // ignored. It also clears loading so the new request is sent even while an older one
            // is in flight. Example: searching "a" and then "ab" quickly sends seq 1 and then seq
            // 2; the reply for seq 1 arrives when requestSeq is already 2 and is dropped without
            // touching the list.
            if (isFirst || (items != null && items.size() == 0)) {
                pageInfo = null;
                requestSeq++;
                loading = false;
                requestPage();
            }
        }

        private void setUpList() {
            listView.setOnRefreshListener(this);
            if (items == null) {
                items = new ArrayList<HistoryListItem>();
            } else {
                items.clear();
            }
            if (adapter == null) {
                adapter = new HistoryListAdapter(WanderListActivity.this, items);
                listView.setAdapter(adapter);
            }
            // Clicks use the row id, checked against the adapter count, to pick the conversation
            // through itemAt.
            final HistoryListAdapter temp = adapter;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (id >= 0 && id < temp.getCount()) {
                        HistoryListItem conversation = temp.itemAt((int) id);
                        openChat(conversation);
                    }
                }
            });
        }

        private void requestPage() {
            if (!loading) {
                Map<String, String> params = buildRequestParams();
                if (params != null) {
                    // refreshing is consumed here, so only the request started by the gesture
                    // skips the progress circle.
                    boolean needShowCircle = !refreshing;
                    refreshing = false;
                    loading = true;
                    final int seq = requestSeq;
                    RequestManager.getRequest(context).startRequest(ApiEndpoints.getSessionListUrl(), params,
                            new EntityRequestCallback(context, HistoryListEntity.class, needShowCircle) {
                                @Override
                                public boolean onRequestSuccess(IRequestResult requestResult) {
                                    // A stale response returns before queuing the reset, so it
                                    // cannot release the loading flag held by the newer request.
                                    if (seq != requestSeq) {
                                        return false;
                                    }
                                    refreshHandler.sendEmptyMessage(0);
                                    if (requestResult != null && requestResult instanceof HistoryListEntity) {
                                        HistoryListEntity entity = (HistoryListEntity) requestResult;
                                        // The first page of a sequence replaces the rows; later
                                        // pages are appended below them, unlike the detail page,
                                        // which prepends.
                                        if (pageInfo == null) {
                                            ConversationList.this.items.clear();
                                        }
                                        updatePageInfo(entity.getExtra());
                                        ArrayList<HistoryListItem> items = entity.getData();
                                        if (items != null) {
                                            (ConversationList.this.items).addAll(items);
                                            adapter.notifyDataSetChanged();
                                        }
                                        listView.setNoMoreDataVisible(false);
                                        if (ConversationList.this.items.isEmpty() && !TextUtils.isEmpty(keywords)) {
                                            // 本次搜索结果为空
                                        }
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onRequestError(int errorCode, String des) {
                                    // A stale error likewise leaves the current request's state
                                    // alone.
                                    if (seq == requestSeq) {
                                        refreshHandler.sendEmptyMessage(0);
                                    }
                                    return super.onRequestError(errorCode, des);
                                };
                            });
                }
            }
        }

        /**
         * Builds the query from the nickname when filtering, plus page and pageSize from pageInfo
         * after the first page. At the last page it resets the loading and pull state directly and
         * returns null, so the pull does nothing. Pull-up stays disabled until a successful
         * response restores both directions.
         */
        private Map<String, String> buildRequestParams() {
            Map<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(keywords)) {
                params.put("nickname", keywords);
            }
            if (pageInfo != null) {
                if (pageInfo.isLastPage()) {
                    // 数据已经加载完了
                    listView.setNoMoreDataVisible(true);
                    loading = false;
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    params = null;
                } else {
                    params.put("page", String.valueOf(pageInfo.nextPage()));
                    params.put("pageSize", String.valueOf(pageInfo.getSizePerPage()));
                }
            }
            return params;
        }

        /**
         * Same rule as on the detail page: the first response with an extra block fills pageInfo
         * from its digit-only total and page size, and each later one calls addPageNum.
         */
        private void updatePageInfo(BaseExtra baseExtra) {
            if (baseExtra != null) {
                if (pageInfo == null) {
                    pageInfo = new BasePageInfo();
                    String totalStr = baseExtra.getTotal();
                    String pageSizeStr = baseExtra.getPageSize();
                    if (!TextUtils.isEmpty(totalStr) && TextUtils.isDigitsOnly(totalStr)) {
                        pageInfo.setTotalRecord(Integer.parseInt(totalStr));
                    }
                    if (!TextUtils.isEmpty(pageSizeStr) && TextUtils.isDigitsOnly(pageSizeStr)) {
                        pageInfo.setSizePerPage(Integer.parseInt(pageSizeStr));
                    }
                } else {
                    pageInfo.addPageNum();
                }
            }
        }

        private void openChat(HistoryListItem item) {
            String username = ChatUserUtils.getChatPartnerId(item);
            // When the partner id matches the signed-in account's chat id, a toast is shown
            // instead of opening a page.
            if (username.equals(AccountManager.getInstance().getHxId())) {
                Toast.makeText(WanderListActivity.this, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
            } else {
                // Opens the history page with the extras WanderDetailActivity reads: "NickName",
                // "userId" and "Avatar".
                Intent intent = new Intent(WanderListActivity.this, WanderDetailActivity.class);
                // 获取聊天对方的昵称
                String nickName = ChatUserUtils.getChatPartnerNickname(item);
                // 获取聊天对方的头像
                String avatar = ChatUserUtils.getChatPartnerAvatar(item);

                intent.putExtra("NickName", nickName); // 显示昵称
                intent.putExtra("userId", username);  // 进入聊天的环信id
                intent.putExtra("Avatar", avatar); // 显示图像
                WanderListActivity.this.startActivity(intent);
            }
        }

    }
}
