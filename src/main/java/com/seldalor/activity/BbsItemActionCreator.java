/*
 * Sends feed requests to follow a user, delete a post, pin or unpin a post and toggle a like, and
 * reports each success to stores through the inherited dispatcher. In each shown callback, the
 * dispatch happens only inside onRequestSuccess, so a failed request produces no action here.
 * Every action is built by createAction from a message string followed by name and value
 * arguments. togglePraise also changes the passed BbsItem before dispatching it, so stores receive
 * the already updated object.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.LikeEntity;
import com.seldalor.bbs.entity.MemberEntity;

import java.util.HashMap;
import java.util.Map;

public class BbsItemActionCreator extends ActionCreator {

    public BbsItemActionCreator(ActionDispatcher dispatcher) {
        super(dispatcher);
    }

    public void followUser(final String followUid) {
        AnalyticsHelper.onEventWithLog(HaitaoApplication.getContext(),
                "seller_feed_follow" + UserProfileOpener.getSellerFeedTagValue());
        Map<String, String> params = new HashMap<String, String>();
        params.put("FollowUID", followUid);
        ActionResultListener listener = new ActionResultListener(HaitaoApplication.getContext(),
                MemberEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                MemberEntity memberEntity = (MemberEntity) requestResult;
                boolean isTwoWayRelation;
                // The flag is the inverse of the response's one-way flag: a one-way follow gives
                // false, anything else gives true.
                if (memberEntity.getData().isOneWayRelation()) {
                    isTwoWayRelation = false;
                } else {
                    isTwoWayRelation = true;
                }

                // The trailing arguments are given in name, value order: USER_ID with the id, then
                // IS_TWO_WAY_RELATION with the flag.
                dispatcher.dispatch(createAction("TODO_FOLLOW_USER",
                        "USER_ID", followUid,
                        "IS_TWO_WAY_RELATION", isTwoWayRelation));
                return super.onRequestSuccess(requestResult);
            }
        };
        RequestManager.getRequest(HaitaoApplication.getContext())
                .startRequest(ApiEndpoints.getFollowMemberUrl(), params,
                        listener);
    }

    public void deleteBbs(final String bbsId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("FeedID", bbsId);
        RequestManager.getRequest(HaitaoApplication.getContext())
                .startRequest(
                        ApiEndpoints.getDeleteFeedUrl(),
                        params,
                        new EntityRequestCallback(HaitaoApplication.getContext(), BaseHaitaoEntity.class) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                dispatcher.dispatch(createAction("TODO_DELETE_BBS_ITEM", "ID", bbsId));
                                return false;
                            }
                        });
    }

    public void setTop(final String bbsId, final String topicId, final boolean isTop) {
        if (isTop) {
            Map<String, String> parasm = new HashMap<String, String>();
            parasm.put("TopicID", topicId);
            parasm.put("FeedID", bbsId);
            RequestManager.getRequest(HaitaoApplication.getContext())
                    .startRequest(ApiEndpoints.getHostSetTopUrl(), parasm,
                            new EntityRequestCallback(HaitaoApplication.getContext(), BaseHaitaoEntity.class,
                                    true, true) {
                                @Override
                                public boolean onRequestSuccess(IRequestResult requestResult) {
                                    dispatcher.dispatch(createAction(
                                            "TODO_TOP_INDICATE", "ID",
                                            bbsId, "TODO_TOP_INDICATE", true));
                                    return true;
                                }
                            });
        } else {
            // The clear request sends only TopicID, so bbsId is used only to tell stores which
            // post changed.
            Map<String, String> parasm = new HashMap<String, String>();
            parasm.put("TopicID", topicId);
            RequestManager.getRequest(HaitaoApplication.getContext())
                    .startRequest(
                            ApiEndpoints.getHostClearTopUrl(),
                            parasm,
                            new EntityRequestCallback(HaitaoApplication.getContext(), BaseHaitaoEntity.class,
                                    true, true) {
                                @Override
                                public boolean onRequestSuccess(IRequestResult requestResult) {
                                    dispatcher.dispatch(createAction(
                                            "TODO_TOP_INDICATE", "ID",
                                            bbsId, "TODO_TOP_INDICATE", false));
                                    return true;
                                }
                            });
        }
    }

    /**
     * The request flag is derived from the current state before sending: a liked item sends N to
     * unlike, an unliked item sends Y to like.
     */
    public void togglePraise(final BbsItem bbsItem) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("FeedID", bbsItem.getFeedID() + "");
        final String likeFlag = bbsItem.isLiked() ? "N" : "Y";
        params.put("IsLike", likeFlag);
        ActionResultListener listener = new ActionResultListener(HaitaoApplication.getContext(),
                LikeEntity.class, false, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // If the result is not a LikeEntity, the item is left unchanged but the action is
                // still dispatched.
                if (requestResult instanceof LikeEntity) {
                    LikeEntity listEntity = (LikeEntity) requestResult;
                    // The toast appears only for a new like with a non-empty message. This works
                    // because isLiked still shows the pre-toggle state here.
                    if (!bbsItem.isLiked() && !TextUtils.isEmpty(listEntity.msg)) {
                        ToastUtils.showToast(listEntity.msg);
                    }
                    // The like count is taken from the server response rather than computed
                    // locally.
                    int temp = listEntity.getLikes();
                    bbsItem.setLikes(temp);
                    // This must stay after the toast check, since moving it earlier would invert
                    // that check.
                    bbsItem.setIsLiked(likeFlag);
                }
                // Stores receive the same BbsItem instance that was just updated.
                dispatcher.dispatch(createAction("TODO_TOGGLE_PRAISE", "BBS_ITEM", bbsItem));
                return super.onRequestSuccess(requestResult);
            }

            @Override
            public boolean onRequestError(int errorType, String des) {
                return super.onRequestError(errorType, des);
            }
        };
        RequestManager.getRequest(HaitaoApplication.getContext())
                .startRequest(ApiEndpoints.getFeedLikeUrl(), params, listener);
    }

    /**
     * Starts from a BbsDataAction with null message and data, then setData fills both from the
     * arguments.
     */
    public Action createAction(String message, Object... data) {
        Action action = new BbsDataAction(null, null);
        action.setData(message, data);
        return action;
    }
}
