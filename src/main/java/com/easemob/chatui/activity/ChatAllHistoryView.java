/*
 * Presents the chat conversation list as an Android view that is built from a Fragment and an
 * Activity context. It also routes taps on conversations to the right screen. The constructor
 * inflates the layout, and init then wires the title bar, a header view, the search box and the
 * adapter. The adapter is bound to the conversationList field, so refresh updates the screen by
 * refilling that same list in place and then notifying the adapter. Taps first map the list
 * position past the header rows. They then choose between the comments screen, a toast, a
 * system-message list or an ordinary chat.
 */
package com.easemob.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanor.common.log.DebugLog;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.adapter.ChatAllHistoryAdapter;
import com.easemob.chatui.view.ChatBbsRelatedView;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.NewsPoller;
import com.seldalor.activity.CommentEntryConfig;
import com.seldalor.activity.AccountManager;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.bbs.CommentsActivity;
import com.seldalor.message.activity.DefineMessageListActivity;
import com.seldalor.message.entity.ChatDraftEntity;
import com.seldalor.message.entity.UserProfileDataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ChatAllHistoryView extends RelativeLayout {
    private static final String TAG = ChatAllHistoryView.class.getSimpleName();

    /**
     * Keyed by conversation user name and used for nickname and avatar lookup on tap, and can be
     * replaced wholesale through setUserMap.
     */
    private Map<String, UserProfileDataItem> userMaps = new HashMap<String, UserProfileDataItem>();
    /**
     * The adapter holds this exact list instance, so it must be mutated in place and never
     * reassigned.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private List<ChatDraftEntity> chatDrafts = null;
    private Fragment mFrament;
    private Context mContext = null;
    public RelativeLayout errorItem;
    public TextView errorText;
    private ChatAllHistoryAdapter adapter;
    private ListView listView;
    private EditText query;
    private ImageButton clearSearch;
    private BaseCommonTitle mTitleBar;

    private ChatBbsRelatedView mChatBbsRelatedView;

    public ChatAllHistoryView(Context context, Fragment f) {
        super(context);
        mContext = context;
        mFrament = f;
        ((Activity) mContext).getLayoutInflater().inflate(R.layout.fragment_conversation_history, this);
        init();

        NewsPoller.getInstance().requestNews(context);

    }

    public void setUserMap(Map<String, UserProfileDataItem> userMaps) {
        this.userMaps = userMaps;
        // Requires init to have created the adapter, which the constructor guarantees.
        adapter.setUserMaps(userMaps);
    }

    public ChatAllHistoryAdapter getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }


    public void setAdapter(ChatAllHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    private List<ChatDraftEntity> getAllDraft() {
        List<ChatDraftEntity> chatDrafts = DataSupport.findAll(ChatDraftEntity.class);
        // An empty result is normalised to null, so callers see null both for a missing table
        // result and for zero drafts.
        if (null == chatDrafts || chatDrafts.size() <= 0) {
            chatDrafts = null;
        }
        return chatDrafts;
    }

    /**
     * 刷新页面
     */
    public void refresh(List<EMConversation> conversationLists) {
        // Clearing and refilling keeps the list instance that the adapter was constructed with, so
        // notifyDataSetChanged shows the new contents.
        conversationList.clear();
        conversationList.addAll(conversationLists);
        adapter.notifyDataSetChanged();
        // Drafts are reloaded from the database on every refresh and passed to the adapter after
        // the list has been updated.
        chatDrafts = getAllDraft();
        adapter.setDraft(chatDrafts);
    }

    /**
     * 初始化控件
     */
    public void init() {
        errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
        mTitleBar = (BaseCommonTitle) findViewById(R.id.titleBar);
        mTitleBar.setVisibility(VISIBLE);
        mTitleBar.getMessageRightIcon().setVisibility(GONE);
        mTitleBar.showLeftIcon();
        mTitleBar.setTitle(R.string.msg);
        listView = (ListView) findViewById(R.id.list);

        mChatBbsRelatedView = new ChatBbsRelatedView(mContext);
        // This header shifts every adapter row down by one list position, which the click handler
        // compensates for.
        listView.addHeaderView(mChatBbsRelatedView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                int headViewCount = listView.getHeaderViewsCount();
                // Taps on header rows are ignored; with only the header added above, position 1
                // maps to adapter item 0.
                if(position < headViewCount){
                    return;
                }
                // 把此人的username和nickname传入聊天页面
                EMConversation conversation = null;
                try {
                    conversation = adapter.getItem(position - headViewCount);
                } catch (Exception e) {

                }
                // A failed or empty lookup ends the tap silently.
                if (conversation == null) {
                    return;
                }

                String username = conversation.getUserName();
                // The special comment entry opens the comments screen instead of a chat, and it is
                // checked before the self-chat test.
                if (CommentEntryConfig.entryKey.equals(username)) {
                    getContext().startActivity(new Intent(getContext(), CommentsActivity.class));
                } else if (username.equals(AccountManager.getInstance().getHxId()))
                    Toast.makeText(mContext, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                else {
                    // 进入聊天页面
                    if (CommentEntryConfig.entryId.equals(username)) {
                        AnalyticsHelper.onEventWithLog(mContext, "IM_support");
                    }

                    EMMessage message = conversation.getLastMessage();
                    String nickName = "";
                    String avatar = "";
                    // Without a profile entry, the user name doubles as the nickname and the
                    // avatar stays empty; an empty profile nickname also falls back to the user
                    // name below.
                    if (null != userMaps && userMaps.containsKey(conversation.getUserName())) {
                        nickName = userMaps.get(conversation.getUserName()).getNickName();
                        avatar = userMaps.get(conversation.getUserName()).getAvatar();
                    } else {
                        nickName = conversation.getUserName();
                        avatar = "";
                    }
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = username;
                    }

                    String strMessageType = "";
                    try {
                        if (message != null) {
                            // The type comes from a custom attribute on the last message only. If
                            // reading it throws, the catch below logs and falls through to the
                            // ordinary chat screen.
                            strMessageType = message.getStringAttribute("MessageType");
                        } else {
                            strMessageType = "";
                        }

                        if ("eMessageBodyType_TradeInfo".equals(strMessageType)) {
                            AnalyticsHelper.onEventWithLog(mContext, "IM_escrow");
                        }
                        if ("eMessageBodyType_LogisticsAssistant".equals(strMessageType)) {
                            AnalyticsHelper.onEventWithLog(mContext, "IM_logistics");
                        }
                        if ("eMessageBodyType_RedBagAndCoupon".equals(strMessageType)) {
                            AnalyticsHelper.onEventWithLog(mContext, "IM_coupon");
                        }
                        if ("eMessageBodyType_HaiMiOffical".equals(strMessageType)) {
                            AnalyticsHelper.onEventWithLog(mContext, "IM_haimi");
                        }

                        // 系统类消息进入自定义消息列表
                        if ("eMessageBodyType_TradeInfo".equals(strMessageType)
                                || "eMessageBodyType_HaiMiOffical".equals(strMessageType)
                                || "eMessageBodyType_LogisticsAssistant".equals(strMessageType)
                                || "eMessageBodyType_RedBagAndCoupon".equals(strMessageType)
                                || "eMessageBodyType_Bbs".equals(strMessageType)
                                || "eMessageBodyType_SystemMessage".equals(strMessageType)) {
                            Intent defineintent = new Intent(mContext, DefineMessageListActivity.class);
                            defineintent.putExtra("userId", username);
                            defineintent.putExtra("NickName", nickName);
                            defineintent.putExtra("Avatar", avatar);
                            defineintent.putExtra("MessageType", strMessageType);
                            mContext.startActivity(defineintent);
                            return;
                        }
                    } catch (Exception e) {
                        DebugLog.i(TAG, "onItemClick no ext field");
                    }


                    // Reached for plain chats, for conversations with no last message, and
                    // whenever reading the message type failed.
                    Intent defineintent = new Intent(mContext, ChatActivity.class);
                    defineintent.putExtra("NickName", nickName);
                    defineintent.putExtra("userId", username);
                    defineintent.putExtra("Avatar", avatar);
                    mContext.startActivity(defineintent);

                }
            }

        });

        query = (EditText) findViewById(R.id.query);
        String strSearch = getResources().getString(R.string.search);
        query.setHint(strSearch);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filtering runs on every keystroke against the adapter, and an empty string
                // passes through to the filter as well.
                adapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the clear button's space in the layout, so
                    // the search box does not shift.
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // The fragment, not this view, receives the long-press context menu events for the list.
        mFrament.registerForContextMenu(listView);
        conversationList.clear();
        // The adapter is only created when none was set, and it is built over conversationList,
        // which was just cleared.
        if (null == adapter) {
            adapter = new ChatAllHistoryAdapter(mContext, 1, conversationList);
            listView.setAdapter(adapter);
        }
    }


}
