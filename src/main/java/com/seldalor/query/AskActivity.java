/*
 * Screen for sending a message about a product or to a seller and, for product comments, browsing
 * existing comments page by page. The "lianxi" extra sets the mode (1 product inquiry, 2 contact
 * seller, 3 product comment), and the mode drives the title, which send request runs and whether
 * the list shows. Only mode 3 with a product id loads comments. Pull-down reloads page 1, pull-up
 * moves pageIndex forward, and loadMessages' callback replaces or appends the list according to
 * loadingMore, recomputes pageCount and sets which pulls are allowed. A successful send broadcasts
 * two refresh actions and finishes with result 20.
 */
package com.seldalor.query;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.ReplyListAdapter;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.entity.MsgDetailEntity;
import com.seldalor.entity.MsgDetialData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AskActivity extends BaseActivity implements View.OnClickListener {
    Button sendButton;
    EditText inputView;
    View contentView;
    TextView countView;
    ReplyListAdapter adapter;
    PullToRefreshListView listView;

    /**
     * Stays -1 when the extra is absent; in that case no mode-specific title is set and a send
     * does nothing.
     */
    int askType = -1;// 1--商品询价 2--联系卖家 3--商品留言
    String receiveUid;
    String castId;
    String productId;
    String nickName;
    /**
     * Latest comment page response; its extra supplies the total count and the page size.
     */
    private MsgDetailEntity msgDetail;
    private int totalCount;
    /**
     * Recomputed from each response by parseTotalPages; it bounds how far pull-up paging goes.
     */
    private int pageCount;
    /**
     * Set by the refresh listener before each load to tell the load callback whether to append the
     * page or replace the list.
     */
    private boolean loadingMore = false;

    /**
     * Time of the last successful load, shown while pulling; it starts at creation time.
     */
    long lastUpdateTime;

    /**
     * Backing list for the adapter, replaced on a page 1 load and extended on pull-up loads.
     */
    private ArrayList<MsgDetialData> msgList = new ArrayList<MsgDetialData>();
    /**
     * 1-based number of the most recently requested page.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastUpdateTime = System.currentTimeMillis();
        // askType and nickName must be read before initContentView, which picks the title from
        // them.
        askType = getIntent().getIntExtra("lianxi", -1);
        nickName = getIntent().getStringExtra("nickName");
        initContentView();
        findViews();
        bindListeners();
        // These ids are used only when sending or loading, so reading them after the views are
        // built is enough.
        receiveUid = getIntent().getStringExtra("ReceiveUID");
        castId = getIntent().getStringExtra("CastID");
        productId = getIntent().getStringExtra("ProductID");
        // Only comment mode with a non-empty product id shows the list and loads page 1; every
        // other case hides it.
        if (productId != null && !productId.equals("") && askType == 3) {
            listView.setVisibility(View.VISIBLE);
            loadMessages(productId, pageIndex);
        } else
            listView.setVisibility(View.GONE);

    }

    private void initContentView() {
        // The layout is inflated without a parent and then placed into the base container below.
        contentView = getLayoutInflater().inflate(R.layout.activity_ask, null);
        topView.setVisibility(View.VISIBLE);
        if (askType == 1) {
            if (nickName != null && !nickName.equals("")) {
                topView.setTitle(nickName);
            } else
                topView.setTitle(getResources().getString(R.string.info_ask));
        } else if (askType == 2) {
            if (nickName != null && !nickName.equals("")) {
                topView.setTitle(nickName);
            } else
                topView.setTitle(getResources().getString(
                        R.string.info_contactserller));
        } else if (askType == 3) {
            // Comment mode starts with a count of 0 until the first page response updates the
            // title.
            topView.setTitle(String.format(
                    getResources().getString(R.string.leave_word_num), 0));
        }
        topView.showLeftIcon();
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                removeContentView();
                finish();
            }
        });
        // Clearing first leaves only this layout in the base container.
        removeContentView();
        addContentView(contentView);
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
    }

    protected void findViews() {
        listView = (PullToRefreshListView) contentView
                .findViewById(R.id.pullListView);
        // 添加下拉事件监听器
        listView.setOnPullEventListener(pullEventListener);
        // 添加刷新监听器
        listView.setOnRefreshListener(refreshListener);
        sendButton = (Button) contentView.findViewById(R.id.btAsk);
        countView = (TextView) contentView.findViewById(R.id.tvTextNum);
        inputView = (EditText) contentView.findViewById(R.id.etAsk);

    }

    private void bindListeners() {
        sendButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btAsk:
            // The keyboard is hidden on every tap, even when the input turns out empty.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            String askContent = inputView.getText().toString();
            // Whitespace-only input counts as empty: modes 1 and 2 show a seller-specific toast,
            // and the other modes show a generic one.
            if ("".equals(askContent.trim())) {
                if (askType == 1 || askType == 2) {
                    ToastUtil.showToast(R.string.emptyAskSeller);
                } else
                    ToastUtil.showToast(R.string.empty_ask);
            } else {
                if (askType == 1) {// 一般询价
                    // A product inquiry without a product id sends nothing.
                    if (productId != null && !productId.equals("")) {
                        sendAsk(receiveUid, askContent, "PRODUCT", productId);
                    }
                } else if (askType == 2) { // ask seller
                    // Contacting a seller binds the message to nothing, so BindType and BindID go
                    // out empty.
                    sendAsk(receiveUid, askContent, "", "");
                } else if (askType == 3) {
                    // Comment mode sends the receiver, cast and product ids together with the
                    // text.
                    sendCastAsk(receiveUid, castId, productId, askContent);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 发送询价
     * 
     * 1、一般询价 BindType为PRODUCT，BindID代表ProductID 2、ask seller时BindType、BindID为空
     */
    private void sendAsk(String ReceiveUID, String Message, String BindType,
            String BindID) {
        // All four parameters are always put in the map, even when they are empty strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ReceiveUID", ReceiveUID);
        params.put("Message", Message);
        params.put("BindType", BindType);
        params.put("BindID", BindID);

        RequestManager.getRequest(this).startRequest(ApiEndpoints.getConsultUrl(), params,
                new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // On success the server message is shown, result 20 is set for the caller,
                        // two refresh actions are broadcast, and the screen closes.
                        BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                        ToastUtil.showToast(base.msg);
                        setResult(20);
                        Intent intentMsg = new Intent("toRefresDetailMsg");
                        sendBroadcast(intentMsg);// 发送广播用于更新留言
                        Intent intent = new Intent("toRefresLiveDetail");
                        sendBroadcast(intent);
                        finish();

                        return true;
                    }

                    @Override
                    public void onError(int errorCode, String des) {
                        super.onError(errorCode, des);
                        // Ends any running pull-to-refresh indicator so the list does not stay
                        // stuck loading after a failed send.
                        listView.onRefreshComplete();
                    }

                    @Override
                    protected void onSessionExpired(JSONObject result) {
                        super.onSessionExpired(result);
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * 商品留言发表接口
     * 
     * @param receiveUID
     * @param castID
     * @param productID
     * @param askContent
     */
    private void sendCastAsk(String receiveUID, String castID,
            String productID, String askContent) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ReceiveUID", receiveUID);
        params.put("CastID", castID);
        params.put("ProductID", productID);
        params.put("Message", askContent);
        // Success and failure are handled the same way as in sendAsk, but against the product
        // comment endpoint.
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getConsultProductUrl(),
                params,
                new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;

                        ToastUtil.showToast(base.msg);

                        setResult(20);
                        Intent intentMsg = new Intent("toRefresDetailMsg");
                        sendBroadcast(intentMsg);// 发送广播用于更新留言
                        Intent intent = new Intent("toRefresLiveDetail");
                        sendBroadcast(intent);

                        finish();
                        return true;
                    }

                    @Override
                    public void onError(int errorCode, String des) {
                        super.onError(errorCode, des);
                        listView.onRefreshComplete();
                    }

                    @Override
                    protected void onSessionExpired(JSONObject result) {
                        super.onSessionExpired(result);
                        listView.onRefreshComplete();
                    }
                });
    }

    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        // 下拉事件：显示上次刷新时间
        public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                com.seldalor.base.view.pulltorefresh.PullToRefreshBase.State state,
                com.seldalor.base.view.pulltorefresh.PullToRefreshBase.Mode direction) {
            String label = "";
            // The label changes only in the PULL_TO_REFRESH state, showing the formatted time of
            // the last load; -1 would mean no earlier load and give an empty label.
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastUpdateTime != -1) {// 上次刷新时间
                    label = getString(R.string.last_refresh_time)
                            + TimeFormatter.formatTime(lastUpdateTime,
                                    AskActivity.this);
                } else {// 无更新记录时显示
                    label = "";
                }
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        }

    };

    // 刷新监听器
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // 下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down restarts at page 1 in replace mode.
            pageIndex = 1;
            loadingMore = false;
            if (productId != null && !productId.equals(""))
                loadMessages(productId, pageIndex);
        }

        // 上拉加载更多
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadingMore = true;

            // For example, with pageCount 3 and pageIndex 2, the index becomes 3, which equals
            // pageCount, so pull-up is switched off before the last page loads; at pageIndex 3,
            // the no-more marker shows and nothing loads.
            if (pageIndex < pageCount) {
                pageIndex++;
                if (pageIndex == pageCount) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                listView.setNoMoreDataVisible(true);
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                return;
            }

            if (productId != null && !productId.equals(""))
                loadMessages(productId, pageIndex);
            // The no-more marker is hidden whenever a further page is requested.
            listView.setNoMoreDataVisible(false);
        }

    };

    /**
     * Rounds up: total 45 with size 20 gives 2 remainder 5, so pageCount is 3; total 40 gives 2;
     * total 0 gives 0.
     */
    private void parseTotalPages(String total, String size) {
        totalCount = Integer.parseInt(total);
        int pageSize = Integer.parseInt(size);
        if (totalCount % pageSize != 0)
            pageCount = totalCount / pageSize + 1;
        else
            pageCount = totalCount / pageSize;
    }

    // 获取留言
    private void loadMessages(String productID, int pageIndex) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", productID);
        params.put("page", pageIndex + "");
        params.put("pageSize", PageHelper.defaultPageSize + "");
        // A final copy of the requested page lets the callback judge the pull mode against the
        // page this response belongs to.
        final int tempPageIndex = pageIndex;
        RequestManager.getRequest(this).startRequest(
                ApiEndpoints.getProductCommentUrl(),
                params,
                new EntityRequestCallback(this, MsgDetailEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        msgDetail = (MsgDetailEntity) requestResult;

                        // The title shows the server's total comment count rather than the number
                        // of rows loaded so far.
                        int num = Integer.parseInt(msgDetail
                                .getExtra().getTotal());
                        topView.setTitle(String.format(getResources()
                                .getString(R.string.leave_word_num), num));
                        parseTotalPages(msgDetail
                                .getExtra().getTotal(), msgDetail
                                .getExtra().getPageSize());

                        // A page 1 load replaces the list with the response data, while pull-up
                        // pages are appended to it.
                        if (!loadingMore) {
                            msgList = msgDetail.getData();
                        } else {
                            msgList.addAll(msgDetail.getData());
                        }

                        // An empty result leaves the adapter untouched; the first non-empty one
                        // creates the adapter with receiveUid.
                        if (msgList != null && msgList.size() != 0) {
                            if (adapter == null) {
                                adapter = new ReplyListAdapter(
                                        AskActivity.this, msgList, receiveUid);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setData(msgList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        lastUpdateTime = System.currentTimeMillis();
                        // At or past the last page only pull-down stays enabled; otherwise both
                        // directions are. For example, pageCount 1 with page 1 allows pull-down
                        // only.
                        if (tempPageIndex >= pageCount)
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        else
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        // The refresh indicator is ended on success here, and on error and session
                        // expiry below.
                        listView.onRefreshComplete();

                        return true;
                    }

                    @Override
                    public void onError(int errorCode, String des) {
                        super.onError(errorCode, des);
                        listView.onRefreshComplete();
                    }

                    @Override
                    protected void onSessionExpired(JSONObject result) {
                        super.onSessionExpired(result);
                        listView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void initTopView() {
    }

    @Override
    public String getPageName() {
        // The page name is the class's simple name, "AskActivity".
        return AskActivity.class.getSimpleName();
    }
}
