/*
 * Shows one conversation's messages, read from the local chat store and listed in reverse of the
 * conversation's stored order. onCreate reads userId, closing at once if it is empty, then builds
 * the list, loads the first page and asks the server whether to show a reminder header. A single
 * Handler is shared by the first load, the scroll loader and incoming messages: what 100 rebuilds
 * the reversed list and what 101 scrolls to the top. Reaching the bottom of the list while idle
 * pulls an older page from the database. New-message events arrive only between onResume and
 * onStop.
 */
package com.seldalor.message.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.DuomaiHXSDKHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.MessageListAdapter;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.message.entity.RemindMessageData;
import com.seldalor.message.entity.RemindMessageEntity;
import com.seldalor.message.wander.WanderDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefineMessageListActivity extends BaseActivity implements EMEventListener, BaseCommonTitle.OnTitleIconClickListener {
    private static final String TAG = DefineMessageListActivity.class.getSimpleName();
    @ViewInject(R.id.messageList)
    private ListView messageList;
    private String userId;
    private String messageType;
    private EMConversation conversation;
    private MessageListAdapter adapter;
    private Dialog loadingDialog;
    /**
     * One page size serves both the first load and every scroll load; any scroll page shorter than
     * this ends paging.
     */
    private final int pageSize = 20;
    /**
     * Cleared when the stored total is at most one page, or when a scroll load comes back short,
     * empty or failing; nothing sets it back to true.
     */
    private boolean hasMoreMessages = true;
    /**
     * The adapter holds this very list, so the handler clears and refills it in place instead of
     * replacing it.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private LinearLayout headerLayout;
    private String nickName;
    private String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        avatar = getIntent().getStringExtra("Avatar");
        nickName = getIntent().getStringExtra("NickName");
        // Without a user id there is no conversation to open; the return keeps the rest of
        // onCreate from running.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.activity_define_message_list, null);
        // Injection fills the @ViewInject fields, so messageList is null until this runs and must
        // not be touched before it.
        ViewUtils.inject(this, view);
        addContentView(view);
        initView();
        messageList.setOnScrollListener(new ScrollListener());

        // Besides showing progress, this dialog guards the scroll loader: while it is showing,
        // further scroll loads return at once.
        loadingDialog = DialogFactory.createSheetDialog(this);

        loadMessages();
        loadRemindInfo();
    }

    private void initView() {
    }

    /**
     * The header must exist before loadRemindInfo runs, and it is added to the ListView before
     * setAdapter, which older Android versions require.
     */
    private void loadMessages() {
        initHeaderView();
        conversation = EMChatManager.getInstance().getConversation(userId);

        // Opening the list marks every message in this conversation as read.
        conversation.resetUnreadMsgCount();
        List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        int allMsgCount = conversation.getAllMsgCount();
        // With 20 or fewer messages stored in total, one page holds them all, so scroll loading is
        // off from the start.
        if (allMsgCount <= pageSize) {
            hasMoreMessages = false;
        }
        // Example: 5 messages in memory and 50 stored gives 5 < 50 and 5 < 20, so one page is
        // loaded from the database, anchored on the first message in memory; msgId stays null when
        // memory holds none.
        if (msgCount < allMsgCount && msgCount < pageSize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pageSize);
        }
        adapter = new MessageListAdapter(this, messages);
        messageList.setAdapter(adapter);
        // Both are queued on the same handler in this order, so the list is filled before it is
        // scrolled to position 0.
        handler.sendEmptyMessage(100);
        handler.sendEmptyMessage(101);
    }

    @Override
    protected void onResume() {
        super.onResume();

        DuomaiHXSDKHelper sdkHelper = (DuomaiHXSDKHelper) DuomaiHXSDKHelper.getInstance();
        sdkHelper.pushActivity(this);
        // Registration here pairs with the unregister in onStop, so events reach this screen only
        // while it is started.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        DuomaiHXSDKHelper sdkHelper = (DuomaiHXSDKHelper) DuomaiHXSDKHelper.getInstance();
        sdkHelper.popActivity(this);
        super.onStop();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onRightIconClick(View v) {
    }

    @Override
    public void onLeftIconClick(View v) {
        finish();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: { // 普通消息
                // The event data is cast straight to EMMessage; only EventNewMessage is
                // registered, so only this case is expected.
                EMMessage message = (EMMessage) event.getData();

                // 提示新消息
                String username = message.getFrom();
                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(userId)) {
                    // The refresh goes through the handler, so the list and adapter are changed in
                    // that handler's message loop rather than inside the event callback.
                    handler.sendEmptyMessage(100);
                    handler.sendEmptyMessage(101);
                    // 声音和震动提示有新消息
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                } else {
                    // 如果消息不是和当前聊天ID的消息
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onMessageIconClick(View v) {
    }

    @Override
    public void initTopView() {
        String title = getResources().getString(R.string.default_message_name);
        // Known MessageType values choose the title; any other value, null included, keeps the
        // default name, and equals is called on the literal so null is safe.
        messageType = getIntent().getStringExtra("MessageType");
        if ("eMessageBodyType_HaiMiOffical".equals(messageType)) {
            title = getResources().getString(R.string.offical_message_name);
        } else if ("eMessageBodyType_LogisticsAssistant".equals(messageType)) {
            title = getResources().getString(R.string.logistics_assistant_message_name);
        } else if ("eMessageBodyType_TradeInfo".equals(messageType)) {
            title = getResources().getString(R.string.trade_message_name);
        } else if ("eMessageBodyType_RedBagAndCoupon".equals(messageType)) {
            title = getResources().getString(R.string.redbag_message_name);
        } else if ("eMessageBodyType_Bbs".equals(messageType)) {
            title = getResources().getString(R.string.bbs_message_name);
        }else if ("eMessageBodyType_SystemMessage".equals(messageType)) {
            title = "系统消息";
        }
        // nickName is set to the chosen title here; the header tap passes nickName on to the
        // detail screen.
        nickName = title;
        topView.setTitle(title);
        topView.applyDefaultStyle();
        topView.setOnTitleIconClickListener(this);
    }


    /**
     * Loads older messages when the user stops scrolling at the bottom, where the oldest shown
     * message sits because the list is reversed.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                    // Positions count the header row while the adapter count does not: with the
                    // header and 20 messages, positions run 0 to 20, so 20 == 20 means the last
                    // message row is visible.
                    if (view.getLastVisiblePosition() == adapter.getCount()) {
                        // 加载更多消息
                        if (loadingDialog.isShowing()) {
                            return;
                        }
                        if (!hasMoreMessages) {
                            return;
                        }
                        // With no message in memory there is nothing to anchor the next page on,
                        // so nothing is loaded.
                        List<EMMessage> allMessage = conversation.getAllMessages();
                        if (allMessage == null || allMessage.isEmpty()) {
                            return;
                        }
                        loadingDialog.show();
                        // 获取starMsgId msg
                        EMMessage firstMsg = conversation.getAllMessages().get(0);
                        // This local list shadows the field and is used only for its size; the
                        // shown rows are rebuilt by the handler from the conversation.
                        List<EMMessage> messages = null;
                        try {
                            // On failure the dialog is closed and hasMoreMessages is left as it
                            // was, so a later scroll can try again.
                            messages = conversation.loadMoreMsgFromDB(firstMsg.getMsgId(), pageSize);
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            return;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                        if (messages != null && !messages.isEmpty()) {

                            if (messages.size() > 0) {
                                handler.sendEmptyMessage(100);
                            }

                            // Example: a page of 20 keeps paging on; a page of 7 means the store
                            // has run out, so paging stops.
                            if (messages.size() != pageSize) {
                                hasMoreMessages = false;
                            }
                        } else {
                            hasMoreMessages = false;
                        }
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Created with the activity, so messages posted here run on that thread's loop in the order
     * they were sent.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Rereads the whole conversation each time and fills the list back to front:
                    // stored [a, b, c] is shown as [c, b, a].
                    List<EMMessage> messages = conversation.getAllMessages();
                    List<EMMessage> reverseMessages = new ArrayList<EMMessage>();
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        reverseMessages.add(messages.get(i));
                    }
                    DefineMessageListActivity.this.messages.clear();
                    DefineMessageListActivity.this.messages.addAll(reverseMessages);
                    adapter.notifyDataSetChanged();
                    break;
                case 101:
                    // 滚动到最新消息
                    if (adapter.getCount() >= 1) {
                        // Position 0 is the header row, so this scrolls to the very top, above the
                        // first message.
                        messageList.setSelection(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The header is shown only when the response has data and hasChat() is true; a null entity or
     * null data leaves it hidden, as initHeaderView left it.
     */
    private void loadRemindInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("MemberID", userId);
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.getRemindMessageUrl(), map,
                new EntityRequestCallback(this, RemindMessageEntity.class, false) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        RemindMessageEntity remindMessageEntity = (RemindMessageEntity) requestResult;
                        if (remindMessageEntity != null && remindMessageEntity.getData() != null) {
                            RemindMessageData data = remindMessageEntity.getData();
                            // 如果有更新则显示提醒条
                            headerLayout.setVisibility(data.hasChat() ? View.VISIBLE : View.GONE);
                        }
                        return false;
                    }
                });
    }

    /**
     * Builds the reminder header in code, hidden by default; tapping its image opens
     * WanderDetailActivity for the same user with the nickname, avatar and IDefineMessageFlag set
     * to true.
     */
    private void initHeaderView() {
        headerLayout = new LinearLayout(this);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        headerLayout.setGravity(Gravity.CENTER);
        headerLayout.setPadding(0, UIUtil.dip2px(this, 15), 0, 0);
        ImageView tipIv = new ImageView(this);
        tipIv.setLayoutParams(new AbsListView.LayoutParams(UIUtil.dip2px(this, 79), UIUtil.dip2px(this, 24)));
        tipIv.setImageResource(R.drawable.lishixiaoxi_icon_xiaoxi_default);
        headerLayout.addView(tipIv);
        headerLayout.setVisibility(View.GONE);
        tipIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DefineMessageListActivity.this, WanderDetailActivity.class);
                intent.putExtra("NickName", nickName);
                intent.putExtra("userId", userId);
                intent.putExtra("Avatar", avatar);
                intent.putExtra("IDefineMessageFlag", true);
                startActivity(intent);
            }
        });
        // Added once per loadMessages call, and loadMessages runs only from onCreate.
        messageList.addHeaderView(headerLayout);
    }

}
