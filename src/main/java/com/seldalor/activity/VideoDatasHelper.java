/*
 * Holds the video info and product list for one live id in a single process-wide instance.
 * getInstance reuses that instance and clears its cached data when called with a different id.
 * requestLiveProducts and requestLiveInfo only start a request for the current id; a products
 * reply is kept only if the id still matches, and is then posted on the default EventBus and
 * passed on for a like-status request. A live-info reply is always stored, but the video starts
 * only when its id matches.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.syreVel.entity.VideoInfo;
import com.syreVel.entity.VideoInfoEntity;
import com.syreVel.entity.VideoProductsEntity;
import com.syreVel.entity.VideoProductsItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoDatasHelper {

    private static VideoDatasHelper instance;
    private final String logTag = "VideoDatasHelper";
    private Context context;
    private String liveId;

    private VideoInfo videoInfo;
    /**
     * volatile because it is written from the request callback and read through getProducts.
     */
    private volatile ArrayList<VideoProductsItem> products;

    private VideoDatasHelper(Context context, String liveId) {
        this.context = context;
        this.liveId = liveId;
    }

    /**
     * A null id always clears the cache. The context and id are replaced on every call, so the
     * latest caller's context is the one held.
     */
    public static VideoDatasHelper getInstance(Context context, String liveId) {
        if (instance == null) {
            instance = new VideoDatasHelper(context, liveId);
        } else {
            if (liveId == null || !liveId.equals(instance.liveId)) {
                instance.clearCache();
            }
            instance.context = context;
            instance.liveId = liveId;
        }
        return instance;
    }


    public void requestLiveProducts(final String liveId) {
        DebugLog.d(logTag, "requestLiveProducts : " + liveId + " ; " + this.liveId);
        // The argument has to equal the held id, otherwise nothing is requested; since the final
        // argument is compared again on success, switching to another id while the request is in
        // flight leaves products untouched.
        if (!TextUtils.isEmpty(this.liveId) && this.liveId.equals(liveId)) {
            IBusinessRequest businessRequest = RequestManager.getRequest(context, logTag);
            Map<String, String> params = new HashMap<String, String>();
            params.put("liveId", this.liveId);
            businessRequest.startRequest(ApiEndpoints.getLiveProductsUrl(), params, new EntityRequestCallback(context, VideoProductsEntity.class, false) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    if (requestResult instanceof VideoProductsEntity && liveId.equals(VideoDatasHelper.this.liveId)) {
                        products = ((VideoProductsEntity) requestResult).getData();
                        EventBus.getDefault().post(new ProductsUpdateEvent(products));
                        BroadcastMessages.requestProductLikeStatus(VideoDatasHelper.this.context, products);
                    }
                    return true;
                }
            });
        }
    }

    public void requestLiveInfo(final String liveId) {
        DebugLog.d(logTag, "requestLiveInfo : " + liveId + " ; " + this.liveId);
        if (!TextUtils.isEmpty(this.liveId) && this.liveId.equals(liveId)) {
            IBusinessRequest businessRequest = RequestManager.getRequest(context, logTag);
            Map<String, String> params = new HashMap<String, String>();
            params.put("liveId", this.liveId);
            businessRequest.startRequest(ApiEndpoints.getLiveInfoUrl(), params, new EntityRequestCallback(context, VideoInfoEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    if (requestResult instanceof VideoInfoEntity) {
                        videoInfo = ((VideoInfoEntity) requestResult).getData();
                        // Compared with equalsIgnoreCase, while requests compare with equals; the
                        // info is kept even on a mismatch, and only the video start depends on the
                        // match.
                        if (VideoDatasHelper.this.liveId != null && VideoDatasHelper.this.liveId.equalsIgnoreCase(videoInfo.getLiveID())) {
                            BroadcastMessages.startVideo(VideoDatasHelper.this.context, videoInfo);
                        }
                    }
                    return true;
                }
            });
        }
    }

    private void clearCache() {
        this.videoInfo = null;
        this.products = null;
    }

    /**
     * Returns the held list itself, or null before the first successful request or after a switch
     * of id.
     */
    public ArrayList<VideoProductsItem> getProducts() {
        return this.products;
    }
}
