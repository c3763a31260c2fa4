/*
 * Fetches a paged feed from requestUrl and turns each response into an action for the dispatcher.
 * refresh asks for page 1 and loadMore for the page after pageIndex, and the error paths of both
 * post an error action marked as refresh or load-more. Every action passes through createAction,
 * which stamps it with the flags and topic set through Builder. When needQueryLocal is on, refresh
 * also loads locally published dynamics and subscribes to LocalDynamicManager, and those results
 * reach the dispatcher through handler. loadUserHomeInfo separately fetches a member's profile
 * and, for other users, their medals, merging both into userHomeInfo.
 */
package com.seldalor.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.BbsListEntity;
import com.seldalor.bbs.entity.BbsPersonalEntity;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.seldalor.userhome.entity.MedalItem;
import com.seldalor.userhome.entity.MedalsInfoEntity;
import com.seldalor.userhome.entity.UserHomeInfo;
import com.seldalor.userhome.entity.UserHomeInfoEntity;
import com.seldalor.userhome.entity.UserHomeInfoFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.json.JSONObject;

/**
 * Loads one paged feed from requestUrl and sends every result or error to the dispatcher as an
 * action. It also observes LocalDynamicManager for locally published dynamics. Instances come from
 * Builder.
 */
public class BbsListLoader extends ActionCreator implements DataCallback<LocalDynamicItemEntity>, Observer {
    /**
     * Used as the log tag and, in loadMore, as the request tag passed to
     * RequestManager.getRequest.
     */
    private static final String TAG = BbsListLoader.class.getSimpleName();
    /**
     * Last page loaded successfully. It is 0 before the first refresh, set to 1 by a successful
     * refresh, and raised by one on each successful loadMore.
     */
    private int pageIndex = 0;
    /**
     * Copied into every request by buildParams after the fixed keys; null means no extra
     * parameters. Only setExtraParams changes it.
     */
    private Map<String, String> extraParams;
    private String requestUrl;
    /**
     * Sent as Time by both refresh and loadMore; a null or empty value leaves Time out.
     */
    private String timestamp;
    /**
     * Written by both callbacks of loadUserHomeInfo and null until one of them succeeds;
     * getUserHomeInfo returns whatever is held at that moment.
     */
    private UserHomeInfo userHomeInfo;
    /**
     * Read only by refresh, which then loads local dynamics and subscribes to LocalDynamicManager.
     */
    private boolean needQueryLocal = false;
    private boolean isInterest;
    private boolean inSquare;
    /**
     * Read by createAction and by loadPersonalInfo, which adds TopicID only when this is true.
     */
    private boolean topicList;
    private String topicId;
    private String topicName;

    /**
     * Takes effect on the next refresh. Turning it off does not unsubscribe; only
     * stopObservingLocal does that.
     */
    public void setNeedQueryLocal(boolean isNeedQueryLocal) {
        this.needQueryLocal = isNeedQueryLocal;
    }

    public UserHomeInfo getUserHomeInfo() {
        return userHomeInfo;
    }

    /**
     * Read on every refresh and loadMore, and compared with the topic feed CDN URL to decide
     * whether personal info is fetched after a refresh.
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setTimestamp(String requestTimestamp) {
        this.timestamp = requestTimestamp;
    }

    /**
     * 获取用户信息
     *
     * @param currMemberID
     */
    public void loadUserHomeInfo(final String currMemberID, final String mCharactor) {
        // The single member ID is sent under MemberIDs, while the medal request below uses
        // MemberID.
        Map<String, String> params = new HashMap<>();
        params.put("MemberIDs", currMemberID);
        // The profile result is parsed from the raw JSON in the JSONObject overload through
        // UserHomeInfoFilter, not from a typed result.
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getUserProfileUrl(),
                params, new EntityRequestCallback(HaitaoApplication.getContext(), BaseHaitaoEntity.class,
                        false) {
                    @Override
                    public boolean onRequestSuccess(JSONObject result) {
                        UserHomeInfoEntity entity = UserHomeInfoFilter.filt(result);
                        DebugLog.d(TAG, "entity = " + entity);
                        // Keep medals already on the old object. The medal request may have
                        // finished first, and replacing userHomeInfo would otherwise drop them.
                        ArrayList<MedalItem> medalItems = null;
                        if (userHomeInfo != null && userHomeInfo.getMedalItems() != null) {
                            medalItems = userHomeInfo.getMedalItems();
                        }
                        // Assumes the response holds at least one user; an empty list throws here.
                        userHomeInfo = entity.getHomeUserInfos().get(0);
                        userHomeInfo.setMedalItems(medalItems);
                        // The character and member ID passed in are set after parsing, so the
                        // dispatched info carries the requested values whatever the response held.
                        userHomeInfo.setCharator(mCharactor);
                        userHomeInfo.setMemberID(currMemberID);
                        // Both callbacks send the same action type and key, so a receiver may get
                        // the head info twice, each time with whatever has arrived so far.
                        dispatcher.dispatch(createAction("TODO_UPDATE_USER_HOME_HEAD_INFO",
                                "KEY_USER_HOME_HEAD_INFO", userHomeInfo));
                        return true;
                    }

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // This overload does nothing; the JSONObject overload above does the work.
                        return false;
                    }
                });
        // Medals are fetched only for "type_user_other", in parallel with the profile, so either
        // response may arrive first.
        if ("type_user_other".equals(mCharactor)) {
            Map<String, String> params2 = new HashMap();
            params2.put("MemberID", currMemberID);
            RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getMedalListUrl(),
                    params2, new EntityRequestCallback(HaitaoApplication.getContext(), MedalsInfoEntity.class,
                            false) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            if (null != requestResult) {
                                MedalsInfoEntity entity = (MedalsInfoEntity) requestResult;
                                // The medal response came before the profile, so make a
                                // placeholder that the profile response later replaces, carrying
                                // these medals over.
                                if (userHomeInfo == null) {
                                    userHomeInfo = new UserHomeInfo();
                                    userHomeInfo.setCharator(mCharactor);
                                    userHomeInfo.setMemberID(currMemberID);
                                }
                                // Replaces any medals already on the object with this response's
                                // list.
                                userHomeInfo.setMedalItems(entity.getData());
                                dispatcher.dispatch(createAction("TODO_UPDATE_USER_HOME_HEAD_INFO",
                                        "KEY_USER_HOME_HEAD_INFO", userHomeInfo));
                            }
                            // Returns true even when the result is null and nothing was
                            // dispatched.
                            return true;
                        }
                    });
        }
    }

    /**
     * Undoes the addObserver in refresh; without it this controller keeps receiving updates.
     */
    public void stopObservingLocal() {
        LocalDynamicManager.getInstance(HaitaoApplication.getContext()).deleteObserver(this);
    }

    public void refresh() {
        // Observable.addObserver ignores an observer already added, so calling refresh repeatedly
        // registers only once.
        if (needQueryLocal) {
            // loadPublishedEntities reports back through onDataLoaded, which forwards the list to
            // handler as code 1.
            LocalDynamicManager.getInstance(HaitaoApplication.getContext()).loadPublishedEntities(this);
            LocalDynamicManager.getInstance(HaitaoApplication.getContext()).addObserver(this);
        }
        // Refresh always asks for page 1, with the current timestamp if one is set.
        Map<String, String> params = buildParams(1, timestamp);
        // Each override below dispatches its action first and then calls the super method, keeping
        // the base listener's handling.
        ActionResultListener listener = new ActionResultListener(HaitaoApplication.getContext(),
                BbsListEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BbsListEntity listEntity = (BbsListEntity) requestResult;
                // Reset only on success. A failed refresh leaves pageIndex unchanged, so loadMore
                // continues from the previous page.
                pageIndex = 1;
                // Per-user feed info is fetched only when the URL is the topic feed CDN URL.
                if (ApiEndpoints.getTopicFeedListCdnUrl().equals(requestUrl)) {
                    // The personal info is dispatched by its own callback as a separate action,
                    // apart from the refresh action below.
                    loadPersonalInfo(listEntity.getData());
                }
                dispatcher.dispatch(createAction("TODO_REFRESH_SUCCESS", "KEY_BBS_LIST_ITEMS",
                        listEntity));
                return super.onRequestSuccess(requestResult);
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                // onRequestError, onError and onSessionExpired all post the refresh error action,
                // so each of these failure paths reaches the dispatcher.
                dispatchError(true, des);
                return super.onRequestError(errorCode, des);
            }

            @Override
            public void onError(int errorCode, String des) {
                dispatchError(true, des);
                super.onError(errorCode, des);
            }

            @Override
            protected void onSessionExpired(JSONObject result) {
                dispatchError(true, null);
                super.onSessionExpired(result);
            }
        };
        // Refresh requests carry the tag "TopicListActivity", while loadMore uses TAG.
        RequestManager
                .getRequest(HaitaoApplication.getContext(), "TopicListActivity")
                .startRequest(0, requestUrl, params, listener);
    }

    public void loadMore() {
        // Asks for the page after the last loaded one. For example, after a refresh pageIndex is
        // 1, so this requests page 2.
        Map<String, String> params = buildParams(pageIndex + 1, timestamp);
        ActionResultListener listener = new ActionResultListener(HaitaoApplication.getContext(),
                BbsListEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BbsListEntity listEntity = (BbsListEntity) requestResult;
                // Incremented only on success, so a failed loadMore asks for the same page again.
                pageIndex++;
                // The list entity holds only the new page; the receiver decides how to append it.
                dispatcher.dispatch(createAction("TODO_LOAD_MORE_SUCCESS",
                        "KEY_BBS_LIST_ITEMS", listEntity));
                return super.onRequestSuccess(requestResult);
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                dispatchError(false, des);
                return super.onRequestError(errorCode, des);
            }

            @Override
            public void onError(int errorCode, String des) {
                dispatchError(false, des);
                super.onError(errorCode, des);
            }

            @Override
            protected void onSessionExpired(JSONObject result) {
                dispatchError(false, null);
                super.onSessionExpired(result);
            }
        };
        // Uses the same requestUrl and the same extra params as refresh, so only page differs
        // between the two requests.
        RequestManager.getRequest(HaitaoApplication.getContext(), TAG)
                .startRequest(0, requestUrl, params, listener);
    }

    /**
     * Extra params are copied last, so they override any same-named key set above, including page
     * and pageSize.
     */
    private Map<String, String> buildParams(int page, String timeTemp) {
        // For example, a loadMore right after one refresh builds page=2, pageSize from
        // PageHelper.defaultPageSize, appName, and Time only if a timestamp is set.
        Map<String, String> params = ImageOptions.getBasicParams(HaitaoApplication.getContext());
        params.put("page", "" + page);
        params.put("pageSize", "" + PageHelper.defaultPageSize);
        params.put("appName", HaitaoApplication.getContext().getString(R.string.request_appname));
        // Time is omitted when the timestamp is null or empty.
        if (!TextUtils.isEmpty(timeTemp))
            params.put("Time", timeTemp);
        if (extraParams != null) {
            Set<String> keys = extraParams.keySet();
            for (String key : keys) {
                params.put(key, extraParams.get(key));
            }
        }
        return params;
    }

    /**
     * errorDesc is null when the session has expired.
     */
    private void dispatchError(boolean isRefresh, String errorDesc) {
        String key;
        if (isRefresh)
            key = "TODO_REFRESH_ERROR";
        else
            key = "TODO_LOAD_MORE_ERROR";
        dispatcher.dispatch(createAction(key, "KEY_REQUEST_ERROR_DESC", errorDesc));
    }

    /**
     * Sends the feed IDs as one comma-joined value; feed IDs 11 and 12 give "11,12". A null or
     * empty list sends no request.
     */
    protected void loadPersonalInfo(ArrayList<BbsItem> datas) {
        if (datas != null && datas.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < datas.size(); i++) {
                BbsItem tmpItem = datas.get(i);
                if (tmpItem != null) {
                    builder.append(tmpItem.getFeedID());
                    if (i != (datas.size() - 1)) {
                        builder.append(",");
                    }
                }
            }
            Map<String, String> params = new HashMap();
            // Only the IDs are sent; the items themselves are not changed by this request.
            params.put("FeedIDs", builder.toString());
            // TopicID is added only for topic lists; it may be null if setTopic was never called.
            if (topicList)
                params.put("TopicID", topicId);
            // The two false flags match the positions that BaseRequestCallback's four-argument
            // constructor names showCircle and showToast.
            RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(
                    ApiEndpoints.getSquareFeedListPersonalUrl(), params,
                    new EntityRequestCallback(HaitaoApplication.getContext(), BbsPersonalEntity.class, false, false) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            BbsPersonalEntity bbsPersonalEntity = (BbsPersonalEntity) requestResult;
                            dispatcher.dispatch(createAction("TO_GET_PERSONAL_INFO",
                                    "KEY_BBS_PERSONAL_ENTITY", bbsPersonalEntity));
                            DebugLog.d(TAG, "bbsPersonalEntity = " + bbsPersonalEntity);
                            // Returns false after dispatching, unlike the list callbacks, which
                            // return the super result.
                            return false;
                        }
                    });
        }
    }

    /**
     * With isClear the given map replaces the current one. Otherwise its entries are merged into
     * the current map, which is the map object first passed in, so that map is changed too. With
     * no current map, the given map is kept whatever isClear says.
     */
    public void setExtraParams(Map<String, String> params, boolean isClear) {
        if (extraParams != null) {
            if (isClear)
                this.extraParams = params;
            else
                extraParams.putAll(params);
        } else
            extraParams = params;
    }

    /**
     * Every action carries this list's flags and topic, so a receiver can tell which list sent it.
     */
    public Action createAction(String type, Object... params) {
        // The five list keys are added after setParams on every action, even when topicId and
        // topicName are still null.
        Action action = new TypedAction(null, null);
        action.setParams(type, params);
        action.getData().put("KEY_IS_INTREST", isInterest);
        action.getData().put("KEY_IS_SQUARE", inSquare);
        action.getData().put("KEY_IS_TOPIC_LIST", topicList);
        action.getData().put("KEY_TOPIC_ID", topicId);
        action.getData().put("KEY_TOPIC_NAME", topicName);
        return action;
    }

    @Override
    public void onDataLoaded(List<LocalDynamicItemEntity> results) {
        // Hands the results to the handler, so dispatching happens on the handler's thread rather
        // than the caller's.
        Message msg = handler.obtainMessage(1);
        // The list is passed by reference, so the handler sees the same list object the caller
        // passed.
        msg.obj = results;
        msg.sendToTarget();
    }

    /**
     * A Handler built with no Looper binds to the creating thread's Looper, so this controller
     * must be created on a thread that has one. Code 1 is a local query result, 2 is one changed
     * local dynamic, and 1003 forces a refresh. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    // Code 1003 arrives only through update, which forwards Integer payloads
                    // unchanged.
                    refresh();
                    break;
                case 2:
                    // update sends code 2 only after checking that the payload is a
                    // LocalDynamicItemEntity.
                    LocalDynamicItemEntity localDyanmic = (LocalDynamicItemEntity) msg.obj;
                    // Status 0 means the dynamic was published, so the whole list is reloaded from
                    // the server; any other status updates the single local row.
                    if (localDyanmic.getStatus() == 0) {
                        DebugLog.i(TAG, "MSG_REFRESH_LOCAL_DYNAMIC DynamicPublishState.SUCCESS");
                        refresh();
                    } else {
                        // The dispatch is skipped when no dispatcher was set.
                        if (dispatcher != null)
                            dispatcher.dispatch(createAction("TODO_UPDATE_LOCAL_ITEM", "KEY__LOCAL_BBS_LIST_ITEM",
                                    localDyanmic));
                    }
                    break;
                case 1:
                    // Code 1 comes only from onDataLoaded, so obj is the list passed there.
                    List<LocalDynamicItemEntity> results = (List<LocalDynamicItemEntity>) msg.obj;
                    if (dispatcher != null)
                        dispatcher.dispatch(createAction("TODO_QUERY_LOCAL_DATA_SUCCESS", "KEY__LOCAL_BBS_LIST_ITEMS",
                                results));
                    break;
            }
        }
    };

    @Override
    public void update(Observable o, Object data) {
        // An Integer payload is used directly as the message code, so it must match a case in
        // handleMessage. Other payloads must be a LocalDynamicItemEntity or they are dropped.
        if (o instanceof LocalDynamicManager) {
            if (data instanceof Integer) {
                // For example, notifying with Integer 1003 makes the handler call refresh.
                handler.sendEmptyMessage((Integer) data);
            } else {
                if (null == data || !(data instanceof LocalDynamicItemEntity)) {
                    DebugLog.i(TAG, "null == data || !(data instanceof LocalDynamicItemEntity)");
                    return;
                }
                LocalDynamicItemEntity localDynamic = (LocalDynamicItemEntity) data;
                Message msg = handler.obtainMessage(2);
                msg.obj = localDynamic;
                msg.sendToTarget();
            }
        }
    }

    /**
     * Setters write straight into one controller, and build returns that same instance every time
     * it is called.
     */
    public static class Builder {
        /**
         * Created together with the Builder, so a loader exists before any setter runs and build
         * may be called at any point.
         */
        private BbsListLoader presenter;

        public Builder() {
            this.presenter = new BbsListLoader();
        }

        public Builder setDispatcher(ActionDispatcherBase dispatcherBase) {
            this.presenter.setDispatcher(dispatcherBase);
            return this;
        }

        public Builder setExtraParams(Map<String, String> params, boolean isClear) {
            this.presenter.setExtraParams(params, isClear);
            return this;
        }

        public Builder setRequestUrl(String url) {
            this.presenter.setRequestUrl(url);
            return this;
        }

        /**
         * These flags and the topic are read by createAction for every action.
         */
        public Builder setInterest(boolean isInterest) {
            this.presenter.isInterest = isInterest;
            return this;
        }

        public Builder setInSquare(boolean inSquare) {
            this.presenter.inSquare = inSquare;
            return this;
        }

        public Builder setTopicList(boolean isTopicList) {
            this.presenter.topicList = isTopicList;
            return this;
        }

        /**
         * Both values go into every action, and topicId is also sent as TopicID for topic lists.
         */
        public Builder setTopic(String topicId, String topicName) {
            this.presenter.topicId = topicId;
            this.presenter.topicName = topicName;
            return this;
        }

        public BbsListLoader build() {
            // Setters called after build still change this returned loader, because it is the same
            // object.
            return presenter;
        }
    }
}
