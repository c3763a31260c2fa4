/*
 * A RelativeLayout for a chat screen, built from R.layout.fragment_conversation_history, with two
 * tabs. One tab shows a conversation ListView topped by a ChatBbsRelatedView header; the other
 * shows a BbsFriendSortListView. The caller feeds conversations through refresh() and profiles
 * through setUserMap(). The adapter reads conversationList and userMaps; refresh() refills that
 * list in place and reloads drafts from LitePal storage. A row click is routed to
 * CommentsActivity, a self-chat toast, DefineMessageListActivity or ChatActivity, depending on the
 * user name and the last message's "MessageType" attribute. A text watcher on the query field
 * filters the adapter.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanor.common.log.DebugLog;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.adapter.ChatAllHistoryAdapter;
import com.easemob.chatuidemo.view.ChatBbsRelatedView;
import com.seldalor.activity.EventTracker;
import com.seldalor.activity.ImAccountIds;
import com.seldalor.activity.R;
import com.seldalor.activity.SyncManager;
import com.seldalor.activity.UserSession;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.bbs.CommentsActivity;
import com.seldalor.bbs.entity.BbsNewsEntity;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.message.activity.DefineMessageListActivity;
import com.seldalor.message.entity.ChatDraftEntity;
import com.seldalor.message.entity.UserProfileDataItem;
import com.seldalor.message.view.BbsFriendSortListView;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 会话列表页
 */
public class ChatAllHistoryView extends RelativeLayout implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = ChatAllHistoryView.class.getSimpleName();
    /**
     * Must be an Activity: the constructor casts it to inflate the layout, and the back button
     * casts it to finish().
     */
    private Context mContext = null;
    /**
     * Used only to register the conversation list for a context menu, so the hosting fragment
     * handles long-press menus.
     */
    private Fragment mFrament = null;

    public RelativeLayout errorItem;
    public TextView errorText;
    private TextView mGotoOldMessage;
    private boolean hidden;
    private ImageView iv_back;
    private ListView listView;
    private EditText query;

    private ImageButton clearSearch;
    private ChatAllHistoryAdapter adapter;
    private ProgressDialog dialog;
    /**
     * Keyed by conversation user name and read on row click for nickname and avatar. setUserMap
     * may replace it with null, which the click handler tolerates.
     */
    private Map<String, UserProfileDataItem> userMaps = new HashMap<String, UserProfileDataItem>();
    /**
     * This same instance is handed to the adapter in init, so refresh() must clear and refill it
     * rather than assign a new list, or the adapter would keep showing stale data.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private boolean hasLoadPic = false;
    private Handler handle = new Handler();

    /**
     * Null rather than empty when storage holds no drafts, as returned by getAllDraft().
     */
    private List<ChatDraftEntity> chatDrafts = null;

    private RelativeLayout mrlTitle;

    private LinearLayout mAttentionTitleContainer;// 联系人
    private TextView mAttentionTitle;
    private ImageView mAttentionTitleImg;

    private LinearLayout mMsgTitleContainer;// 消息
    private TextView mMessageTitle;
    private ImageView mMsgTitleImg;
    private BadgeView mBadgeView;
    private BbsFriendSortListView mBbSortListView;
    private ChatBbsRelatedView mChatBbsRelatedView;

    /**
     * Inflates into this view first so that init() can find its children. Then it hides the back
     * arrow when hosted by MainEntryActivity and starts a sync through SyncManager.
     */
    public ChatAllHistoryView(Context context, Fragment fagment) {
        super(context);
        mContext = context;
        mFrament = fagment;
        ((Activity) mContext).getLayoutInflater().inflate(R.layout.fragment_conversation_history, this);
        init();
        if (mContext instanceof MainEntryActivity) {
            iv_back.setVisibility(View.GONE);
        }
        SyncManager.getInstance(context).sync();
    }

    /**
     * Safe only after construction, since init() creates the adapter that receives the same map.
     */
    public void setUserMap(Map<String, UserProfileDataItem> userMap) {
        this.userMaps = userMap;
        adapter.setUserMaps(userMap);
    }

    public void updateBbsRelationNums(BbsNewsEntity mBbsNewsEntity) {
        mChatBbsRelatedView.updateBbsNums(mBbsNewsEntity);

    }

    public ChatAllHistoryAdapter getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Replaces only the field used by getAdapter, refresh, search and clicks. The ListView keeps
     * the adapter it was given in init().
     */
    public void setAdapter(ChatAllHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Loads every ChatDraftEntity row and collapses an empty or null result to null, so callers
     * and setDraft see null for "no drafts".
     */
    private List<ChatDraftEntity> getAllDraft() {
        List<ChatDraftEntity> drafts = DataSupport.findAll(ChatDraftEntity.class);
        if (drafts == null || drafts.size() <= 0) {
            drafts = null;
        }
        return drafts;
    }

    /**
     * Copies the given conversations into the shared list, notifies the adapter, then reloads
     * drafts from storage on every call and passes them on, possibly null.
     */
    public void refresh(List<EMConversation> conversationLst) {

        conversationList.clear();
        conversationList.addAll(conversationLst);
        adapter.notifyDataSetChanged();
        chatDrafts = getAllDraft();
        adapter.setDraft(chatDrafts);
    }

    public void init() {
        // Read once here and captured by the item-click listener below.
        final String cantChatWithSelfMsg = getResources().getString(R.string.Cant_chat_with_yourself);

        errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
        mGotoOldMessage = (TextView) findViewById(R.id.old_message_title);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        mrlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        listView = (ListView) findViewById(R.id.list);

        // Added as a header before the adapter is set in init, so list positions are offset by the
        // header count in onItemClick.
        mChatBbsRelatedView = new ChatBbsRelatedView(mContext);
        listView.addHeaderView(mChatBbsRelatedView);

        mBbSortListView = (BbsFriendSortListView) findViewById(R.id.bbs_friend_list);

        mAttentionTitle = (TextView) findViewById(R.id.attention_title);
        mAttentionTitleContainer = (LinearLayout) findViewById(R.id.attention_title_container);
        mAttentionTitleImg = (ImageView) findViewById(R.id.attention_img);

        mMessageTitle = (TextView) findViewById(R.id.message_title);
        mMsgTitleContainer = (LinearLayout) findViewById(R.id.message_title_container);
        mMsgTitleImg = (ImageView) findViewById(R.id.message_img);

        // Selects the contacts tab: swaps both tabs' backgrounds, icons and text colours, hides
        // the conversation list and reloads the friend list on every click.
        mAttentionTitleContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mAttentionTitleContainer.setBackgroundResource(R.drawable.com_icon_background_bottom_selected);
                mAttentionTitleImg.setBackgroundResource(R.drawable.msg_icon_mutually_selected);
                mAttentionTitle.setTextColor(Color.parseColor("#ffffff"));

                mMsgTitleContainer.setBackgroundResource(R.drawable.com_icon_background_head_default);
                mMessageTitle.setTextColor(Color.parseColor("#ff5657"));
                mMsgTitleImg.setBackgroundResource(R.drawable.msg_icon_news_default);
                listView.setVisibility(View.GONE);
                mBbSortListView.setVisibility(View.VISIBLE);
                mBbSortListView.loadData();
            }
        });
        // Restores the message tab styling, shows the conversation list again and hides the friend
        // list.
        mMsgTitleContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mAttentionTitleContainer.setBackgroundResource(R.drawable.com_icon_background_bottom_default);
                mAttentionTitleImg.setBackgroundResource(R.drawable.msg_icon_mutually_default);
                mAttentionTitle.setTextColor(Color.parseColor("#ff5657"));

                mMsgTitleContainer.setBackgroundResource(R.drawable.com_icon_background_head_selected);
                mMessageTitle.setTextColor(Color.parseColor("#ffffff"));
                mMsgTitleImg.setBackgroundResource(R.drawable.msg_icon_news_selected);
                listView.setVisibility(View.VISIBLE);
                mBbSortListView.setVisibility(View.GONE);
                EventTracker.onEvent(getContext(), "im_concern");
            }
        });
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((Activity) mContext).finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are skipped and positions are shifted into adapter indices. With one
                // header, position 0 is ignored and position 3 maps to adapter item 2.
                int headViewCount = listView.getHeaderViewsCount();
                if (position >= headViewCount) {
                    EMConversation conversation = null;
                    try {
                        // Any failure here leaves conversation null, so the click does nothing.
                        conversation = (EMConversation) adapter.getItem(position - headViewCount);
                    } catch (Exception e) {
                    }
                    if (conversation != null) {
                        final String username = conversation.getUserName();
                        // Checked in order: the comments account opens CommentsActivity, the
                        // current user's own id shows a toast, and everything else opens a chat
                        // screen.
                        if (ImAccountIds.COMMENTS.equals(username)) {
                            getContext().startActivity(new Intent(getContext(), CommentsActivity.class));
                        } else if (username.equals(UserSession.getInstance().getUserId()))
                            Toast.makeText(mContext, cantChatWithSelfMsg, 0).show();
                        else {
                            if (ImAccountIds.SUPPORT.equals(username)) {
                                EventTracker.onEvent(mContext, "IM_support");
                            }
                            // The last message's "MessageType" attribute decides whether a custom
                            // message list opens instead of a chat. A message without the
                            // attribute lands in the catch below and falls through to
                            // ChatActivity.
                            EMMessage lastMessage = conversation.getLastMessage();
                            String messageType = "";
                            try {
                                if (lastMessage != null) {
                                    messageType = lastMessage.getStringAttribute("MessageType");
                                }
                                if ("eMessageBodyType_TradeInfo".equals(messageType)) {
                                    EventTracker.onEvent(mContext, "IM_escrow");
                                }
                                if ("eMessageBodyType_LogisticsAssistant".equals(messageType)) {
                                    EventTracker.onEvent(mContext, "IM_logistics");
                                }
                                if ("eMessageBodyType_RedBagAndCoupon".equals(messageType)) {
                                    EventTracker.onEvent(mContext, "IM_coupon");
                                }
                                if ("eMessageBodyType_HaiMiOffical".equals(messageType)) {
                                    EventTracker.onEvent(mContext, "IM_haimi");
                                }
                                // These four types open DefineMessageListActivity with the user id
                                // and type, then return before ChatActivity is built. Any other
                                // type, or an empty one, continues below.
                                if ("eMessageBodyType_TradeInfo".equals(messageType) || "eMessageBodyType_HaiMiOffical".equals(messageType) || "eMessageBodyType_LogisticsAssistant".equals(messageType) || "eMessageBodyType_RedBagAndCoupon".equals(messageType)) {
                                    Intent intent = new Intent(mContext, DefineMessageListActivity.class);
                                    intent.putExtra("userId", username);
                                    intent.putExtra("MessageType", messageType);
                                    mContext.startActivity(intent);
                                    return;
                                }
                            } catch (Exception e) {
                                // 这个会话没有扩展字段
                                DebugLog.i(TAG, "onItemClick no ext field");
                            }
                            // Group chats pass chatType 2 plus the group id and get no nickname or
                            // avatar extras.
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            String nickname = "";
                            String avatar = "";
                            if (conversation.isGroup()) {    //群聊
                                intent.putExtra("chatType", 2);
                                intent.putExtra("groupId", username);
                            } else {
                                // A profile in userMaps supplies nickname and avatar. Otherwise
                                // the nickname is the user name and the avatar stays "".
                                if (userMaps != null && userMaps.containsKey(conversation.getUserName())) {
                                    nickname = userMaps.get(conversation.getUserName()).getNickName();
                                    avatar = userMaps.get(conversation.getUserName()).getAvatar();
                                } else {
                                    nickname = conversation.getUserName();
                                }
                                // Covers a profile whose nickname is empty. With a nickname of "",
                                // the extra carries the user name instead.
                                if (TextUtils.isEmpty(nickname)) {
                                    nickname = username;
                                }
                                intent.putExtra("NickName", nickname);
                                intent.putExtra("userId", username);
                                intent.putExtra("Avatar", avatar);
                            }
                            mContext.startActivity(intent);

                        }
                    }
                }
            }

        });
        query = (EditText) findViewById(R.id.query);
        String strSearch = getResources().getString(R.string.search);
        query.setHint(strSearch);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change; clearing the field passes an empty sequence and shows
                // the clear button as INVISIBLE.
                adapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The fragment, not this view, receives the long-press menu callbacks for conversation
        // rows.
        mFrament.registerForContextMenu(listView);
        // Runs before the adapter is created, so a first-time adapter starts from an empty list.
        conversationList.clear();
        // The field has no initial value, so the first init() call builds the adapter over
        // conversationList with mode 1. A later call keeps the existing one.
        if (adapter == null) {
            adapter = new ChatAllHistoryAdapter(mContext, 1, conversationList);
            listView.setAdapter(adapter);
        }
        // The friend list is loaded up front even though it starts hidden behind the message tab.
        mBbSortListView.loadData();
    }



    /**
     * Pull-to-refresh callbacks are no-ops: the data arrives only through refresh().
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
