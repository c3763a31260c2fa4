/*
 * Builds a message-list panel inside a LinearLayout: a search box, two radio buttons that pick the
 * message type, and a pull-to-refresh list that MessageModel.loadMessageList fills page by page.
 * Each load path (the search key, a radio click, the cancel button, a pull gesture or the
 * "toRefreshMsg" broadcast) first sets pageIndex, isPullToRefresh, read and msgType. It then hands
 * the response to a getMsgListHandler, which turns each MsgData into a TicketsItem and either
 * rebuilds the adapter or appends to allMsgList. The handler reads pageIndex, pageNum and
 * isPullToRefresh when the response arrives, not when the request was sent, so they must be set
 * before each request.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.seldalor.entity.MsgData;
import com.seldalor.entity.MsgEntity;
import com.seldalor.entity.TicketsItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.DateUtil;
import unnamed.DateUtil2;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.MessageListAdapter;
import unnamed.MessageModel;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class MessageLayout extends LinearLayout implements OnClickListener {

    private Activity mainActivity = null;
    private LayoutInflater inflater = null;
    EditText etSearch;
    Button btCancle;
    ImageView ivNoData;
    RadioButton rbPriMsg, rbMsg;
    MessageModel msgModel;
    /**
     * Page count computed from the last response's total and page size; pull-up compares pageIndex
     * against it to decide whether more pages may be loaded.
     */
    private int pageNum = 0;
    /**
     * 1-based number of the page last requested; every fresh load resets it to 1 and only a
     * pull-up advances it.
     */
    private int pageIndex = 1;
    private PullToRefreshListView pullListView;
    private MessageListAdapter listAdapter;
    /**
     * Rows the adapter shows, as TicketsItem objects; a fresh load replaces them and a pull-up
     * load grows them.
     */
    ArrayList allMsgList = new ArrayList();
    /**
     * True only for a pull-up (next page) request; the handler then appends instead of rebuilding,
     * and the failure callbacks use it to roll pageIndex back.
     */
    private boolean isPullToRefresh = false;
    int userID;
    /**
     * Time of the last successful load in milliseconds; -1 means there has been none yet, which
     * leaves the last-updated label blank.
     */
    private long lastRefreshTime = -1;
    private int totalNum;
    /**
     * Type filter sent with each request: "N" while rbPriMsg is checked and "Y" while rbMsg is
     * checked.
     */
    private String msgType = "N";

    /**
     * Views must be found before listeners are attached, because setListener uses them. read is
     * set to "" so that requests made before any broadcast pass an empty filter instead of null.
     * No request is sent here; the first list comes from a "toRefreshMsg" broadcast, a radio
     * click, a search or the cancel button.
     */
    public MessageLayout(Context context) {
        super(context);
        this.mainActivity = (Activity) context;
        findByView();
        setListener();
        read = "";
        registerBoradcastReceiver();
        rbPriMsg.setChecked(true);
        rbMsg.setChecked(false);
    }

    private void findByView() {
        inflater = mainActivity.getLayoutInflater();
        // Inflates with this as the root, so the layout's children become children of this
        // LinearLayout and the findViewById calls below can reach them.
        inflater.inflate(R.layout.layout_message, this);
        pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        etSearch = (EditText) findViewById(R.id.etSearch);
        btCancle = (Button) findViewById(R.id.btCancle);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        rbPriMsg = (RadioButton) findViewById(R.id.rbPriMsg);
        rbMsg = (RadioButton) findViewById(R.id.rbMsg);

        pullListView.setAdapter(listAdapter);
    }

    private void setListener() {

        etSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false,
                // so the EditText keeps its default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // A search restarts at page 1 with an empty read filter, dropping any filter a
                    // broadcast had set.
                    read = "";
                    isPullToRefresh = false;
                    pageIndex = 1;
                    MessageModel msgModel = new MessageModel(mainActivity);

                    msgModel.loadMessageList(etSearch.getText().toString(), pageIndex, CommonUtils.DEFAULT_PAGE_SIZE,
                            read, msgType, new getMsgListHandler());
                    handled = true;
                }
                return handled;
            }

        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the cancel button only while there is text. Clearing the box from code, by
                // the cancel button or the logout broadcast, hides the button through this same
                // callback.
                if (s.length() > 0) {
                    btCancle.setVisibility(View.VISIBLE);
                } else {
                    btCancle.setVisibility(View.GONE);
                }
            }
        });

        btCancle.setOnClickListener(this);
        rbMsg.setOnClickListener(this);
        rbPriMsg.setOnClickListener(this);
    }

    /**
     * Called from the constructor, so the receiver is listening for its three actions as soon as
     * the layout exists.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefreshMsg");
        myIntentFilter.addAction("loginOut");
        myIntentFilter.addAction("setMsgCount");
        // 注册广播
        mainActivity.registerReceiver(msgChangeReceiver, myIntentFilter);
    }

    public BroadcastReceiver msgChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("toRefreshMsg")) {
                // msgModel is created lazily and reused only by this receiver; the other load
                // paths build a fresh MessageModel each time.
                if (msgModel == null) {
                    msgModel = new MessageModel(mainActivity);
                }
                // The broadcast's "Read" extra becomes the read filter for this load and for all
                // later pull and radio loads, until a search resets it.
                read = intent.getStringExtra("Read");
                isPullToRefresh = false;
                pageIndex = 1;
                // msgType is resynced from the radio state so the reload matches the tab that is
                // visible.
                if (rbPriMsg.isChecked()) {
                    msgType = "N";
                } else {
                    msgType = "Y";
                }
                msgModel.loadMessageList(etSearch.getText().toString(), pageIndex, CommonUtils.DEFAULT_PAGE_SIZE,
                        read, msgType, new getMsgListHandler());

                // After starting the reload, broadcasts "refreshMsgCount" so that other receivers
                // can recompute the counts.
                Intent intentSeach = new Intent("refreshMsgCount");
                mainActivity.sendBroadcast(intentSeach);
            } else if (action.equals("setMsgCount")) {
                String countPrivate = intent.getStringExtra("CountPrivate");
                String countProduct = intent.getStringExtra("CountProduct");

                // A missing, empty or "0" count shows the plain tab label; any other value, e.g.
                // "3", is put into the numbered label string.
                if (StringUtils.isEmpty(countPrivate) || countPrivate.equals("0")) {
                    rbPriMsg.setText(mainActivity.getString(R.string.msg_privatechat));
                } else {
                    rbPriMsg.setText(String
                            .format(mainActivity.getString(R.string.msg_privatechat_num), countPrivate));
                }

                if (StringUtils.isEmpty(countProduct) || countProduct.equals("0")) {
                    rbMsg.setText(mainActivity.getString(R.string.msg_message));
                } else {
                    rbMsg.setText(String.format(mainActivity.getString(R.string.msg_message_num), countProduct));
                }

            } else if (action.equals("loginOut")) {
                // Clearing the text also hides the cancel button through the TextWatcher; the list
                // is not reloaded here.
                etSearch.setText("");
            }
        }

    };

    /**
     * Read filter passed with every request and to the adapter; it is "" after construction and
     * after a search.
     */
    private String read;

    /**
     * Handles one loadMessageList response, using pageIndex and isPullToRefresh as they stand when
     * the response arrives.
     */
    class getMsgListHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            MsgEntity msgListEntity = (MsgEntity) JsonUtil.fromJson(result.toString(), MsgEntity.class);
             int lastpagesize=0;
            // If the entity or its data list is null, nothing below runs: the list, the spinner
            // and isListLoaded are left as they were.
            if (msgListEntity != null) {

                ArrayList<MsgData> list = msgListEntity.getData();

                if (list != null) {
                    // pageNum is recomputed from every response, so a change in the server's total
                    // shows up on the next load.
                    pageNum = CommonUtils.calculatePageCount(msgListEntity.getExtra().getTotal(), msgListEntity
                            .getExtra().getPageSize());

                    if (msgListEntity == null || msgListEntity.getData() == null
                            || msgListEntity.getData().size() == 0) {

                        // Whether the empty-state image shows depends only on the size of this
                        // response's list.
                        isNoData(true);
                    } else {
                        isNoData(false);
                    }

                    // A fresh load drops the earlier rows; a pull-up keeps them so the new page is
                    // appended after them.
                    if (!isPullToRefresh) {
                        allMsgList.clear();
                        allMsgList = null;
                        allMsgList = new ArrayList();
                    }

                    for (int i = 0; i < list.size(); i++) {
                        MsgData msgData = list.get(i);
                        TicketsItem item = new TicketsItem();  
                        // The create time is parsed with Long.parseLong, so a non-numeric
                        // timestamp throws NumberFormatException out of this callback.
                        item.setAddtime(DateUtil2.formatTimestamp(Long.parseLong(msgData.getCreateTimeStamp())));

                        // ReadMyself "Y" maps to status 2 and any other value to status 1; equals
                        // is called on the field, so it must not be null.
                        if (msgData.getReadMyself().equals("Y")) {

                            item.setStatus(2);
                        } else { 
                            item.setStatus(1);
                        }
                         
                        // Each row shows the other party: if the stored USERID matches the
                        // creator's member ID, the receiver's name and avatar are used, otherwise
                        // the creator's.
                        String userId = PreferenceUtils.getString(mainActivity, "USERID");
                        if (userId.equals(msgData.getCreater().getMemberID())) {
                            item.setTicket_user(msgData.getReceiver().getNickName());
                            item.setUserHeadPic(msgData.getReceiver().getAvatar());
                        } else {
                            item.setTicket_user(msgData.getCreater().getNickName());
                            item.setUserHeadPic(msgData.getCreater().getAvatar());
                        }
                        // The update time goes through both date helpers to make the display
                        // string, while addtime keeps DateUtil2's form of the create time.
                        String strData = DateUtil.formatTime(DateUtil2
                                .formatTimestamp(Long.parseLong(msgData.getUpdateTimeStamp())));
                        item.setTicket_content(msgData.getMessage());
                        // The session ID fills both ticket id and sessionID, turned into a string
                        // by concatenation.
                        item.setTicket_id(msgData.getSessionID() + "");
                        item.setTicket_title(msgData.getProduct().getSubject());
                        item.setType(1);
                        item.setSessionID(msgData.getSessionID() + "");

                        item.setUpdatetime(strData);
                        allMsgList.add(item);

                    }
                     
                    // A pull-up only notifies the existing adapter, which already holds
                    // allMsgList. A fresh load builds a new adapter on the new list and attaches
                    // the pull listeners, so pull gestures are handled only after the first
                    // successful fresh load.
                    if (isPullToRefresh) {
                        lastpagesize=list.size();
                        listAdapter.notifyDataSetChanged();
                    } else {
                    	listAdapter = new MessageListAdapter(MessageLayout.this,mainActivity, allMsgList, read);
                        pullListView.setAdapter(listAdapter);

                        pullListView.setOnPullEventListener(onPullEventListener);
                        pullListView.setOnRefreshListener(onRefreshListener);
                    }

                    // Stamps the success time used by the pull label, then ends the refresh
                    // animation.
                    lastRefreshTime = System.currentTimeMillis();
                    pullListView.onRefreshComplete();

                    // On the last page only pull-down stays enabled; otherwise both directions are
                    // on. After an appended last page the list scrolls to the last row of the
                    // earlier pages: e.g. 15 rows plus a 5-row page gives 20 - 5 - 1 = 14.
                    if (pageIndex >= pageNum) {
                        pullListView.setMode(Mode.PULL_FROM_START);
                        if (isPullToRefresh) {
                            ((ListView) pullListView.getRefreshableView()).setSelection(allMsgList.size()
                                    - lastpagesize-1);
                        }
                    } else {
                        pullListView.setMode(Mode.BOTH);
                    }
                    // Shared static flag, set here after a list is handled and in each failure
                    // callback below.
                    CommonUtils.isListLoaded = true;
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // restorePage undoes the pageIndex step of a failed pull-up, so the next pull-up asks
            // for the same page again.
            restorePage();
            CommonUtils.isListLoaded = true;
            pullListView.onRefreshComplete();
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
            CommonUtils.isListLoaded = true;
            pullListView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            restorePage();
            CommonUtils.isListLoaded = true;
            pullListView.onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            CommonUtils.isListLoaded = true;
            pullListView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            restorePage();
            CommonUtils.isListLoaded = true;
            pullListView.onRefreshComplete();
        }

    }

    private OnPullEventListener<ListView> onPullEventListener = new OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
            // Only the PULL_TO_REFRESH state updates the label; other states leave it as it is.
            if (state == State.PULL_TO_REFRESH) {
                // -1 means no load has succeeded yet, so the label is cleared instead of showing a
                // time.
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            mainActivity.getString(R.string.last_refresh_time)
                                    + DateUtil.formatTime(lastRefreshTime, mainActivity));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Pull-down is a fresh load: page 1, with the rows replaced.
            isPullToRefresh = false;
            pageIndex = 1;

            MessageModel msgModel = new MessageModel(mainActivity);

            msgModel.loadMessageList(etSearch.getText().toString(), pageIndex, CommonUtils.DEFAULT_PAGE_SIZE, read,
                    msgType, new getMsgListHandler());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            isPullToRefresh = true;
            // Advances only while pages remain. E.g. with pageNum 3 and pageIndex 2, page 3 is
            // requested and pull-up is turned off at once, before the response arrives. When
            // pageIndex already equals pageNum, a toast is shown and nothing is sent.
            if (pageIndex < pageNum) {
                pageIndex++;
                if (pageIndex == pageNum) {
                    pullListView.setMode(Mode.PULL_FROM_START);
                }

                MessageModel msgModel = new MessageModel(mainActivity);

                msgModel.loadMessageList(etSearch.getText().toString(), pageIndex, CommonUtils.DEFAULT_PAGE_SIZE,
                        read, msgType, new getMsgListHandler());
            } else {
                ToastUtil.showToast(mainActivity, mainActivity.getString(R.string.no_more_data));
            }
        }

    };

    private void isNoData(boolean flag) {
        if (flag) {
            ivNoData.setVisibility(VISIBLE);
        } else {
            ivNoData.setVisibility(GONE);
        }
    }

    private void restorePage() {
        // Only a pull-up past page 1 has advanced pageIndex, so only that case is rolled back, and
        // both pull directions come back on because pages remain.
        if (isPullToRefresh && pageIndex > 1) {
            pageIndex--;
            pullListView.setMode(Mode.BOTH);
        }
    }

    @Override
    public void onClick(View v) {
        // Each radio click restarts at page 1 with its own msgType and sets both radio buttons
        // explicitly, so exactly one stays checked.
        switch (v.getId()) {
            case R.id.rbPriMsg: {
                isPullToRefresh = false;
                pageIndex = 1;
                rbPriMsg.setChecked(true);
                rbMsg.setChecked(false);
                msgType = "N";
                MessageModel model = new MessageModel(mainActivity);
                model.loadMessageList(etSearch.getText().toString(), pageIndex, CommonUtils.DEFAULT_PAGE_SIZE, read,
                        msgType, new getMsgListHandler());
                break;
            }
            case R.id.rbMsg: {
                isPullToRefresh = false;
                pageIndex = 1;
                rbPriMsg.setChecked(false);
                rbMsg.setChecked(true);
                msgType = "Y";
                MessageModel messageModel = new MessageModel(mainActivity);
                messageModel.loadMessageList(etSearch.getText().toString(), pageIndex, CommonUtils.DEFAULT_PAGE_SIZE,
                        read, msgType, new getMsgListHandler());
                break;
            }
            case R.id.btCancle:
                // The text is cleared before the request, so the reload runs with an empty query;
                // msgType follows whichever radio is checked.
                etSearch.setText("");
                isPullToRefresh = false;
                pageIndex = 1;
                if (rbPriMsg.isChecked()) {
                    msgType = "N";
                } else {
                    msgType = "Y";
                }
                MessageModel msgModel = new MessageModel(mainActivity);
                msgModel.loadMessageList(etSearch.getText().toString(), pageIndex, CommonUtils.DEFAULT_PAGE_SIZE, read,
                        msgType, new getMsgListHandler());
                break;
            default:
                break;
        }
    }
}
