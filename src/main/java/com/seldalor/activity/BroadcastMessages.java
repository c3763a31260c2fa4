package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.NumberUtil;
import com.seldalor.HaitaoApplication;
import com.seldalor.bbs.entity.MemberData;
import com.seldalor.entity.GoodsDetailEntity;
import com.seldalor.product.ProductDetailActivity;
import com.syreVel.activity.PLMediaPlayerActivity;
import com.syreVel.activity.PLVideoTextureActivity;
import com.syreVel.activity.VideoWrongActivity;
import com.syreVel.entity.BroadcastServerInfo;
import com.syreVel.entity.MeOwnInfo;
import com.syreVel.entity.MeOwnInfoEntity;
import com.syreVel.entity.MeOwnInfoLike;
import com.syreVel.entity.VideoInfo;
import com.syreVel.entity.VideoProductsItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BroadcastMessages {

    /**
     * Set only by startLive, and sent with every product request made through refreshLiveInfo.
     */
    private static String liveId;
    /**
     * Set by startVideo and cleared by startLive; every getter below returns a default while it is
     * null.
     */
    public static VideoInfo currentVideo;
    /**
     * Created lazily by requestProductDetail and dropped by startLive, so cached details never
     * outlive one live session.
     */
    private static Map<String, GoodsDetailEntity> productDetailCache;
    /**
     * Null until a like-status response arrives; startLive and each new like request clear it
     * first.
     */
    private static ArrayList<MeOwnInfoLike> likeList;
    /**
     * Null until the first startLive; while it is null, refreshLiveInfo and getProductsItems do
     * nothing.
     */
    private static VideoDatasHelper liveManager;

    /**
     * The previous session is cleared before the new info request, so a reader sees no video, no
     * likes and no cache rather than data from another live.
     */
    public static void startLive(Context context, String liveID) {
        DebugLog.e("VideoUtils", "startVideo liveID : " + liveID);
        liveId = liveID;
        currentVideo = null;
        likeList = null;
        if (productDetailCache != null) {
            productDetailCache.clear();
            productDetailCache = null;
        }
        liveManager = VideoDatasHelper.getInstance(context, liveID);
        liveManager.requestLiveInfo(liveId);
    }

    public static void startVideo(Context context, VideoInfo videoInfo) {
        DebugLog.e("VideoUtils", "startVideo : " + context + "\n" + videoInfo);
        currentVideo = videoInfo;
        // A null context falls back to the application context so that the screen can still be
        // started.
        if (context == null) {
            context = HaitaoApplication.getContext();
        }
        // A null video or an empty URL opens the error screen and skips the product refresh.
        boolean isToWrong = isVideoInvalid(videoInfo);
        if (isToWrong) {
            Intent intent = new Intent(context, VideoWrongActivity.class);
            context.startActivity(intent);
        } else {
            // Products are requested before the player starts, so they can load while its screen
            // opens.
            refreshLiveInfo();
            boolean isLive = isLiveVideo();
            // Status "on" in any letter case gives PLMediaPlayerActivity with liveStreaming 1; any
            // other status gives PLVideoTextureActivity with liveStreaming 0.
            Class<?> nextAct = isLive ? PLMediaPlayerActivity.class : PLVideoTextureActivity.class;
            Intent intent = new Intent(context, nextAct);
            DebugLog.d("VideoUtils", "startVideo VideoUrl : " + videoInfo.getVideoUrl());
            intent.putExtra("videoPath", videoInfo.getVideoUrl());
            intent.putExtra("mediaCodec", 0);
            intent.putExtra("liveStreaming", isLive ? 1 : 0);
            context.startActivity(intent);
        }
    }

    private static boolean isVideoInvalid(VideoInfo videoInfo) {
        return videoInfo == null || TextUtils.isEmpty(videoInfo.getVideoUrl());
    }

    /**
     * True only when a current video exists and its status equals "ON" ignoring case, so "on" and
     * "On" count too.
     */
    public static boolean isLiveVideo() {
        return currentVideo != null && "ON".equalsIgnoreCase(currentVideo.getStatus());
    }

    public static String buildWebSocketUrl(BroadcastServerInfo serVerinfo) {
        String url = null;
        if (serVerinfo != null) {
            url = String.format("ws://%1$s:%2$s/", serVerinfo.getHost(), serVerinfo.getPort());
        }
        return url;
    }

    /**
     * Builds command 1 with room, user, nickname, token, identity 2 and session fields. With null
     * server info the data is an empty object, and a JSON failure returns an empty string.
     */
    public static String buildEntryRoomMsg(String liveId, BroadcastServerInfo serVerinfo) {
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", 1);

            JSONObject data = new JSONObject();
            if (serVerinfo != null) {
                data.put("roomid", liveId);
                data.put("userid", serVerinfo.getUserId());
                data.put("nickname", serVerinfo.getNickname());
                data.put("token", serVerinfo.getToken());
                data.put("identity", 2);
                data.put("sessionid", serVerinfo.getSessionid());
            }
            jsonObject.put("data", data);
            result = jsonObject.toString();
        } catch (Exception e) {
            DebugLog.i("VideoUtils", "getEntryRoomMsg : " + e.toString());
        }
        DebugLog.i("VideoUtils", "getEntryRoomMsg result : " + result);
        return result;
    }

    /**
     * Command 7 carries only the room and user ids, with the same null and failure handling as the
     * entry message.
     */
    public static String buildExitRoomMsg(String liveId, BroadcastServerInfo serVerinfo) {
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", 7);
            JSONObject data = new JSONObject();
            if (serVerinfo != null) {
                data.put("roomid", liveId);
                data.put("userid", serVerinfo.getUserId());
            }
            jsonObject.put("data", data);
            result = jsonObject.toString();
        } catch (Exception e) {
            DebugLog.i("VideoUtils", "getExitMsg : " + e.toString());
        }
        DebugLog.i("VideoUtils", "getExitMsg result : " + result);
        return result;
    }

    /**
     * Command 6 carries only the room id; the server info decides only whether that id is
     * included.
     */
    public static String buildLikeMsg(String liveId, BroadcastServerInfo serVerinfo) {
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", 6);
            JSONObject data = new JSONObject();
            if (serVerinfo != null) {
                data.put("roomid", liveId);
            }
            jsonObject.put("data", data);
            result = jsonObject.toString();
        } catch (Exception e) {
            DebugLog.i("VideoUtils", "getLikeMsg : " + e.toString());
        }
        DebugLog.i("VideoUtils", "getLikeMsg result : " + result);
        return result;
    }

    /**
     * Command 5 has no data object, so the result is {"command":5}.
     */
    public static String buildPingMsg() {
        String result = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", 5);
            result = jsonObject.toString();
        } catch (Exception e) {
            DebugLog.i("VideoUtils", "getEntryRoomMsg : " + e.toString());
        }
        DebugLog.i("VideoUtils", "getEntryRoomMsg result : " + result);
        return result;
    }

    /**
     * Returns the stored count string unformatted, or "0" when there is no video.
     */
    public static String getMaxUserCount() {
        return currentVideo != null ? currentVideo.getMaxUserCounts() : "0";
    }

    public static String getLikeCountText() {
        return currentVideo != null ? formatCount(currentVideo.getLikeCounts()) : "0";
    }

    /**
     * The text is parsed with NumberUtil.StringToDouble and cut to a long, so any fraction is
     * dropped. Zero or a negative number gives "0", and 10000 itself stays "10000".
     */
    public static String formatCount(String likesNum) {
        String result = "";
        long tempCount = (long) NumberUtil.StringToDouble(likesNum);
        if (tempCount > 0) {
            // counts above 10000 are shown in units of ten thousand with one decimal
            if (tempCount > 10000) {
                result += tempCount / 10000;
                result += ".";
                // Only the thousands digit of the remainder is kept, truncated and not rounded:
                // 123456 gives 12, then 3456 / 1000 = 3, so "12.3万"; 15999 gives "1.5万".
                long temp = tempCount % 10000;
                result += temp / 1000;
                result += "万";
            } else {
                result += tempCount;
            }
        } else {
            result = "0";
        }
        return result;
    }

    public static String getAnchorAvatar() {
        return currentVideo != null ? currentVideo.getAvatar() : "";
    }

    public static String getMallName() {
        return currentVideo != null ? currentVideo.getMallName() : "";
    }

    /**
     * The avatar and mall name getters fall back to an empty string, but this one and getShareUrl
     * return null when there is no video.
     */
    public static String getSellerMemberId() {
        return currentVideo != null ? currentVideo.getSellerMemberID() : null;
    }

    public static String getShareUrl() {
        return currentVideo != null ? currentVideo.getShareUrl() : null;
    }

    public static String getLiveId() {
        return liveId;
    }

    /**
     * The raw relation string is wrapped in a throwaway MemberData so that its one-way and two-way
     * checks decide the result; no video means false.
     */
    public static boolean isFollowed() {
        boolean result = false;
        if (currentVideo != null) {
            String followed = currentVideo.getFollowed();
            MemberData memberData = new MemberData();
            memberData.setRelation(followed);
            if (memberData.isOneWayRelation() || memberData.isTwoWayRelation()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * Returns the helper's current list. When that list is null, it fires a product request and
     * still returns null, so callers must handle a missing list.
     */
    public static ArrayList<VideoProductsItem> getProductsItems() {
        DebugLog.d("VideoUtils", "getProductsItems...");
        ArrayList<VideoProductsItem> productsItems = null;
        if (liveManager != null) {
            productsItems = liveManager.getProducts();
        }
        if (productsItems == null) {
            refreshLiveInfo();
        }
        return productsItems;
    }

    /**
     * Inserts at the front only when the list does not already contain the item by equals. When no
     * list existed, a new one is made, and the item then lives only in the posted
     * ProductsUpdateEvent.
     */
    public static void addProduct(VideoProductsItem item) {
        ArrayList<VideoProductsItem> products = getProductsItems();
        boolean isNew = products == null || products.size() == 0 || !products.contains(item);
        if (isNew) {
            if (products == null) {
                products = new ArrayList<>(1);
            }
            products.add(0, item);
            EventBus.getDefault().post(new ProductsUpdateEvent(products));
        }
    }

    /**
     * Requests the live's products for the stored liveId; nothing happens before startLive.
     */
    private static void refreshLiveInfo() {
        if (liveManager != null) {
            liveManager.requestLiveProducts(liveId);
        }
    }

    /**
     * Runs only for a logged-in user with a non-empty list. Product ids are joined with commas, so
     * A, B and C become "A,B,C", and are sent as the CheckProductsIsLiked parameter.
     */
    public static void requestProductLikeStatus(Context context, ArrayList<VideoProductsItem> productsItems) {
        boolean isLogin = PageHelper.isLogin();
        DebugLog.d("VideoUtils", "requestLiveInfo .. isLogin : " + isLogin);
        if (isLogin && productsItems != null && productsItems.size() > 0) {
            // Clearing first means applyLikeStatus changes nothing until this response is stored.
            likeList = null;
            int size = productsItems.size();
            StringBuffer ids = new StringBuffer("");
            for (int i = 0; i < size; i++) {
                VideoProductsItem item = productsItems.get(i);
                ids.append(item.getProductID());
                if (i < size - 1) {
                    ids.append(",");
                }
            }
            IBusinessRequest businessRequest = RequestManager.getRequest(context, "VideoUtils");
            Map<String, String> params = new HashMap<>();
            params.put("CheckProductsIsLiked", ids.toString());
            businessRequest.startRequest(ApiEndpoints.getMyOwnInfoUrl(), params, new EntityRequestCallback(context, MeOwnInfoEntity.class, true) {
                // The likes are stored before LikeStatusEvent is posted, so subscribers can call
                // applyLikeStatus straight away.
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    if (requestResult instanceof MeOwnInfoEntity) {
                        MeOwnInfoEntity temp = (MeOwnInfoEntity) requestResult;
                        updateLikeList(temp.getData());
                        EventBus.getDefault().post(new LikeStatusEvent());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * A null payload leaves likeList as it was, which after a request is null.
     */
    private static void updateLikeList(MeOwnInfo data) {
        if (data != null) {
            likeList = data.getLike();
        }
    }

    private static boolean hasLikeList() {
        return likeList != null && likeList.size() > 0;
    }

    /**
     * Checks every like against every item and copies the liked value onto items with the same
     * product id. Like entries with a null id are skipped, and nothing changes without a like
     * list.
     */
    public static void applyLikeStatus(ArrayList<VideoProductsItem> productsItems) {
        if (productsItems != null && productsItems.size() > 0) {
            if (hasLikeList()) {
                for (MeOwnInfoLike like : likeList) {
                    for (VideoProductsItem item : productsItems) {
                        String productID = like.getProductID();
                        if (productID != null
                                && productID.equals(item.getProductID())) {
                            item.setFaviorite(like.getLiked());
                        }
                    }
                }
            }
        }
    }

    /**
     * CLEAR_TOP brings an existing detail screen in the task to the front and closes the screens
     * above it.
     */
    public static void openProductDetail(Context context, VideoProductsItem item) {
        if (context != null && item != null) {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("ProductID", item.getProductID());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * A cached detail goes to the listener at once, on the calling thread. Otherwise the detail is
     * fetched, cached under its product id and then passed on.
     */
    public static void requestProductDetail(final Context context, final String productID, final EntityRequestCallback listener) {
        if (productDetailCache == null) {
            productDetailCache = new HashMap<String, GoodsDetailEntity>();
        }
        GoodsDetailEntity detailEntity = productDetailCache.get(productID);
        if (detailEntity != null && listener != null) {
            listener.onRequestSuccess(detailEntity);
        } else {
            // Request parameters start from ImageOptions.getBasicParams with the application
            // context, and the product id is added to them.
            Map<String, String> params = ImageOptions.getBasicParams(HaitaoApplication.getContext());
            params.put("ProductID", productID);
            RequestManager.getRequest(context, "VideoUtils").startRequest(0, ApiEndpoints.getProductDetailUrl(), params,
                    new EntityRequestCallback(context, GoodsDetailEntity.class, false) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            if (requestResult instanceof GoodsDetailEntity) {
                                GoodsDetailEntity productEntity = (GoodsDetailEntity) requestResult;
                                // startLive may drop the cache while the request is in flight, so
                                // the result is cached only when the map still exists.
                                if (productDetailCache != null) {
                                    productDetailCache.put(productID, productEntity);
                                }
                                listener.onRequestSuccess(productEntity);
                            }
                            return false;
                        }
                    });
        }

    }
}
