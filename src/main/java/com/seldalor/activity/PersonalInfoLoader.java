/*
 * Loads personal info for a feed detail and keeps the last result so packToBbsItem can copy it
 * onto a BbsItem. Subclasses receive each loaded result through onPersonalInfoLoaded, and
 * packToBbsItem only has data to copy after a load has succeeded.
 */
package com.seldalor.activity;

import android.content.Context;
import android.util.Log;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.bbs.entity.BbsDetailPersonalEntity;
import com.seldalor.bbs.entity.BbsDetailPersonalInfo;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.LikeItem;

import java.util.ArrayList;
import java.util.Map;

public abstract class PersonalInfoLoader {
    /**
     * Used both as the request tag and as the log tag.
     */
    private final String requestTag = "bbsDetailPersonal";
    private BbsDetailPersonalInfo personalInfo;

    public abstract void onPersonalInfoLoaded(BbsDetailPersonalInfo result);


    /**
     * 加载个人信息
     */
    public void loadPersonalInfo(final Context context, Map<String, String> params) {
        // Only a BbsDetailPersonalEntity result is stored and passed on; any other result is
        // ignored and no callback runs.
        EntityRequestCallback listener = new EntityRequestCallback(context, BbsDetailPersonalEntity.class, false, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (requestResult instanceof BbsDetailPersonalEntity) {
                    BbsDetailPersonalEntity bbsEntity = (BbsDetailPersonalEntity) requestResult;
                    personalInfo = bbsEntity.getData();
                    onPersonalInfoLoaded(personalInfo);
                }
                return false;
            }
        };
        RequestManager.getRequest(context, requestTag).startRequest(ApiEndpoints.getFeedDetailPersonalUrl(), params, listener);
    }

    public void packToBbsItem(BbsItem item) {
        // Logs an error and changes nothing if no info has loaded yet or if item is null.
        if (personalInfo == null) {
            Log.e(requestTag, "packToBbsItem : personalInfo is null!");
        } else if (item == null) {
            Log.e(requestTag, "packToBbsItem : personalInfo is null!");
        } else {
            BbsDetailPersonalInfo info = this.personalInfo;
            item.setIsFollowed(info.getIsFollowed());
            item.setIsLiked(info.getIsLiked());
            item.setDeleteAble(info.getDeleteAble());
            item.setFollowRelation(info.getFollowRelation());
            // Likes and the like list are copied only when positive or non-empty, so zero or an
            // empty list keeps the item's own values. The follow, like, delete and relation fields
            // above always overwrite.
            int likes = info.getLikes();
            if (likes > 0) {
                item.setLikes(likes);
            }
            ArrayList<LikeItem> likeItems = info.getLikeList();
            if (likeItems != null && likeItems.size() > 0) {
                item.setLikeList(likeItems);
            }
        }
    }
}
