/*
 * Replays a pending like toggle once login succeeds and then updates the matching row in the
 * adapter's list. The event is handled only if its entry type matches a string built from this
 * adapter's toString, so events started from other adapters are ignored. After the like request
 * succeeds, the callback scans the adapter data for the first BbsItem with the same FeedID. It
 * flips that row's liked flag, adjusts its count and refreshes the adapter.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.LikeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsPraiseHandler {

    private static final String logTag = BbsPraiseHandler.class.getSimpleName();

    public static void handlePraiseEvent(final Context context,
            final BaseListAdapter adapter, LoginSuccessEvent event) {
        // A null adapter means nothing is done, including no request.
        if (adapter != null) {
            // The adapter's toString becomes part of the key, which ties the event to the adapter
            // that produced that string.
            String type = "type_bbs_praise_" + adapter.toString();
            if (type.equals(event.getEntryLoginType())) {
                // The event data is cast to BbsItem, so it must be one whenever the type matches.
                final BbsItem itemData = (BbsItem) event.getData();
                Map<String, String> params = new HashMap<String, String>();
                params.put("FeedID", itemData.getFeedID() + "");
                // Same rule as togglePraise: a liked item sends N, an unliked item sends Y.
                params.put("IsLike", itemData.isLiked() ? "N" : "Y");
                RequestManager.getRequest(context).startRequest(
                        ApiEndpoints.getFeedLikeUrl(),
                        params,
                        new EntityRequestCallback(context, LikeEntity.class,
                                false, true) {
                            @Override
                            public boolean onRequestSuccess(
                                    final IRequestResult requestResult) {
                                DebugLog.d(logTag, "LikeEntity = "
                                        + requestResult);
                                // Unlike togglePraise, the response message is shown for both
                                // likes and unlikes.
                                ToastUtils.showToast(((LikeEntity) requestResult).msg);
                                List<Object> datas = adapter.getData();
                                // Rows that are not BbsItem are skipped, and the loop ends at the
                                // first FeedID match.
                                for (int i = 0; i < datas.size(); i++) {
                                    if (datas.get(i) instanceof BbsItem) {
                                        BbsItem tmpData = (BbsItem) datas
                                                .get(i);
                                        if (tmpData.getFeedID().equals(
                                                itemData.getFeedID())) {
                                            // The count comes from the event's item, not from the
                                            // list row or the response: if the event item shows 4
                                            // likes, the row shows 5 after a like or 3 after an unlike.
                                            try {
                                                // The flag is read from the event's item, which this
                                                // code never changes, so it still holds the
                                                // pre-toggle state for the row update.
                                                final boolean wasLiked = itemData.isLiked();
                                                ((BbsItem) datas.get(i))
                                                        .setIsLiked(wasLiked ? "N" : "Y");
                                                ((BbsItem) datas.get(i))
                                                        .setLikes(itemData
                                                                .getLikes() + (wasLiked ? -1 : 1));
                                                adapter.notifyDataSetChanged();
                                            } catch (Exception e) {
                                                // A failure while updating the row is only logged at
                                                // debug level, and the loop still ends at the
                                                // following break.
                                                DebugLog.d(logTag, "", e);
                                            }
                                            break;
                                        }
                                    }
                                }
                                return false;
                            }
                        });
            }
        }
    }
}
