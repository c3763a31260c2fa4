/*
 * Shows the stored message history with one chat partner, named by the "userId" extra, and loads
 * more pages when the user pulls down. onCreate lets the page open only when both the app login
 * and the Easemob chat login are present; setUpView then hands historyItems to the adapter.
 * requestHistory sends the partner id plus page parameters built from pageInfo. On success,
 * onHistoryLoaded updates pageInfo and prepends the sorted page. The loading flag stays set from
 * send until refreshHandler handles its message, so only one request is in flight at a time.
 */
package com.seldalor.message.wander;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ChatHistoryAdapter;
import com.seldalor.activity.ChatUserUtils;
import com.seldalor.activity.EasemobLoginManager;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.VoicePlayerManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.message.wander.entity.HistoryListEntity;
import com.seldalor.message.wander.entity.HistoryListItem;
import com.seldalor.user.login.view.LoginDialogActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class WanderDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = WanderDetailActivity.class.getSimpleName();
    private PullToRefreshListView listView;
    private String userId;
    private String avatarUrl;
    private String nickName;
    private ChatHistoryAdapter adapter;
    private BasePageInfo pageInfo;
    private ArrayList<HistoryListItem> historyItems;
    private boolean loading;
    private HistoryItemComparator comparator;
    private boolean isSelfUser = false;
    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and the reset runs there whichever thread the request callback uses. It clears loading, ends
     * the pull animation and keeps only pull-down enabled, since pull-up does nothing on this
     * page.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            loading = false;
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PageHelper.isLogin()) {
            // If the app session exists but the chat connection does not, a chat login is started
            // and the page closes at once without waiting for the callback, so only the failure
            // toast reports the outcome.
            if (!EMChat.getInstance().isLoggedIn()) {
                ToastUtil.showToast(R.string.retry_login);
                EasemobLoginManager.getInstance().login(this, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {
                    }

                    @Override
                    public void onError(int arg0, String arg1) {
                        ToastUtil.showToast(R.string.retry_login_fail);

                    }
                });
                finish();
                return;
            }
            // A missing or empty partner id closes the page, since every history request sends it
            // as "to".
            userId = getIntent().getStringExtra("userId");
            if (TextUtils.isEmpty(userId)) {
                DebugLog.w(TAG, "setUpView toChatUsername is null");
                finish();
                return;
            }
            avatarUrl = getIntent().getStringExtra("Avatar");

            // 判断是否与自己聊天
            isSelfUser = ChatUserUtils.isSpecialUserId(userId);

            setContentView(R.layout.activity_wander_detail);
            setUpView();
        } else {
            Intent intent = new Intent(this, LoginDialogActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //让人漫游中的ChatUser对应的页面内容进入Chat
    public void toChat(View view) {
        // Passes on the same nickname, id and avatar extras this page received, then finishes this
        // page so it is not left under the chat screen.
        Intent intent = new Intent(this, ChatActivity.class);

        intent.putExtra("NickName", nickName);
        intent.putExtra("userId", userId);
        intent.putExtra("Avatar", avatarUrl);
        startActivity(intent);
        finish();
    }

    protected void setUpView() {
        nickName = getIntent().getStringExtra("NickName");
        if (!TextUtils.isEmpty(nickName)) {
            TextView titleNameTv = (TextView) findViewById(R.id.name);
            titleNameTv.setText(nickName);
        }
        comparator = new HistoryItemComparator();
        historyItems = new ArrayList<HistoryListItem>();

        listView = (PullToRefreshListView) findViewById(R.id.list);
        // historyItems is passed to the adapter, and appendHistoryItems later grows this same list
        // in place before asking the adapter to refresh.
        adapter = new ChatHistoryAdapter(this, historyItems, listView.getRefreshableView());
        adapter.setChatUserAvatar(avatarUrl);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        // When the partner is the user's own special id, the toChatTv view is hidden.
        if (isSelfUser) {
            findViewById(R.id.toChatTv).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        adapter.requestRefresh();
        // Only an empty list triggers a load, so returning from another screen keeps the pages
        // already fetched. The first load shows the progress circle; later pull-down loads pass
        // false.
        if (historyItems != null && historyItems.size() == 0) {
            // 第一次进来加载页面内容
            requestHistory(true);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Stops any voice clip still playing when the page leaves the foreground.
        VoicePlayerManager.stopAll();
    }

    @Override
    public String getPageName() {
        return "WanderDetailActivity";
    }

    @Override
    public void initTopView() {

    }

    /**
     * 返回按钮
     * 
     * @param view
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉加载历史消息列表
        requestHistory(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    private void requestHistory(boolean needShowCircle) {
        // 不加载中的状态下才可以发出新的加载请求
        if (!loading) {
            // A null map means the last page was already loaded. buildRequestParams has then
            // already queued the reset, so loading is never set here.
            Map<String, String> params = buildRequestParams();
            if (params != null) {
                loading = true;
                RequestManager.getRequest(this).startRequest(ApiEndpoints.getChatHistoryUrl(), params, new EntityRequestCallback(this, HistoryListEntity.class, needShowCircle) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // The reset is queued on both success and error, before any data is
                        // applied, so the loading flag is released whichever way the request ends.
                        refreshHandler.sendEmptyMessage(0);
                        if (requestResult != null && requestResult instanceof HistoryListEntity) {
                            HistoryListEntity entity = (HistoryListEntity) requestResult;
                            // 数据加载成功，显示前先把页面上以前的数据缓存清除
                            onHistoryLoaded(entity);
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        refreshHandler.sendEmptyMessage(0);
                        return super.onRequestError(errorCode, des);
                    };
                });
            }

        }
    }

    private void onHistoryLoaded(HistoryListEntity entity) {
        // pageInfo is null only before the first successful page, so this clear drops anything
        // left in the list before that first load.
        if (pageInfo == null) {
            historyItems.clear();
        }

        // 更新页信息
        updatePageInfo(entity.getExtra());

        /* 添加历史信息到ListItem */
        ArrayList<HistoryListItem> items = entity.getData();
        appendHistoryItems(items);

        // 把无更多数据的提示关闭
        listView.setNoMoreDataVisible(false);
    }

    /**
     * The first request carries only "to"; once pageInfo exists, each later one adds page and
     * pageSize taken from it. At the last page it shows the no-more-data hint, queues the pull
     * reset and returns null so the caller skips the request.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (pageInfo != null) {
            if (pageInfo.isLastPage()) {
                // 数据已经加载完了
                listView.setNoMoreDataVisible(true);
                refreshHandler.sendEmptyMessage(0);
                return null;
            } else {
                params.put("page", String.valueOf(pageInfo.nextPage()));
                params.put("pageSize", String.valueOf(pageInfo.getSizePerPage()));
            }
        }
        params.put("to", userId);
        return params;
    }

    /**
     * The first response with an extra block creates pageInfo from its total and page-size
     * strings, skipping either one that is empty or not all digits. Each later response only calls
     * addPageNum instead of re-reading the totals.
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

    private void appendHistoryItems(ArrayList<HistoryListItem> historyItems) {
        // sort by time
        Collections.sort(historyItems, comparator);
        ArrayList<HistoryListItem> adapterItems = this.historyItems;
        adapterItems.addAll(0, historyItems);
        int temp = historyItems.size();
        int visibleCount;
        // The position handed to the adapter is the new page's size, plus one when previously
        // shown rows sit below it. Example: 10 rows fetched onto 20 shown gives a list of 30 and
        // position 11; a first load of 10 gives 10.
        if (adapterItems.size() > temp) {
            visibleCount = temp + 1;
        } else {
            visibleCount = temp;
        }
        // 刷新列表并定位到指定位置
        adapter.refreshAndSelect(visibleCount);
    }

    class HistoryItemComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((HistoryListItem) lhs, (HistoryListItem) rhs);
        }

        /**
         * Orders by the sign of the timestamp difference rather than casting the long difference
         * to int, which could overflow. Equal timestamps fall back to the lexical order of the
         * datetime strings. Example: timestamps 5 and 9 give -1 whatever the datetimes are.
         */
        public int compareByTime(HistoryListItem o1, HistoryListItem o2) {
            int result = 0;
            long temp = o1.getTimestamp() - o2.getTimestamp();

            if (temp > 0) {
                result = 1;
            } else if (temp < 0) {
                result = -1;
            }
            String datetime1 = o1 != null ? o1.getDatetime() : "";
            String datetime2 = o2 != null ? o2.getDatetime() : "";
            if (result == 0) {
                result = datetime1.compareTo(datetime2);
            }
            return result;
        }
    }

}
