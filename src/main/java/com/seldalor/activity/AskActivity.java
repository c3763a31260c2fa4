/*
 * Lets the user send a question or message and, in one mode, browse a product's earlier messages.
 * The integer intent extra "lianxi" (contactTag) picks the mode: per the code's own comments, 1
 * asks a question, 2 contacts the seller and 3 is a product consultation. The mode drives the
 * title, the request sent on submit and the analytics page name. Only mode 3 with a non-empty
 * product ID shows the pull-to-refresh list, filled page by page through MessageModel.getMsgList
 * and getMegListHandle, which share pageIndex, pageNum, isPullToRefresh and data with the refresh
 * listeners. A successful submit, handled by askHandler, broadcasts refresh requests and closes
 * the screen.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldalor.entity.MsgDetailEntity;
import com.seldalor.entity.MsgDetialData;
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
import unnamed.AskAdapter;
import unnamed.DateUtil;
import unnamed.GoodsModel;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.MessageModel;
import unnamed.BaseResponse;
import unnamed.CommonUtils;
import unnamed.ToastUtil;

@SuppressLint("ResourceAsColor")
public class AskActivity extends BaseContentActivity implements OnClickListener {
    /**
     * Time in milliseconds of the last successful list load, shown in the pull label; it starts at
     * creation time.
     */
    long lastRefreshTime;
    Button btAsk;// 提交按钮
    PullToRefreshListView pullListView;
    TextView tvTextNum;// 输入框子数控制
    EditText etAsk;// 提问输入框
    String receiveUID; // 被提问人的ID
    String productID;// 产品ID
    /**
     * Mode read from the "lianxi" extra; it stays -1 when the extra is absent, and then no title
     * is set, no submit request is sent and no analytics page name is reported.
     */
    int contactTag = -1;
    String nickName;
    String castID;
    View view;
    /**
     * 是否上拉加载更多
     */
    private boolean isPullToRefresh = false;
    /**
     * Rows shown by askAdapter. A first-page load replaces this reference with the parsed page, a
     * pull-up load appends to it, and the same list is handed to the adapter.
     */
    private ArrayList<MsgDetialData> data = new ArrayList<MsgDetialData>(); // 留言信息
    /**
     * totalNum is the server's total message count and pageNum the page count derived from it in
     * getPageNum.
     */
    private int totalNum, pageNum;
    private MsgDetailEntity msgDetailEntity;
    /**
     * One-based page number of the most recent list request.
     */
    int pageIndex = 1;
    MessageModel messageModel;
    AskAdapter askAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastRefreshTime = System.currentTimeMillis();
        // contactTag and nickName must be read before initTitle, which chooses the title from
        // them.
        contactTag = getIntent().getIntExtra("lianxi", -1);
        nickName = getIntent().getStringExtra("nickName");
        // initTitle inflates the layout into view, so it must run before findByView looks up the
        // widgets in it.
        initTitle();
        findByView();
        setListener();
        receiveUID = getIntent().getStringExtra("ReceiveUID");
        castID = getIntent().getStringExtra("CastID");
        productID = getIntent().getStringExtra("ProductID");
        // The first page is loaded only for a product consultation with a product ID;
        // isPullToRefresh is still false here, so the response replaces data.
        if (productID != null && !productID.equals("") && contactTag == 3) {
            pullListView.setVisibility(View.VISIBLE);
            messageModel = new MessageModel(AskActivity.this);
            messageModel.getMsgList(productID, pageIndex, CommonUtils.PAGE_SIZE,
                    new getMegListHandle());
        } else {
            pullListView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates activity_ask into view, installs it as the content and styles the top bar. For
     * modes 1 and 2 a non-empty nickName becomes the title, otherwise a default string; mode 3
     * gets a fixed title that a successful list load later overwrites with the message count.
     */
    private void initTitle() {
        view = getLayoutInflater().inflate(R.layout.activity_ask, null);
        top_view.setVisibility(View.VISIBLE);
        if (contactTag == 1) {
            if (nickName != null && !nickName.equals("")) {
                top_view.setTitleTextview(nickName);
            } else {
                top_view.setTitleTextview(getResources().getString(R.string.info_ask));
            }
        } else if (contactTag == 2) {
            if (nickName != null && !nickName.equals("")) {
                top_view.setTitleTextview(nickName);
            } else {
                top_view.setTitleTextview(getResources().getString(
                        R.string.info_contactserller));
            }
        } else if (contactTag == 3) {
            top_view.setTitleTextview(getResources().getString(R.string.info_productmsg));
        }

        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        RemoveContentView();
        AddContentView(view);
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
    }

    /**
     * 获取控件
     */
    protected void findByView() {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        pullListView.setOnPullEventListener(onPullEventListener);
        pullListView.setOnRefreshListener(onRefreshListener);
        btAsk = (Button) view.findViewById(R.id.btAsk);
        tvTextNum = (TextView) view.findViewById(R.id.tvTextNum);
        etAsk = (EditText) view.findViewById(R.id.etAsk);

    }

    /**
     * 设置监听器
     */
    private void setListener() {
        btAsk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAsk:
                // The keyboard is hidden before validation, so it closes even when the input is
                // empty.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etAsk.getWindowToken(), 0);
                String askContent = etAsk.getText().toString();
                // Only an exactly empty string is rejected; whitespace-only text is sent.
                if (!askContent.equals("")) {
                    GoodsModel goodsModel = new GoodsModel(AskActivity.this);
                    if (contactTag == 1) {// 提问
                        // In mode 1 nothing is sent when the product ID is missing or empty, and
                        // no message is shown.
                        if (productID != null && !productID.equals("")) {
                            goodsModel.askQuestion(receiveUID, askContent, "PRODUCT", productID,
                                    new askHandler());
                        }
                    } else if (contactTag == 2) {// 联系卖家
                        // Contacting the seller sends empty strings for the type and target ID,
                        // whereas mode 1 tags the question with "PRODUCT" and the product ID.
                        goodsModel.askQuestion(receiveUID, askContent, "", "", new askHandler());
                    } else if (contactTag == 3) {
                        // 用户对产品进行咨询
                        goodsModel.askAboutProduct(receiveUID, castID, productID, askContent,
                                new askHandler());
                    }
                } else {
                    // Modes 1 and 2 get the seller-specific empty-input message; mode 3 and any
                    // other value get the generic one.
                    if (contactTag == 1 || contactTag == 2) {
                        ToastUtil.show(AskActivity.this, getString(R.string.emptyAskSeller));
                    } else {
                        ToastUtil.show(AskActivity.this, getString(R.string.empty_ask));
                    }
                }
                break;
            // A click from the top bar's left icon removes the content and closes the screen.
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking runs only when enabled in AppConfig. Modes 1 and 3 both report
        // "message_list" and mode 2 reports "feedback"; other modes start no page but still report
        // the session.
        if (AppConfig.umengEnabled) {
            if (contactTag == 1) {
                MobclickAgent.onPageStart("message_list");
            } else if (contactTag == 2) {
                MobclickAgent.onPageStart("feedback");
            } else if (contactTag == 3) {
                MobclickAgent.onPageStart("message_list");
            }
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume's mode-to-page choice, so each onPageStart is matched by an onPageEnd
        // with the same name.
        if (AppConfig.umengEnabled) {
            if (contactTag == 1) {
                MobclickAgent.onPageEnd("message_list");
            } else if (contactTag == 2) {
                MobclickAgent.onPageEnd("feedback");
            } else if (contactTag == 3) {
                MobclickAgent.onPageEnd("message_list");
            }
            MobclickAgent.onPause(this);
        }
    }

    /**
     * While the user is pulling, sets the header's last-updated label to last_refresh_time
     * followed by the time formatted by DateUtil; other states leave the label as it is.
     */
    private OnPullEventListener<ListView> onPullEventListener = new OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                State state, Mode direction) {
            if (state == State.PULL_TO_REFRESH) {
                // lastRefreshTime is set in onCreate and after each successful load, so the empty
                // label applies only if it holds -1.
                if (lastRefreshTime != -1) {
                    refreshView
                            .getLoadingLayoutProxy()
                            .setLastUpdatedLabel(
                                    getString(R.string.last_refresh_time)
                                            + DateUtil.formatTime(
                                            lastRefreshTime,
                                            AskActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Pull-down restarts from page 1 and clears isPullToRefresh, so getMegListHandle
            // replaces data instead of appending.
            pageIndex = 1;
            isPullToRefresh = false;
            if (productID != null && !productID.equals("")) {
                messageModel = new MessageModel(AskActivity.this);
                messageModel.getMsgList(productID, pageIndex,
                        CommonUtils.PAGE_SIZE, new getMegListHandle());
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Marks the load as an append, which also tells restorePage to undo the page step if
            // the request fails.
            isPullToRefresh = true;
            // Example with pageNum 3: from page 1 the index becomes 2 and both pull directions
            // stay. From 2 it becomes 3, equal to pageNum, so pull-up is switched off before the
            // last page loads. At page 3 a further pull-up only shows no_more_data.
            if (pageIndex < pageNum) {
                pageIndex++;
                if (pageIndex == pageNum) {
                    pullListView.setMode(Mode.PULL_FROM_START);
                }
                if (productID != null && !productID.equals("")) {
                    messageModel = new MessageModel(AskActivity.this);
                    messageModel.getMsgList(productID, pageIndex,
                            CommonUtils.PAGE_SIZE, new getMegListHandle());
                }
            } else {
                ToastUtil.show(AskActivity.this, getString(R.string.no_more_data));
            }
        }
    };

    /**
     * Handles list pages for the initial load and for both pull directions. On success it updates
     * the title, page count, rows and pull mode; on every outcome it ends the refresh animation.
     */
    public class getMegListHandle extends JsonResponseHandler {
        protected getMegListHandle() {
        }

        /**
         * Undoes the pageIndex increment made by onPullUpToRefresh and re-enables both pull
         * directions, so a retry asks for the same page; first-page loads are left alone.
         */
        private void restorePage() {
            if (isPullToRefresh) {
                pageIndex--;
                pullListView.setMode(Mode.BOTH);
            }
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            msgDetailEntity = JsonUtil.fromJson(result.toString(),
                    MsgDetailEntity.class);
            // The total arrives as a string; Integer.parseInt throws NumberFormatException if it
            // is not a whole number, before anything else is updated.
            int num = Integer.parseInt(msgDetailEntity.getExtra().getTotal());
            // The title becomes the leave_word_num format string filled with the total, replacing
            // the mode 3 title from initTitle.
            top_view.setTitleTextview(String.format(getResources().getString(R.string.leave_word_num),num));
            getPageNum(msgDetailEntity.getExtra().getTotal(),
                    msgDetailEntity.getExtra().getPageSize());
            // A first-page or pull-down load replaces data with the new page; a pull-up load
            // appends the page to the rows already held.
            if (!isPullToRefresh) {
                data = msgDetailEntity.getData();
            } else {
                data.addAll(msgDetailEntity.getData());
            }
            // The adapter is created on the first non-empty result and reused afterwards; an empty
            // or null result leaves the current adapter and rows on screen.
            if (data != null && data.size() != 0) {
                if (askAdapter == null) {
                    askAdapter = new AskAdapter(AskActivity.this,
                            data, receiveUID);
                    pullListView.setAdapter(askAdapter);
                } else {
                    askAdapter.setData(data);
                    askAdapter.notifyDataSetChanged();
                }
            }
            lastRefreshTime = System.currentTimeMillis();
            // Pull-up stays available only while more pages remain: pageIndex 2 of 3 gives BOTH,
            // and 3 of 3 gives PULL_FROM_START.
            if (pageIndex >= pageNum) {
                pullListView.setMode(Mode.PULL_FROM_START);
            } else {
                pullListView.setMode(Mode.BOTH);
            }
            // Ends the refreshing state started by the pull gesture.
            pullListView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // Each failure variant calls the parent handler first, then restores the page step and
            // ends the refresh.
            restorePage();
            pullListView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            restorePage();
            pullListView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            restorePage();
            pullListView.onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            pullListView.onRefreshComplete();
        }
    }

    /**
     * 获取总页数
     */
    private void getPageNum(String total, String size) {
        // Rounds the total up to whole pages: total "23" with size "10" gives 2 + 1 = 3, "20"
        // gives exactly 2, and "0" gives 0. Both inputs go through Integer.parseInt, and a size of
        // "0" makes the remainder throw ArithmeticException.
        totalNum = Integer.parseInt(total);
        int pageSize = Integer.parseInt(size);
        if (totalNum % pageSize != 0) {
            pageNum = totalNum / pageSize + 1;
        } else {
            pageNum = totalNum / pageSize;
        }
    }

    /**
     * Handles the submit response for all three modes. Success shows the server's msg, sets result
     * code 20, broadcasts the "toRefresDetailMsg" and "toRefresLiveDetail" actions so listening
     * screens can reload, and closes this screen. Failures and session expiry only end the list
     * refresh state.
     */
    class askHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            BaseResponse base = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(AskActivity.this, base.msg);
            // The result is set before finish so the calling activity receives it.
            setResult(20);
            // 发送广播，刷新聊天详情
            Intent intentMsg = new Intent("toRefresDetailMsg");
            sendBroadcast(intentMsg);
            // 发送广播，刷新直播详情
            Intent intent = new Intent("toRefresLiveDetail");
            sendBroadcast(intent);
            AskActivity.this.finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            pullListView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            pullListView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            pullListView.onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            pullListView.onRefreshComplete();
        }
    }
}
