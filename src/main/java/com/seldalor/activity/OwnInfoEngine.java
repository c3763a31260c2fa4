/*
 * Asks the server whether the logged-in user follows each item's member and likes each item's
 * product, then writes the answers back into the items. refresh sorts the items that need a check
 * into lookup maps and builds comma-joined id strings from them. It then sends one request. On
 * success, each returned follow and like entry is matched to its item by id, and the listener is
 * notified afterwards. The maps are filled by refresh and read later by the request callback.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.base.entity.OwnInfoData;
import com.seldalor.base.entity.OwnInfoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnInfoEngine {
    public static final String TAG = OwnInfoEngine.class.getSimpleName();
    private List<OwnInfoItem> ownInfoList;
    /**
     * Maps a position in ownInfoList to its item. It holds only items that need a follow or a
     * product-like check, and the query strings are built from it.
     */
    private Map<Integer, OwnInfoItem> indexedItems = new HashMap<>();
    /**
     * Maps a member id to its item. If two items share an id, the later one replaces the earlier,
     * so only it receives the follow result.
     */
    private Map<String, OwnInfoItem> followItems = new HashMap<>();
    /**
     * Maps a product id to its item for like results. As with followItems, a repeated id keeps
     * only the last item.
     */
    private Map<String, OwnInfoItem> likeItems = new HashMap<>();
    private Map<String, OwnInfoItem> mallItems = new HashMap<>();

    public OwnInfoEngine(List<OwnInfoItem> ownInfoList) {
        this.ownInfoList = ownInfoList;
    }

    public void refresh(Context context, final RefreshCompleteListener onRefreshCompleteListener) {
        // Nothing is sent, and the listener is not called, when no user is logged in or the list
        // is null.
        if (!PageHelper.isLogin()) {
            return;
        }
        if (ownInfoList == null) {
            return;
        }
        for (int i = 0; i < ownInfoList.size(); i++) {
            if (!ownInfoList.get(i).isProductLikeNotNeeded() || !ownInfoList.get(i).isFollowNotNeeded()) {
                indexedItems.put(i, ownInfoList.get(i));
                if (!ownInfoList.get(i).isProductLikeNotNeeded()) {
                    likeItems.put(ownInfoList.get(i).getProductId(), ownInfoList.get(i));
                }
                if (!ownInfoList.get(i).isFollowNotNeeded()) {
                    followItems.put(ownInfoList.get(i).getMemberId(), ownInfoList.get(i));
                }
                if (!ownInfoList.get(i).isMallLikeNotNeeded()) {
                    mallItems.put(ownInfoList.get(i).getProductId(), ownInfoList.get(i));
                }
            }
        }

        Map<String, String> params = new HashMap<>();
        String[] paramsString = buildCheckParams();
        params.put("CheckMembersIsFollowed", paramsString[0]);
        params.put("CheckProductsIsLiked", paramsString[1]);
        params.put("CheckMallsIsLiked", paramsString[2]);
        // If all three query strings are empty, no item needs checking. The method then returns
        // without a request and without calling the listener.
        if (TextUtils.isEmpty(paramsString[0]) && TextUtils.isEmpty(paramsString[1]) && TextUtils.isEmpty(paramsString[2])) {
            DebugLog.i(TAG, "all initialed do nothing");
            return;
        }
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getOwnInfoUrl(), params, new EntityRequestCallback(context, OwnInfoEntity.class, false, false) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                OwnInfoData data = ((OwnInfoEntity) requestResult).getData();
                List<OwnInfoData.Follow> follow = data.getFollow();
                List<OwnInfoData.Like> like = data.getLike();
                if (follow != null) {
                    for (int i = 0; i < follow.size(); i++) {
                        String memberId = follow.get(i).getMemberID();
                        // Returned entries whose member id matches no indexed item are ignored.
                        if (followItems.get(memberId) != null) {
                            followItems.get(memberId).setFollowed(follow.get(i).getFollwed());
                        }
                    }
                }
                if (like != null) {
                    for (int i = 0; i < like.size(); i++) {
                        String productID = like.get(i).getProductID();
                        if (likeItems.get(productID) != null) {
                            likeItems.get(productID).setLiked(like.get(i).getLiked());
                        }
                    }
                }
                // The listener runs only here, on success; onRequestError logs and defers to the
                // base class without calling it.
                if (onRefreshCompleteListener != null) {
                    onRefreshCompleteListener.onRefreshComplete();
                }
                return true;
            }

            @Override
            public boolean onRequestError(int errCode, String errMsg) {
                DebugLog.i(OwnInfoEngine.TAG, "requestError!");
                return super.onRequestError(errCode, errMsg);
            }

        });
    }

    /**
     * 生成查询字符串
     */
    private String[] buildCheckParams() {
        // Slots are, in order: member follow ids, product like ids and mall like ids. A slot stays
        // empty when no item needs that check.
        String[] rst = new String[]{"", "", ""};
        if (ownInfoList == null) {
            return rst;
        }
        StringBuilder memberParamsSb = new StringBuilder();
        StringBuilder productLikeParamsSb = new StringBuilder();
        StringBuilder mallLikeParamsSb = new StringBuilder();
        // HashMap iteration order is not guaranteed, so ids need not appear in list order. Each
        // member and product id gets a trailing comma, so ids 12 and 34 build "12,34," before the
        // final trim.
        for (Map.Entry<Integer, OwnInfoItem> entry : indexedItems.entrySet()) {
            OwnInfoItem value = entry.getValue();
            if (!value.isFollowNotNeeded()) {
                memberParamsSb.append(value.getMemberId()).append(",");
            }
            if (!value.isProductLikeNotNeeded()) {
                productLikeParamsSb.append(value.getProductId()).append(",");
            }
            if (!value.isMallLikeNotNeeded()) {
                mallLikeParamsSb.append(value.getMallId());
            }
        }
        rst[0] = CommonUtil.removeTrailingComma(memberParamsSb.toString());
        rst[1] = CommonUtil.removeLastChar(productLikeParamsSb.toString());
        rst[2] = CommonUtil.removeTrailingComma(mallLikeParamsSb.toString());
        return rst;
    }

    public interface RefreshCompleteListener {
        void onRefreshComplete();
    }
}
