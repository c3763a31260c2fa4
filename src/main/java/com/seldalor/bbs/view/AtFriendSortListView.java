/*
 * Builds the list shown when mentioning a friend. It has two parts, and the adapter shows both: up
 * to five recent chat partners from the local chat store, and the full follow list from the
 * server. init loads cached user profiles first, then fills the recent conversations, then runs
 * onRefresh to fetch the follow list. Recent conversations also trigger a profile request for
 * their user names. The merged profiles go back into the adapter and are saved to SettingsStore
 * under "UserMaps", so the next init can show them before any network reply.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ConversationSortAdapter;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PinyinHelper;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.SortModel;
import com.seldalor.activity.SortModelComparator;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.entity.FansAttentionsData;
import com.seldalor.bbs.entity.FansEntity;
import com.seldalor.message.entity.UserProfileDataItem;
import com.seldalor.message.sortlist.CharacterSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提及好友列表视图
 */
public class AtFriendSortListView extends CharacterSortListView {
    /**
     * Also passed as the request tag in initListView, and used as the log tag for sort errors.
     */
    public static final String TAG = AtFriendSortListView.class.getSimpleName();
    // 只显示最近七天内的会话
    private static final long cutoffTime = System.currentTimeMillis() - 7 * 24 * 3600 * 1000;
    /**
     * Profiles keyed by member ID. init may replace this map with the cached copy, and
     * requestUserProfiles adds to it. The same map is handed to the adapter and serialized for the
     * cache.
     */
    private Map<String, UserProfileDataItem> userProfiles = new HashMap<String, UserProfileDataItem>();

    /**
     * Loads no data itself; callers must call init once the view is ready.
     */
    public AtFriendSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtFriendSortListView(Context context) {
        this(context, null);
    }

    /**
     * Exposes the list view created by the superclass.
     */
    public ListView getSortListView() {
        return listView;
    }

    /**
     * The one adapter holding both the recent conversations and the follow list.
     */
    public ConversationSortAdapter getAdapter() {
        return adapter;
    }

    /**
     * Call order matters here: cached profiles reach the adapter before initData sets the
     * conversations, so recent rows can show names and avatars at once. initData runs before
     * onRefresh starts the follow-list request.
     */
    public void init() {
        //初始化缓存的userProfiles
        String userMapJson = SettingsStore.getInstance().getString("UserMaps");
        // With no cached JSON, the empty map from the field initializer stays in use and the
        // adapter is not given it here.
        if (!TextUtils.isEmpty(userMapJson)) {
            Gson gson = new Gson();
            userProfiles = gson.fromJson(userMapJson, new TypeToken<Map<String, UserProfileDataItem>>() {
            }.getType());
            adapter.setUserProfiles(userProfiles);
        }

        initData();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh reloads only the followed-user part; the recent conversations are set only by
        // initData.
        initListView();
    }

    private void initListView() {
        Map<String, String> params = new HashMap<String, String>();
        // Page 1 with a page size of 10000 fetches the whole follow list in a single request.
        params.put("page", "1");
        params.put("pageSize", "10000");
        String url = ApiEndpoints.getFollowsListUrl();
        RequestManager.getRequest(getContext(), TAG)
                .startRequest(url, params, new EntityRequestCallback(getContext(), FansEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (requestResult != null && requestResult instanceof FansEntity) {
                            FansEntity entity = (FansEntity) requestResult;
                            if (entity != null && entity.getData() != null) {
                                ArrayList<SortModel> sortModels = new ArrayList<SortModel>();
                                for (FansAttentionsData data : entity.getData()) {
                                    SortModel sortModel = new SortModel();
                                    // Each followed user gets a section letter from the first
                                    // pinyin character of the nickname. For example, "zhang" gives
                                    // "Z". A first character outside A to Z after upper-casing,
                                    // such as "3", or an empty pinyin gives "#".
                                    String pinyin = PinyinHelper.getInstance().getPinyin(data.getNickName());
                                    if (!TextUtils.isEmpty(pinyin)) {
                                        String sortString = pinyin.substring(0, 1).toUpperCase();
                                        if (sortString.matches("[A-Z]")) {
                                            sortModel.setSortLetters(sortString.toUpperCase());
                                        } else {
                                            sortModel.setSortLetters("#");
                                        }
                                    } else {
                                        sortModel.setSortLetters("#");
                                    }
                                    sortModel.setData(data);
                                    sortModels.add(sortModel);
                                }

                                try {
                                    // A failure in the comparator is only logged; updateItems
                                    // still gets the list.
                                    Collections.sort(sortModels, new SortModelComparator());
                                } catch (Exception e) {
                                    DebugLog.e(TAG, "排序出错");
                                }

                                adapter.updateItems(sortModels);
                                // When the list is empty, the empty-state layout is shown and the
                                // side index bar is hidden. Otherwise it is the other way round.
                                if (adapter.getCount() <= 0) {
                                    emptyDataLayout.setVisibility(View.VISIBLE);
                                    sideBar.setVisibility(View.INVISIBLE);
                                } else {
                                    emptyDataLayout.setVisibility(View.INVISIBLE);
                                    sideBar.setVisibility(View.VISIBLE);
                                }
                                // The side bar letters come from the adapter after the update, so
                                // they match the sections actually listed.
                                String[] sideLetters = adapter.getSectionLetters();
                                sideBar.setSideLetters(sideLetters);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    /**
     * MemberIDs is a comma-joined list of user names built in initData, for example "u1,u2".
     */
    private void requestUserProfiles(String MemberIDs) {
        //请求用户资料
        Map<String, String> params = new HashMap<String, String>();
        params.put("MemberIDs", MemberIDs);
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getUserProfileUrl(), params, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, false) {
            @Override
            public boolean onRequestSuccess(JSONObject result) {
                try {
                    // Each key under "data" is a member ID mapped to a profile object. Every field
                    // is read with getString, which throws JSONException if it is missing. That
                    // ends the loop: entries added before it stay in the map, but setUserProfiles
                    // and the cache write are skipped.
                    JSONObject data = result.getJSONObject("data");
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject userProfileJson = data.getJSONObject(key.toString());
                        UserProfileDataItem userProfileDataItem = new UserProfileDataItem();
                        userProfileDataItem.setMemberID(userProfileJson.getString("MemberID"));
                        userProfileDataItem.setNickName(userProfileJson.getString("NickName"));
                        userProfileDataItem.setName(userProfileJson.getString("Name"));
                        userProfileDataItem.setAvatar(userProfileJson.getString("Avatar"));
                        userProfileDataItem.setMemberRole(userProfileJson.getString("MemberRole"));
                        userProfileDataItem.setSellerVerifyStatus(userProfileJson.getString("SellerVerifyStatus"));
                        userProfileDataItem.setMallerVerifyStatus(userProfileJson.getString("MallerVerifyStatus"));

                        // An existing entry with the same member ID is overwritten with the new
                        // profile.
                        userProfiles.put(key, userProfileDataItem);
                    }
                    adapter.setUserProfiles(userProfiles);
                    // Despite its name, this call only writes the merged profile map to the local
                    // cache.
                    addHeaderView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return super.onRequestSuccess(result);
            }

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                return false;
            }
        });
    }

    /**
     * Serializes the whole userProfiles map to JSON and stores it under "UserMaps", the key that
     * init reads back.
     */
    private void addHeaderView() {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(userProfiles);
        //缓存到本地的参数中
        SettingsStore.getInstance().setSetting("UserMaps", jsonStr);
    }

    /**
     * 获取会话列表
     */
    public List<EMConversation> initData() {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages seize为0的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // The lock is held on the shared Hashtable while its values are walked.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // A conversation is kept only if it has messages and its last message is newer
                // than cutoffTime. Conversations whose last message is one of the typed system
                // kinds from isVirtualMessage are also dropped.
                if (conversation.getAllMessages().size() != 0 && cutoffTime < conversation.getLastMessage().getMsgTime()) {
                    //此会话最后一条消息是否是虚拟消息
                    EMMessage msg = conversation.getLastMessage();
                    if (!isVirtualMessage(msg)) {
                        sortList.add(new Pair<Long, EMConversation>(msg.getMsgTime(), conversation));
                    }
                }
            }
        }
        // Any exception from sorting is swallowed, and the list is then used as it stands.
        try {
            // 根据最后一条消息的时间排序
            sortConversations(sortList);
        } catch (Exception e) {
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
            // The check comes after the add, so at most five conversations are kept: the five
            // newest after sorting.
            if (list.size() >= 5) {
                break;
            }
        }

        //请求用户资料
        if (list != null && list.size() > 0) {
            // User names are joined with commas and the trailing comma is removed. For example,
            // "a," + "b," gives "a,b", which is sent as MemberIDs.
            String MemberIDs = "";
            for (EMConversation emConversation : list) {
                MemberIDs += emConversation.getUserName() + ",";
            }
            if (!TextUtils.isEmpty(MemberIDs)) {
                if (MemberIDs.endsWith(",")) {
                    MemberIDs = MemberIDs.substring(0, MemberIDs.length() - 1);
                }
                requestUserProfiles(MemberIDs);
            }
        }

        adapter.setConversations(list);
        // recentChatText and headerContainer come from the superclass. The 10dp left padding is
        // applied only when there are recent conversations and recentChatText exists.
        if (list != null && list.size() > 0 && recentChatText != null) {
            headerContainer.setPadding(UIUtil.dip2px(getContext(), 10), 0, 0, 0);
        }

        // Only hides the empty state here; showing it for an empty adapter is left to
        // initListView.
        if (adapter.getCount() > 0) {
            emptyDataLayout.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
        }

        return list;
    }

    /**
     * 排序
     */
    private void sortConversations(List<Pair<Long, EMConversation>> conversationList) {
        // Orders by last-message time, newest first. Tracing 100 and 200: con2 (200) > con1 (100)
        // returns 1, so the 100 pair sorts after the 200 pair. Equal times return 0.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }

            }

        });
    }

    /**
     * Returns true when the message's "MessageType" attribute equals one of six typed values. A
     * null message leaves the type empty and gives false. An exception while reading the attribute
     * is logged and also gives false.
     */
    private boolean isVirtualMessage(EMMessage msg) {
        boolean isVirtualMsg = false;
        try {
            String messageType = "";
            if (msg != null) {
                messageType = msg.getStringAttribute("MessageType");
            }
            if ("eMessageBodyType_TradeInfo".equals(messageType)) {
                isVirtualMsg = true;
            } else if ("eMessageBodyType_HaiMiOffical".equals(messageType)) {
                isVirtualMsg = true;
            } else if ("eMessageBodyType_LogisticsAssistant".equals(messageType)) {
                isVirtualMsg = true;
            } else if ("eMessageBodyType_RedBagAndCoupon".equals(messageType)) {
                isVirtualMsg = true;
            } else if ("eMessageBodyType_Bbs".equals(messageType)) {
                isVirtualMsg = true;
            } else if ("eMessageBodyType_SystemMessage".equals(messageType)) {
                isVirtualMsg = true;
            }
        } catch (Exception e) {
            DebugLog.e(getClass().getSimpleName(), e.getMessage());
        }
        return isVirtualMsg;
    }
}
