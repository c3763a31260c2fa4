/*
 * Screen for choosing a friend to mention. It shows a sorted friend list and filters it by
 * nickname through an AtSearchBar. When a row is tapped, it formats the at_template string with
 * the member id and nickname, posts it as an AtActionEvent tagged with the caller's AT_ACTION_ID
 * and finishes. Conversation entries get their names and ids from a user map stored as JSON under
 * "UserMaps" in SettingsStore, while fan or follow entries carry their own. The full list, the
 * search results and the empty view are toggled so that one shows at a time.
 */
package com.seldalor.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.AtActionEvent;
import com.seldalor.activity.ConversationSortAdapter;
import com.seldalor.activity.R;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.SortModel;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.bbs.entity.FansAttentionsData;
import com.seldalor.bbs.view.AtFriendSortListView;
import com.seldalor.bbs.view.AtSearchBar;
import com.seldalor.message.entity.UserProfileDataItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * At选好友界面
 */
public class AtSelectionActivity extends BaseActivity implements AtSearchBar.SearchCallback {

    @ViewInject(R.id.atListView)
    private AtFriendSortListView friendListView;

    @ViewInject(R.id.atSearchListView)
    private ListView searchResultListView;

    @ViewInject(R.id.emptyResultView)
    private View emptyResultView;

    private ConversationSortAdapter searchResultAdapter;

    private AtSearchBar searchBar;

    /**
     * Echoed back in every AtActionEvent; -1 when the intent has no AT_ACTION_ID.
     */
    private int atActionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        atActionId = getIntent().getIntExtra("AT_ACTION_ID", -1);

        // The search bar is added as content before the list layout. The layout is injected first
        // and added last, after its lists are wired.
        searchBar = new AtSearchBar(this);
        addContentView(searchBar);
        View contentView = getLayoutInflater().inflate(R.layout.activity_at_friend_select, null);
        ViewUtils.inject(this, contentView);

        searchBar.setOnSearchCallback(this);


        // The search adapter starts with no items and hides letter headers, since results are not
        // grouped.
        searchResultAdapter = new ConversationSortAdapter(this, null);
        searchResultAdapter.setShowLetter(false);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultListView.setOnItemClickListener(createItemClickListener(searchResultListView,
                searchResultAdapter));

        // Each list gets its own listener built with its own list and adapter, so header offsets
        // and item lookups match that list.
        ListView sortListView = friendListView.getSortListView();
        sortListView.setOnItemClickListener(createItemClickListener(sortListView,
                friendListView.getAdapter()));
        friendListView.init();


        addContentView(contentView);
        showSortList();

        AnalyticsHelper.trackEvent(this, "miquan_user_at");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Lets the search bar close itself on touches outside it; the event still goes through
        // normal dispatch.
        searchBar.dismissIfTouchedOutside(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.showLeftIcon();
        topView.setTitle(getString(R.string.at_friend_select));
    }

    @Override
    public void onCleared() {
        showSortList();
    }

    @Override
    public void onSearch(String keyword) {
        // Searches only the friends already loaded in the sorted list's adapter; an empty keyword
        // just shows a toast.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(R.string.tipInputSearchKeyWords);
        } else {
            List<SortModel> models = friendListView.getAdapter().getItems();
            if (null == models || models.isEmpty()) {
                showEmptyResult();
            } else {
                Map<String, UserProfileDataItem> userMaps = null;
                String userMapJson = SettingsStore.getInstance().getString("UserMaps");
                // Without a stored user map, conversation entries cannot be named and are skipped
                // below.
                if (!TextUtils.isEmpty(userMapJson)) {
                    Gson gson = new Gson();
                    userMaps = gson.fromJson(userMapJson, new TypeToken<Map<String, UserProfileDataItem>>() {
                    }.getType());
                }

                List<SortModel> searchList = new ArrayList<>();
                for (SortModel model : models) {
                    String name = null;
                    Object obj = model.getData();
                    if (obj instanceof EMConversation) {
                        EMConversation conversation = (EMConversation) obj;
                        if (userMaps == null) {
                            continue;
                        }
                        UserProfileDataItem item = userMaps.get(conversation.getUserName());
                        if (null != item) {
                            name = item.getNickName();
                        }
                    } else if (obj instanceof FansAttentionsData) {
                        FansAttentionsData data = (FansAttentionsData) obj;
                        name = data.getNickName();
                    }
                    // Case-insensitive substring match on the nickname, and entries with no name
                    // never match. Example: the keyword "Ab" matches the nickname "cabin".
                    if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(keyword.toLowerCase())) {
                        searchList.add(model);
                    }
                }

                if (searchList.isEmpty()) {
                    showEmptyResult();
                } else {
                    // The user map is passed along so the result adapter can show names for
                    // conversation entries.
                    showSearchResult(searchList, userMaps);
                }
            }
        }
    }

    private void showEmptyResult() {
        friendListView.setVisibility(View.GONE);
        searchResultListView.setVisibility(View.GONE);
        emptyResultView.setVisibility(View.VISIBLE);
    }

    private void showSortList() {
        friendListView.setVisibility(View.VISIBLE);
        searchResultListView.setVisibility(View.GONE);
        emptyResultView.setVisibility(View.GONE);
    }

    private void showSearchResult(List<SortModel> searchModels, Map<String, UserProfileDataItem> userMaps) {
        searchResultAdapter.setUserProfiles(userMaps);
        searchResultAdapter.setItems(searchModels);
        friendListView.setVisibility(View.GONE);
        searchResultListView.setVisibility(View.VISIBLE);
        emptyResultView.setVisibility(View.GONE);
    }

    private AdapterView.OnItemClickListener createItemClickListener(final ListView sortListView,
                                                                    final ConversationSortAdapter adapter) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are skipped, and adapter positions are offset by the header count;
                // with one header, list position 3 is adapter item 2.
                int headViewCount = sortListView.getHeaderViewsCount();
                if (position >= headViewCount) {
                    SortModel model = adapter.getSortModel(position - headViewCount);
                    Object obj = model.getData();
                    String atTxt = getString(R.string.at_template);
                    String id2 = null;
                    String name = null;
                    // The user map is read again on each tap rather than shared with onSearch.
                    if (obj instanceof EMConversation) {
                        String userMapJson = SettingsStore.getInstance().getString("UserMaps");
                        if (!TextUtils.isEmpty(userMapJson)) {
                            Gson gson = new Gson();
                            Map<String, UserProfileDataItem> userMaps = gson.fromJson(userMapJson, new TypeToken<Map<String,
                                    UserProfileDataItem>>() {
                            }.getType());
                            EMConversation conversation = (EMConversation) obj;
                            UserProfileDataItem item = userMaps.get(conversation.getUserName());
                            if (null != item) {
                                id2 = item.getMemberID();
                                name = item.getNickName();
                            }
                        }
                    } else if (obj instanceof FansAttentionsData) {
                        FansAttentionsData data = (FansAttentionsData) obj;
                        id2 = data.getMemberID();
                        name = data.getNickName();
                    }
                    // Both id and name are needed; otherwise the tap is ignored and the screen
                    // stays open.
                    if (!TextUtils.isEmpty(id2) && !TextUtils.isEmpty(name)) {
                        // at_template receives the member id first and the nickname second.
                        atTxt = String.format(atTxt, id2, name);
                        AtActionEvent event = new AtActionEvent();
                        event.setActionId(atActionId);
                        event.setAtTxt(atTxt);
                        EventBus.getDefault().post(event);
                        AtSelectionActivity.this.finish();
                    }
                }

            }
        };
    }

    /**
     * Typing does not filter; results update only when onSearch is called.
     */
    @Override
    public void onSearchTextChanged(String keyword) {
    }
}
