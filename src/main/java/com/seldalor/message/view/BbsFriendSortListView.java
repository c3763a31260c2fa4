/*
 * Shows the user's friends as a letter-indexed list fetched from the fans endpoint, and in share
 * mode also gathers recent chat conversations and opens a chat when a row is tapped.
 * setIsShareEnabled drives the share path: it restores cached user profiles from SettingsStore,
 * calls init to collect last-week conversations and request their profiles, then onRefresh to
 * fetch friends over the network. onLoad builds the same friend list from the cached response and
 * initListView from a live one. Both map each friend to a SortModel keyed by the first pinyin
 * letter, sort the models, and push the items and side-bar letters to the inherited adapter.
 * userProfiles is shared by the click handler, the adapter and the profile request, and it is
 * persisted as JSON under "UserMaps".
 */
package com.seldalor.message.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatui.activity.ChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PinyinHelper;
import com.seldalor.activity.SortModelComparator;
import com.seldalor.activity.SortModel;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.SettingsStore;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.entity.FansAttentionsData;
import com.seldalor.bbs.entity.FansEntity;
import com.seldalor.message.entity.IDefineMessageFlag;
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

public class BbsFriendSortListView extends CharacterSortListView {
    public static final String TAG = BbsFriendSortListView.class.getSimpleName();
    /**
     * Forwarded to ChatActivity only in share mode, under the "IDefineMessageFlag" extra; it is
     * set through setDefineMsgFlag.
     */
    private IDefineMessageFlag messageFlag;
    /**
     * Keyed by conversation user name. The profile response fills it, and setIsShareEnabled
     * replaces it wholesale when cached JSON exists. The click handler reads it to fill the chat
     * extras for a conversation row.
     */
    private Map<String, UserProfileDataItem> userProfiles = new HashMap<String, UserProfileDataItem>();
    /**
     * When false, every tapped row is read as a friend entry; when true, a row may also be a
     * conversation, and the message flag is forwarded.
     */
    private boolean shareEnabled = false;

    // 写死一周前的毫秒场
    private static final long oneWeekAgoMillis = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;

    public BbsFriendSortListView(Context context) {
        this(context, null);
    }

    public BbsFriendSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    private void initData() {

        // List positions include header rows, so both branches subtract getHeaderViewsCount before
        // asking the adapter, and a tap on a header does nothing. With two headers, position 5
        // maps to adapter item 3.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                if (shareEnabled) {
                    int headViewCount = listView.getHeaderViewsCount();
                    if (pos >= headViewCount) {
                        SortModel sortModel = adapter.getSortModel(pos - headViewCount);
                        Object data = sortModel.getData();
                        String nickName = null;
                        String MemberID = null;
                        String Avatar = null;
                        String MemberRole = null;
                        // Friend rows carry their own profile fields. Conversation rows are looked
                        // up in userProfiles by user name, and when no entry exists, all four
                        // extras stay null.
                        if (data instanceof FansAttentionsData) {
                            FansAttentionsData fansAttentionsData = (FansAttentionsData) sortModel.getData();
                            nickName = fansAttentionsData.getNickName();
                            MemberID = fansAttentionsData.getMemberID();
                            Avatar = fansAttentionsData.getAvatar();
                            MemberRole = fansAttentionsData.getMemberRole();
                        } else if (data instanceof EMConversation) {
                            EMConversation con = (EMConversation) sortModel.getData();
                            if (userProfiles != null && con != null && userProfiles.containsKey(con.getUserName())) {
                                nickName = userProfiles.get(con.getUserName()).getNickName();
                                Avatar = userProfiles.get(con.getUserName()).getAvatar();
                                MemberID = userProfiles.get(con.getUserName()).getMemberID();
                                MemberRole = userProfiles.get(con.getUserName()).getMemberRole();
                            }
                        }
                        Intent intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtra("NickName", nickName);
                        intent.putExtra("userId", MemberID);
                        intent.putExtra("Avatar", Avatar);
                        intent.putExtra("MemberRole", MemberRole);
                        // The message flag and IS_DIRECT_SEND are added only in share mode.
                        intent.putExtra("IDefineMessageFlag", messageFlag);
                        intent.putExtra("IS_DIRECT_SEND", true);
                        getContext().startActivity(intent);
                    }
                } else {
                    // The normal mode logs an analytics event and reads the row as a friend entry.
                    AnalyticsHelper.onEventWithLog(getContext(), "friend_massege");
                    int headViewCount = listView.getHeaderViewsCount();
                    if (pos >= headViewCount) {
                        SortModel sortModel = adapter.getSortModel(pos - headViewCount);
                        FansAttentionsData fans = (FansAttentionsData) sortModel.getData();
                        Intent intent = new Intent(getContext(), ChatActivity.class);
                        intent.putExtra("NickName", fans.getNickName());
                        intent.putExtra("userId", fans.getMemberID());
                        intent.putExtra("Avatar", fans.getAvatar());
                        intent.putExtra("MemberRole", fans.getMemberRole());
                        getContext().startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Builds the list from the cached response for the same parameters initListView sends, without
     * touching the network. If nothing is cached, or the cache holds another type, the list is
     * left as it is.
     */
    @Override
    public void onLoad() {
        Map<String, String> params = new HashMap<String, String>();
        // Page 1 with a page size of 10000 brings back any list of up to 10000 entries in one
        // response.
        params.put("page", "1");
        params.put("pageSize", "10000");
        params.put("Relation", "TwoWay");
        IRequestResult entity = RequestManager.getCacheEntity(ApiEndpoints.getFansUrl(), params, FansEntity.class);
        FansEntity fansEntity = null;
        if (entity != null && entity instanceof FansEntity) {
            fansEntity = (FansEntity) entity;
        }
        if (fansEntity != null) {
            FansEntity item = (FansEntity) entity;
            if (item != null && item.getData() != null) {
                ArrayList<SortModel> demolist = new ArrayList<SortModel>();
                for (FansAttentionsData fans : item.getData()) {
                    SortModel model = new SortModel();
                    // The sort letter is the first pinyin character, upper-cased, when it falls in
                    // A-Z; otherwise it is "#", and an empty spelling also gives "#". A spelling
                    // starting with "li" yields "L", and one starting with "3" yields "#".
                    String spell = PinyinHelper.getInstance().toPinyin(fans.getNickName());
                    if (!TextUtils.isEmpty(spell)) {
                        String letters = spell.substring(0, 1).toUpperCase();
                        if (letters.matches("[A-Z]")) {
                            model.setSortLetters(letters.toUpperCase());
                        } else {
                            model.setSortLetters("#");
                        }
                    } else {
                        model.setSortLetters("#");
                    }
                    model.setData(fans);
                    demolist.add(model);
                }
                // If the comparator throws, the error is logged and the models are shown in the
                // order collected.
                try {
                    Collections.sort(demolist, new SortModelComparator());
                } catch (Exception e) {
                    DebugLog.e(TAG, "排序出错");
                }
                adapter.setItems(demolist);
                // Only the empty case is handled here; for a non-empty list, the empty layout and
                // side bar keep their current visibility.
                if (adapter.getCount() <= 0) {
                    emptyDataLayout.setVisibility(View.VISIBLE);
                    sideBar.setVisibility(View.INVISIBLE);
                }
                // Section letters come from the items just set, so this call must follow setItems.
                String[] sideLetters = adapter.getSectionLetters();
                sideBar.setSideLetters(sideLetters);
            }
        }

    }

    /**
     * The order matters. Cached profiles are loaded before init, so the adapter can label
     * conversations at once. init then requests fresh profiles for the recent ones, and onRefresh
     * reloads the friends. Gson throws here if the stored "UserMaps" text is not valid JSON for
     * the map type.
     */
    public void setIsShareEnabled(boolean enabled) {
        shareEnabled = enabled;
        String userMaps = SettingsStore.getInstance().getString("UserMaps");
        if (!TextUtils.isEmpty(userMaps)) {
            Gson gson = new Gson();
            userProfiles = gson.fromJson(userMaps, new TypeToken<Map<String, UserProfileDataItem>>() {
            }.getType());
            adapter.setUserProfiles(userProfiles);
        }
        init();
        onRefresh();
    }

    public void setDefineMsgFlag(IDefineMessageFlag messageFlag) {
        this.messageFlag = messageFlag;
    }

    /**
     * Always goes to the network through initListView; onLoad is the cache-only path.
     */
    @Override
    public void onRefresh() {
        initListView();
    }

    private void initListView() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("pageSize", "10000");
        params.put("Relation", "TwoWay");
        RequestManager.getRequest(getContext(), TAG).startRequest(ApiEndpoints.getFansUrl(), params, new EntityRequestCallback(getContext(), FansEntity.class) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Same mapping as onLoad. Unlike onLoad, this path also hides the empty layout and
                // shows the side bar when items exist.
                if (requestResult != null && requestResult instanceof FansEntity) {
                    FansEntity item = (FansEntity) requestResult;
                    if (item != null && item.getData() != null) {
                        ArrayList<SortModel> demolist = new ArrayList<SortModel>();
                        for (FansAttentionsData fans : item.getData()) {
                            SortModel model = new SortModel();
                            String spell = PinyinHelper.getInstance().toPinyin(fans.getNickName());
                            if (!TextUtils.isEmpty(spell)) {
                                String letters = spell.substring(0, 1).toUpperCase();
                                if (letters.matches("[A-Z]")) {
                                    model.setSortLetters(letters.toUpperCase());
                                } else {
                                    model.setSortLetters("#");
                                }
                            } else {
                                model.setSortLetters("#");
                            }
                            model.setData(fans);
                            demolist.add(model);
                        }
                        try {
                            Collections.sort(demolist, new SortModelComparator());
                        } catch (Exception e) {
                            DebugLog.e(TAG, "排序出错");
                        }
                        adapter.setItems(demolist);
                        if (adapter.getCount() <= 0) {
                            emptyDataLayout.setVisibility(View.VISIBLE);
                            sideBar.setVisibility(View.INVISIBLE);
                        } else {
                            emptyDataLayout.setVisibility(View.INVISIBLE);
                            sideBar.setVisibility(View.VISIBLE);

                        }
                        String[] sideLetters = adapter.getSectionLetters();
                        sideBar.setSideLetters(sideLetters);
                    }
                }
                return false;
            }

            @Override
            public boolean onRequestError(int responseCode, final String errorMsg) {
                return super.onRequestError(responseCode, errorMsg);
            }
        });
    }

    /**
     * Takes a comma-separated list of member ids. Each profile is merged into userProfiles under
     * its key in the response's "data" object, then the map goes to the adapter and is persisted.
     * Entries for other users are kept, and a key seen again is overwritten.
     */
    private void loadUserProfiles(String MemberIDs) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("MemberIDs", MemberIDs);
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getUserProfileUrl(), params,
                new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, false) {

                    @Override
                    public boolean onRequestSuccess(JSONObject serverData) {
                        // getJSONObject and getString throw JSONException when a field is missing.
                        // The catch then skips the adapter update and persisting, but profiles
                        // parsed before the failure stay in the map.
                        try {
                            JSONObject data = serverData.getJSONObject("data");
                            Iterator it = data.keys();
                            // 遍历jsonObject数据，添加到Map对象
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                JSONObject userProfileJson = data.getJSONObject(key.toString());
                                UserProfileDataItem userProfile = new UserProfileDataItem();
                                userProfile.setMemberID(userProfileJson.getString("MemberID"));
                                userProfile.setNickName(userProfileJson.getString("NickName"));
                                userProfile.setName(userProfileJson.getString("Name"));
                                userProfile.setAvatar(userProfileJson.getString("Avatar"));
                                userProfile.setMemberRole(userProfileJson.getString("MemberRole"));
                                userProfile.setSellerVerifyStatus(userProfileJson.getString("SellerVerifyStatus"));
                                userProfile.setMallerVerifyStatus(userProfileJson.getString("MallerVerifyStatus"));
                                userProfiles.put(key, userProfile);
                            }
                            adapter.setUserProfiles(userProfiles);
                            // 将用户MAP存入本地
                            addHeaderView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return super.onRequestSuccess(serverData);
                    }

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        return false;
                    }
                });

    }

    /**
     * Writes userProfiles as JSON under "UserMaps", the key setIsShareEnabled reads back; it adds
     * no view.
     */
    private void addHeaderView() {
        Gson gson = new Gson();
        String userList = gson.toJson(userProfiles);
        SettingsStore.getInstance().setSetting("UserMaps", userList);
    }

    /**
     * 初始化载入所有会话
     * 
     * @return 会话列表
     */
    public List<EMConversation> init() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation，排序前先记下最后一条消息的时间
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Holds the table's lock while iterating its values. The counter rises only for kept
        // conversations, and the loop stops once it passes 21, so at most 22 are collected. They
        // are taken in the table's iteration order, before any sorting by time.
        synchronized (conversations) {
            int i = 0;
            for (EMConversation conversation : conversations.values()) {
                // Keeps a conversation only if it has messages and its last message is newer than
                // the fixed one-week cutoff.
                if (conversation.getAllMessages().size() != 0 && oneWeekAgoMillis < conversation.getLastMessage().getMsgTime()) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    i++;
                    if (i > 21) {
                        break;
                    }
                }
            }
        }
        // A sort failure is ignored, and the collected order is used.
        try {
            sortConversationsByTime(sortList);
        } catch (Exception e) {
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        if (list != null && list.size() > 0) {
            // Joins the user names with commas, then trims the trailing comma: users a and b give
            // "a,b," and then "a,b".
            String MemberIDs = "";
            for (EMConversation conversation : list) {
                MemberIDs = MemberIDs + conversation.getUserName() + ",";
            }
            if (!TextUtils.isEmpty(MemberIDs)) {
                if (MemberIDs.endsWith(",")) {
                    MemberIDs = MemberIDs.substring(0, MemberIDs.length() - 1);
                }
                loadUserProfiles(MemberIDs);
            }
        }
        // Called even when the list is empty.
        adapter.setConversations(list);
        if (list != null && list.size() > 0 && recentChatText != null) {
            // Indents the header by 10dp only when conversations exist and recentChatText is
            // present.
            headerContainer.setPadding(UIUtil.dip2px(getContext(), 10.0), 0, 0, 0);
        }
        if (adapter.getCount() > 0) {
            emptyDataLayout.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
        }
        return list;
    }

    /**
     * Orders newest first, because the comparator returns 1 when the second pair's time is larger,
     * which places that pair ahead. Times 100 and 200 sort as 200, 100. Equal times keep their
     * order, since Collections.sort is stable.
     */
    private void sortConversationsByTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @SuppressWarnings("unchecked")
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
}
