/*
 * Backs the message tab, which lists chat conversations sorted with the newest last message first
 * and marks each with profile data fetched from the server. Chat events are heard only between
 * onResume and onStop. When the app user is logged in but the chat client is not, the list is
 * shown empty, a chat login runs, and the list refreshes from a Handler post. Each refresh loads
 * the non-empty conversations and sends their user names to the profile endpoint. The replies fill
 * userMaps, which is saved as JSON in SettingsStore and read back in onActivityCreated. The class
 * also serves as the MsgPresenter's view for the new-user offer item.
 */
package com.easemob.chatui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.DuomaiHXSDKHelper;
import com.easemob.chatui.activity.msg.MsgContract;
import com.easemob.chatui.activity.msg.MsgPresenter;
import com.easemob.chatui.activity.msg.entity.VirtualBonusMsgData;
import com.easemob.chatui.activity.msg.event.UpdateNewUserPreferentialIndicatorEvent;
import com.easemob.chatui.activity.msg.view.MsgItemView;
import com.easemob.chatui.db.InviteMessgeDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.SwitchTabEvent;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ChatConnectionManager;
import com.seldalor.activity.EasemobLoginManager;
import com.seldalor.activity.UnrepliedSellerNotifier;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.PageHelper;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.message.entity.ChatDraftEntity;
import com.seldalor.message.entity.UserProfileDataItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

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
import org.litepal.crud.DataSupport;

/**
 * “消息”fragment界面
 */
public class ChatAllHistoryFragment extends BaseFragment implements EMEventListener, MsgContract.View {

    private static final String TAG = ChatAllHistoryFragment.class.getSimpleName();

    /**
     * Created in onCreate. It is told about onResume and about clicks on the new-user item, and it
     * calls back showNewUserPreferential, hideNewUserPreferential and handleJumpProtocol.
     */
    private MsgPresenter mPresenter;

    /**
     * Created in createContentView; refresh, refreshNull and onContextItemSelected all use it, so
     * they need the content view to exist first.
     */
    private ChatAllHistoryView view;

    //用户数据
    private Map<String, UserProfileDataItem> userMaps = new HashMap<String, UserProfileDataItem>();
    /**
     * Bound to the looper of the thread that constructs the fragment; the login and profile
     * callbacks post to it before they touch views or the dialog.
     */
    private Handler handle = new Handler();
    /**
     * Shown during the chat login in onResume; both login callbacks dismiss it.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new MsgPresenter(this);

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Persists the profile cache once more as the fragment goes away, so the next instance can
        // restore it in onActivityCreated.
        saveHead();
    }

    /**
     * 保存用户头像等数据
     */
    private void saveHead() {
        Gson gson = new Gson();
        // Serializes the whole map keyed by member ID; onActivityCreated reads it back under the
        // same "UserMaps" key.
        String resultJson = gson.toJson(userMaps);
        SettingsStore.getInstance().saveObject("UserMaps", resultJson);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the state was saved while a login-conflict dialog was up (see onSaveInstanceState),
        // both the login check and the cache restore are skipped.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false))
            return;
        checkLogin();

        // 读取本地保存的用户数据
        String seller_seq = (String) SettingsStore.getInstance().readObject("UserMaps");

        if (!TextUtils.isEmpty(seller_seq)) {
            Gson gson = new Gson();
            // Replaces the field map outright; if nothing is stored, the empty HashMap from the
            // field initializer stays in place.
            userMaps = gson.fromJson(seller_seq, new TypeToken<Map<String, UserProfileDataItem>>() {
            }.getType());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so onEvent only fires while the fragment is
        // between resume and stop.
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /**
     * 检查登录状态，未登录时清空会话列表
     */
    private void checkLogin() {
        if (!PageHelper.isLogin()) {
            refreshNull();
        }
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v,
                                    android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The delete menu is inflated only for list positions above 0.
        if (((AdapterView.AdapterContextMenuInfo) menuInfo).position > 0) {
            getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AnalyticsHelper.onEventWithLog(getActivity(), "IM_dele");

        // Records which menu item was chosen: delete_message sets the third deleteConversation
        // argument to true and delete_conversation sets it to false; any other item leaves handled
        // false.
        boolean handled = false;
        boolean deleteMessage = false;
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
            handled = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
            handled = true;
        }
        // Context-menu positions count the list's header views, so the header count is subtracted
        // to get the adapter index; with one header, position 3 maps to adapter item 2. Taps on a
        // header skip deletion and return true.
        int listviewcount = view.getListView().getHeaderViewsCount();
        if (((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position >= listviewcount) {
            // delete conversation
            EMConversation tobeDeleteCons = view.getAdapter().getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - listviewcount);
            EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
            // Also clears the invite messages stored under the same user name.
            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
            // Updates the adapter in place rather than reloading every conversation.
            view.getAdapter().remove(tobeDeleteCons);
            view.getAdapter().notifyDataSetChanged();

            return handled ? true : super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Called from onHiddenChanged, onResume, the login success callback and chat events; it
     * rebuilds the list and reapplies the cached profiles.
     */
    public void refresh() {
        view.refresh(loadConversationsWithRecentChat());
        if (userMaps != null) {
            view.setUserMap(userMaps);
        }
    }

    /**
     * Used when the app user is not logged in, so no conversation from an earlier session is
     * shown.
     */
    public void refreshNull() {
        view.refresh(getNullConversations());
    }

    private List<EMConversation> getNullConversations() {
        List<EMConversation> nullConversations = new ArrayList<EMConversation>();
        return nullConversations;
    }

    /**
     * Gathers every conversation that has messages and sorts them by last message time, newest
     * first. It then starts an asynchronous profile request for their user names and returns the
     * list without waiting for the reply.
     */
    public List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Iterating a Hashtable's values is not synchronized by itself; holding the table's lock
        // blocks its synchronized methods while the loop runs.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Skipping empty conversations means getLastMessage is only called on
                // conversations that hold messages.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation
                            .getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the error is only printed and the list is used as it stands.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }

        /**
         * 拼接会话用户ID，用于获取头像
         */
        if (list != null && list.size() > 0) {
            // Joins the user names with commas: for "a" and "b" the loop builds "a,b,", and the
            // trailing comma is cut to give "a,b". The list is non-empty here, so the string
            // always ends with a comma before the cut.
            String MemberIDs = "";
            for (EMConversation emConversation : list) {
                MemberIDs += emConversation.getUserName() + ',';
            }
            if (!TextUtils.isEmpty(MemberIDs)) {
                if (MemberIDs.endsWith(",")) {
                    MemberIDs = MemberIDs.substring(0, MemberIDs.length() - 1);
                }
                // The reply arrives later and updates the view through the Handler; the list
                // returned below carries no profile data yet.
                getUserPicture(MemberIDs, getActivity());
            }
        }

        return list;
    }

    /**
     * 根据最后一条消息的时间倒序排序
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts in descending order: for times 100 and 200, compare returns 1 when the second is
        // larger, so 200 comes first. equals compares the boxed Long values instead of object
        // identity.
        Collections.sort(conversationList,
                new Comparator<Pair<Long, EMConversation>>() {
                    @Override
                    public int compare(final Pair<Long, EMConversation> con1,
                                       final Pair<Long, EMConversation> con2) {

                        if (con1.first.equals(con2.first)) {
                            return 0;
                        } else if (con2.first > con1.first) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }

                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads when the tab becomes visible again, because events are missed while the listener
        // is unregistered.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        mPresenter.onResume();

        // Registered on every resume and removed in onStop.
        EMChatManager.getInstance().registerEventListener(this);
        RefererHelper.setPageRefererCode(getActivity(), null);
        AnalyticsHelper.onEventWithLog(getActivity(), "im");

        // There are three cases: not logged in to the app shows an empty list, logged in without a
        // chat login starts one, and logged in to both refreshes at once.
        if (!PageHelper.isLogin()) {
            refreshNull();
        } else {
            if (!DuomaiHXSDKHelper.getInstance().isLogined()) {

                refreshNull();

                // Touching outside the dialog cancels it, but the login keeps running and its
                // callback still dismisses it.
                dialog = ProgressDialog.show(getActivity(), "", "登入聊天");
                dialog.setCanceledOnTouchOutside(true);

                EasemobLoginManager.getInstance().login(getActivity(), new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        if (dialog != null) {
                            // The callback may not run on the Handler's thread, so the refresh and
                            // the dismiss are posted to it. The view check covers the case where
                            // the content view has not been created.
                            handle.post(new Runnable() {
                                public void run() {
                                    if (view != null) {
                                        refresh();
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {
                    }

                    @Override
                    public void onError(int arg0, String arg1) {
                        if (dialog != null) {
                            handle.post(new Runnable() {
                                public void run() {
                                    ToastUtil.showToast("登入失败");
                                    dialog.dismiss();
                                    // On login failure the user is sent to the TO_USER tab,
                                    // identified by the enum ordinal.
                                    EventBus.getDefault().post(new SwitchTabEvent(EntryBasicInfo
                                            .TitleEnum.TO_USER.ordinal()));
                                }
                            });
                        }
                    }
                });


            } else {
                refresh();
            }
            // Runs after either login branch, but only when the app user is logged in.
            UnrepliedSellerNotifier.getInstance().checkAndNotify();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // isConflict is the flag onActivityCreated reads to skip its setup; only one of the two
        // flags is written, and conflict takes priority.
        if (ChatConnectionManager.isConflictDialogShown) {
            outState.putBoolean("isConflict", true);
        } else if (ChatConnectionManager.isKicked) {
            outState.putBoolean("account_removed", true);
        }
    }

    /**
     * 获取会话用户的头像等资料
     *
     * @param MemberIDs
     */
    private void getUserPicture(String MemberIDs, Context context) {
        // MemberIDs holds the comma-joined user names built in loadConversationsWithRecentChat.
        Map<String, String> params = new HashMap<String, String>();
        params.put("MemberIDs", MemberIDs);
        RequestManager.getRequest(HaitaoApplication.getContext())
                .startRequest(ApiEndpoints.getUserProfileUrl(), params, new EntityRequestCallback(context,
                        BaseHaitaoEntity.class, false) {

                    @Override
                    public boolean onRequestSuccess(JSONObject result) {
                        JSONObject data = null;
                        try {
                            data = result.getJSONObject("data");
                            // The "data" object is keyed by member ID. Each key becomes a userMaps
                            // key, so a repeated ID overwrites the earlier profile.
                            Iterator<String> nameItr = data.keys();
                            while (nameItr.hasNext()) {
                                Object obj = nameItr.next();
                                // getString throws JSONException when a field is missing; that
                                // ends the loop, keeps the entries already stored, and skips the
                                // view update and the save below.
                                JSONObject json = data.getJSONObject(obj.toString());

                                UserProfileDataItem userData = new UserProfileDataItem();
                                userData.setMemberID(json.getString("MemberID"));
                                userData.setNickName(json.getString("NickName"));
                                userData.setName(json.getString("Name"));
                                userData.setMemberRole(json.getString("MemberRole"));
                                userData.setAvatar(json.getString("Avatar"));
                                userData.setSellerVerifyStatus(json.getString(
                                        "SellerVerifyStatus"));
                                userData.setMallerVerifyStatus(json.getString(
                                        "MallerVerifyStatus"));

                                userMaps.put((String) obj, userData);

                            }

                            // Posted so that the adapter update and the save run on the Handler's
                            // thread.
                            handle.post(new Runnable() {
                                public void run() {
                                    view.setUserMap(userMaps);
                                    saveHead();
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The raw-JSON result is still handed to the superclass after the local
                        // parsing.
                        return super.onRequestSuccess(result);
                    }

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // Returns false for the parsed-entity path; all the work is done in the
                        // raw-JSON overload above.
                        return false;
                    }

                });
    }

    /**
     * Returns every saved draft from the LitePal table, or null rather than an empty list when
     * none exist.
     */
    private List<ChatDraftEntity> getAllDraft() {

        List<ChatDraftEntity> list = DataSupport.findAll(ChatDraftEntity.class);
        if (list != null && list.size() > 0) {
            return list;
        }

        return null;
    }


    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: // 普通消息
            {
                EMMessage message = (EMMessage) event.getData();
                // The notifier is told about the message before the list refresh.
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);

                // refreshUI dereferences getActivity, so a detached fragment skips the refresh.
                if (getActivity() != null) {
                    refreshUI();
                }
                break;
            }

            case EventOfflineMessage: {
                refreshUI();
                break;
            }

            default:
                break;
        }
    }

    private void refreshUI() {
        // refresh touches the views, so it is moved onto the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatAllHistoryFragment.this.refresh();
            }
        });
    }

    @Override
    public String getPageName() {
        return "message_list";
    }

    @Override
    public void setParams(Map<?, ?> params) {

    }

    @Override
    public void setPresenter(MsgContract.Presenter presenter) {
        //no-op
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // ViewUtils.inject fills the @ViewInject fields, such as mNewUserItemView, from this view,
        // so those fields are null until this method runs.
        view = new ChatAllHistoryView(getActivity(), this);

        ViewUtils.inject(this, view);

        return view;
    }

    @Override
    public void recycle() {

    }

    /**
     * Injected in createContentView; the presenter callbacks below use it and need that method to
     * have run first.
     */
    @ViewInject(R.id.newUserItem)
    private MsgItemView mNewUserItemView;

    @Override
    public void showNewUserPreferential(final VirtualBonusMsgData data) {
        DebugLog.i(TAG, "showNewUserPreferential: " + data);

        mNewUserItemView.setVisibility(View.VISIBLE);
        // A read offer shows 0 unread and hides the indicator; an unread one shows 1 and shows it.
        if (data.hasRead()) {
            mNewUserItemView.setUnReadNum(0);
            notifyNewUserPreferentialIndicator(false);
        } else {
            mNewUserItemView.setUnReadNum(1);
            notifyNewUserPreferentialIndicator(true);
        }
        mNewUserItemView.setAvatetImageUrl(data.getAvatar());
        mNewUserItemView.setTitle(data.getNickName());
        mNewUserItemView.setDesc(data.getMessage());
        mNewUserItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击新人优惠条目
                AnalyticsHelper.onEvent2(getActivity(), "IM_newuser");
                mPresenter.handleNewUserPreferentialClick(data);
            }
        });
    }

    /**
     * Posts an event to the shared bus to tell other components to show or hide the new-user offer
     * indicator.
     */
    private void notifyNewUserPreferentialIndicator(boolean shouldShow) {
        EventBus.getDefault().post(
                new UpdateNewUserPreferentialIndicatorEvent(shouldShow));
    }

    @Override
    public void hideNewUserPreferential() {
        DebugLog.i(TAG, "hideNewUserPreferential");
        mNewUserItemView.setVisibility(View.GONE);
        notifyNewUserPreferentialIndicator(false);
    }

    @Override
    public void handleJumpProtocol(String jumpProtocol) {
        // Opens the page that the jump protocol string names.
        PageLinkManager.getInstance().openPageLink(getContext(), jumpProtocol);
    }
}
