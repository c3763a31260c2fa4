/*
 * Wires push messaging into the app: registerPushListeners installs a notification callback, a
 * handler for raw message lists and several keyed handlers on the PushManager for the context,
 * then binds an alias at once. Raw and keyed business messages go through handlePushMessage, which
 * pulls the title, content and turn type and hands them to PushNotificationHelper. Raw messages
 * that carry an id are also reported to the server by reportPushStat. When the client-id message
 * arrives, the id is stored in settings, the alias is rebound, and the id, member and alias are
 * uploaded unless the cached record matches and is from the same day.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.push.AbsPushBase;
import com.seltanor.common.push.PushManager;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.push.entity.PushCacheEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 推送的初始化，并且处理推送过来的消息。
 */
public class PushHelper {

    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * 注册推送监听并绑定别名
     *
     * @param context
     */
    public static void registerPushListeners(final Context context) {
        // Called by the push layer when a notification must be shown; every argument is passed
        // through unchanged.
        PushManager.getPushManager(context).initPush(new AbsPushBase.handleListener() {

            @Override
            public void showNotification(Context context, String msgTitle, String content,
                    String msgType, String msgValue, String path) {
                PushNotificationHelper.showNotification(context, msgTitle, content, msgType, msgValue, path);
            }
        });
        // Each raw message may both show a notification and send a click statistic.
        PushManager.getPushManager(context).initCommonPushListener(new AbsPushBase.CommonMsgHandler() {
            @Override
            public void handleMsg(List<String> msgs) {
                if (msgs != null && !msgs.isEmpty()) {
                    // Only the first string of the list is used; any further entries in the same
                    // batch are ignored.
                    String msg = msgs.get(0);
                    try {
                        // Invalid JSON throws here, the outer catch logs it, and neither the
                        // notification nor the statistic is produced.
                        JSONObject msgJsonObject = new JSONObject(msg);
                        // The notification is requested first, so a failure while gathering the
                        // statistic fields does not stop the display.
                        handlePushMessage(msgJsonObject, context);
                        if (!TextUtils.isEmpty(msg)) {
                            JSONObject obj;
                            String pushId = "";
                            String pushType = "";
                            String identify = "";
                            try {
                                // The string is parsed again into a separate object; the statistic
                                // fields read from it stay empty strings when their keys are
                                // absent.
                                obj = new JSONObject(msg);
                            } catch (Exception e) {
                                DebugLog.e(TAG, "消息推送消息解析出错");
                                return;
                            }
                            try {
                                if (obj.has("TurnType")) {
                                    obj.getString("TurnType");
                                }
                                if (obj.has("TurnValue")) {
                                    obj.getString("TurnValue");
                                }
                                if (obj.has("id")) {
                                    pushId = obj.getString("id");
                                }
                                if (obj.has("type")) {
                                    pushType = obj.getString("type");
                                }
                                if (obj.has("identify")) {
                                    identify = obj.getString("identify");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // An empty pushId, for instance when the message has no id key, makes
                            // reportPushStat send nothing.
                            reportPushStat(context, pushId, pushType, identify);
                        }
                    } catch (Exception e) {
                        DebugLog.e(TAG, "消息解析出错，不是合法的json格式");
                    }
                }
            }
        });
        // Messages under the keys "order" and "other" take the same notification path as raw
        // messages.
        PushManager.getPushManager(context).putListener("order", new AbsPushBase.handleMesgListener() {

            @Override
            public void handleMesg(JSONObject obj) {
                handlePushMessage(obj, context);
            }
        });
        // Registered under the lower-cased key; this handler receives the message that carries the
        // push client id under "cid".
        PushManager.getPushManager(context).putListener("GETUI_GLIENT_ID_MSG".toLowerCase(), new AbsPushBase.handleMesgListener() {

            @Override
            public void handleMesg(JSONObject obj) {
                // A missing cid prints a stack trace and leaves cid null, which the isEmpty check
                // below turns into no action.
                if (obj != null) {
                    String cid = null;
                    try {
                        cid = obj.getString("cid");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(cid)) {
                        String memberID = UserManager.getInstance().getMemberId();
                        final String newAlias;
                        // Alias rule: the member id when one is set, otherwise "User" plus the
                        // device instance id; with no member id and instance id "a1" the alias is
                        // "Usera1".
                        String alias = "User" + DeviceUuid.getInstance().getInstanceId(context);
                        final Map<String, String> params = new HashMap<>();
                        params.put("ClientID", cid);
                        // The client id is saved under GETUICID on every arrival, before any
                        // upload decision.
                        SettingsStore.getInstance().setSetting("GETUICID", cid);
                        final String newClientId = cid;
                        if (!TextUtils.isEmpty(memberID)) {
                            alias = memberID;
                        }
                        newAlias = alias;
                        // The alias is rebound on every client-id message, even when the upload
                        // below is skipped.
                        PushManager.getPushManager(context).bindAliasName(newAlias);
                        // The record saved after the last successful upload, compared below with a
                        // new record built from the current values and time.
                        final PushCacheEntity pushCacheEntity = (PushCacheEntity) SettingsStore.getInstance().readObject("PUSH_CACHE_ENTITY");
                        final PushCacheEntity newPushEntity = new PushCacheEntity();
                        newPushEntity.MemberID = memberID;
                        newPushEntity.Alias = newAlias;
                        newPushEntity.ClientID = newClientId;
                        newPushEntity.PushTime = System.currentTimeMillis();
                        // Upload when the new record differs from the cached one or
                        // TimeFormatter.daysBetween reports a non-zero day gap from the cached
                        // push time; an equal record from the same day sends no request.
                        if ((!newPushEntity.equals(pushCacheEntity) || TimeFormatter
                                .daysBetween(new Date(System.currentTimeMillis()), new Date(
                                        pushCacheEntity.PushTime)) != 0)) {//本地信息和现在信息不相等，则上传
                            // MemberID and Alias join ClientID in the request only on this path;
                            // memberID may be empty here.
                            params.put("MemberID", memberID);
                            params.put("Alias", newAlias);
                            RequestManager.getRequest(context).startRequest(
                                    ApiEndpoints.getSetGtPushClientUrl(), params,
                                    new EntityRequestCallback(context) {
                                        @Override
                                        public boolean onRequestSuccess(
                                                IRequestResult requestResult) {
                                            // The cache is written only after a successful
                                            // request, so a failed upload keeps the old record and
                                            // the next client-id message tries again.
                                            SettingsStore.getInstance().saveObject("PUSH_CACHE_ENTITY", newPushEntity);
                                            return false;
                                        }
                                    });
                            DebugLog.d(TAG, "uploadClientId" + obj.toString() + "ClientID:" + cid
                                    + ";MemberID:" + memberID + ";Alias" + newAlias);
                        }
                    }
                }
            }
        });
        PushManager.getPushManager(context).putListener("other", new AbsPushBase.handleMesgListener() {

            @Override
            public void handleMesg(JSONObject obj) {
                handlePushMessage(obj, context);
            }
        });
        PushManager.getPushManager(context).putListener("msg", new AbsPushBase.handleMesgListener() {

            @Override
            public void handleMesg(JSONObject obj) {
            }
        });

        // Binds an alias right after registration, with the same member-id-or-device rule as the
        // client-id handler.
        String memberID = UserManager.getInstance().getMemberId();
        String alias = "User" + DeviceUuid.getInstance().getInstanceId(context);
        if (!TextUtils.isEmpty(memberID)) {
            alias = memberID;
        }
        PushManager.getPushManager(context).bindAliasName(alias);

    }

    /**
     * @param context   context.
     * @param id        push ID.
     * @param type      type of which message.
     * @param identify  identify
     */
    private static void reportPushStat(final Context context, String id, String type, String identify) {
        // With a null or empty id the method returns without any request.
        if (!TextUtils.isEmpty(id)) {
            Map<String, String> requestMap = new HashMap<>();
            JSONObject statJsonObject = new JSONObject();
            try {
                statJsonObject.put("id", id);
                statJsonObject.put("type", type);
                statJsonObject.put("identify", identify);
                statJsonObject.put("click_time", "" + System.currentTimeMillis());
            } catch (Exception e1) {
                DebugLog.d(TAG, "上传日志出错");
                return;
            }
            // The four fields travel as one JSON string in the StatData form parameter, with
            // click_time as the current epoch milliseconds in text form.
            requestMap.put("StatData", statJsonObject.toString());
            RequestManager.getRequest(context).startRequest(ApiEndpoints.getReceiveMsgUrl(),
                    requestMap,
                    new EntityRequestCallback(context, BaseHaitaoEntity.class) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            DebugLog.d(TAG, requestResult.toString());
                            return false;
                        }
                    });
        }

    }

    /**
     * Reads TurnType, Title and Content into strings that default to empty when a key is absent,
     * then passes them and the whole object to PushNotificationHelper.
     */
    private static void handlePushMessage(JSONObject obj, Context context) {
        String msgType = "";
        String msgTitle = "";
        String content = "";
        try {
            if (obj.has("TurnType")) {
                msgType = obj.getString("TurnType");
            }
            if (obj.has("TurnValue")) {
                obj.getString("TurnValue");
            }
            if (obj.has("Title")) {
                msgTitle = obj.getString("Title");
            }
            if (obj.has("Path")) {
                obj.getString("Path");
            }
            if (obj.has("Content")) {
                content = obj.getString("Content");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even after a JSON error, with whatever fields were read before it; fields not
        // yet read stay empty.
        PushNotificationHelper.showPushNotification(context, msgTitle, content, msgType, obj);
    }
}
