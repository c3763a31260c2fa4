/*
 * Logs the current user into the Easemob chat service and keeps the related local state in step.
 * login uses the hx id and password cached in AccountManager when both are present, and otherwise
 * fetches them from the server by member id before calling the chat SDK. A chat login error with
 * code -1005 triggers a server-side account fix followed by a fresh login, at most four times
 * until retryCount is reset. Chat errors and failed fixes are appended to a JSON log in
 * SettingsStore, which uploadLoginErrorLogs sends and clears, while the logout methods clear the
 * cached credentials.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.push.PushManager;
import com.seltanor.common.setting.SettingsFactory;
import com.seltanor.common.tools.DateUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.seldalor.HaitaoApplication;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.message.entity.EasemobPasswordData;
import com.seldalor.message.entity.EasemobPasswordEntity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EasemobLoginManager {

    private static final String TAG = EasemobLoginManager.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static EasemobLoginManager instance = null;

    public static EasemobLoginManager getInstance() {
        // The unlocked first check skips the lock once the instance exists; the second check stops
        // two threads that both passed the first from creating two instances.
        if (instance == null) {
            synchronized (EasemobLoginManager.class) {
                if (instance == null) {
                    instance = new EasemobLoginManager();
                }
            }
        }
        return instance;
    }

    public void login(Context context, EMCallBack callback) {
        String userName = AccountManager.getInstance().getHxId();
        String password = AccountManager.getInstance().getPassword();
        DebugLog.i(TAG, "userName = " + userName);
        // Both cached values must be non-empty to skip the server request.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            loginEmchat(userName, password, callback);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        String memberId = UserManager.getInstance().getMemberId();
        // Falls back to the member id saved in the user settings; with neither, the callback gets
        // error code 0 and no request is made.
        if (TextUtils.isEmpty(memberId)) {
            memberId = SettingsFactory.newInstance(context, "com.seldalor.activityHAIMI_USER_SETTING").getString("MEMBER_ID");
            if (TextUtils.isEmpty(memberId)) {
                if (callback != null) {
                    callback.onError(0, "memberId invalidate");
                }
                return;
            }
        }
        params.put("MemberID", memberId);
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getEasemobPasswordUrl(), params, new EntityRequestCallback(context, EasemobPasswordEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                DebugLog.i(TAG, "onRequestSuccess");
                // A null result, another result type or missing data ends here without calling the
                // callback.
                if (requestResult != null && requestResult instanceof EasemobPasswordEntity) {
                    EasemobPasswordEntity entity = (EasemobPasswordEntity) requestResult;
                    EasemobPasswordData passwordData = entity.getData();
                    if (passwordData != null) {
                        String userName = passwordData.getMemberID();
                        String password = passwordData.getPassword();
                        DebugLog.i(TAG, "emchat userName = " + userName);
                        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                            if (callback != null) {
                                callback.onError(0, "userName password invaidate");
                            }
                        } else {
                            // Avatar and nickname from the response are stored before the chat
                            // login starts.
                            UserManager.getInstance().setAvatar(passwordData.getAvatar());
                            UserManager.getInstance().setNickName(passwordData.getNickName());
                            loginEmchat(userName, password, callback);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                DebugLog.i(TAG, "onRequestError");
                if (callback != null) {
                    callback.onError(errorCode, des);
                }
                // The caller's callback is told first, then the default error handling of
                // EntityRequestCallback runs.
                return super.onRequestError(errorCode, des);
            }
        });
    }

    /**
     * Wraps the caller's callback so the credentials are cached only after the SDK reports
     * success.
     */
    private void loginEmchat(final String userName, final String password, final EMCallBack callback) {
        EMCallBack emCallBack = new EMCallBack() {
            @Override
            public void onSuccess() {
                AccountManager.getInstance().setHxId(userName);
                AccountManager.getInstance().setPassword(password);
                // Loads the saved conversations into the chat manager once the login has
                // succeeded.
                EMChatManager.getInstance().loadAllConversations();
                DebugLog.i(TAG, "login emchat onSuccess");
                // The chat nickname is read from the SettingsStore key NICKNAME.
                String nickname = SettingsStore.getInstance().getString("NICKNAME");
                EMChatManager.getInstance().updateCurrentUserNick(nickname);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                DebugLog.i(TAG, "progress = " + progress);
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String message) {
                DebugLog.i(TAG, "code = " + code + ", message = " + message);
                if (callback != null) {
                    callback.onError(code, message);
                }
                // Every chat login error is logged, after the callback has been told.
                saveLoginErrorLog("EMCHAT_ERROR_LOG", code, message);
                // 错误码 -1005 时最多尝试修复账号 4 次
                if (-1005 == code) {
                    // retryCount is reset only by logout, logoutAndUnbind and
                    // uploadLoginErrorLogs. So the cap of 4 holds across login() calls until one
                    // of those runs.
                    if (retryCount < 4) {
                        // Worked example: counts 0 to 3 each allow a retry, so after four fix
                        // requests the count is 4 and later -1005 errors are only reported and
                        // logged.
                        retryLogin();
                    }
                }
            }
        };
        EMChatManager.getInstance().login(userName, password, emCallBack);
    }

    /**
     * Resets the retry budget, logs out of the chat service with the callback when one is given,
     * and clears the cached hx id and password so the next login fetches them from the server.
     */
    public void logout(EMCallBack callback) {
        retryCount = 0;
        if (callback != null) {
            EMChatManager.getInstance().logout(true, callback);
        } else {
            EMChatManager.getInstance().logout(true);
        }
        AccountManager.getInstance().setHxId(null);
        AccountManager.getInstance().setPassword(null);
    }

    /**
     * Asks the server to log out through UserInfoRequestManager; only on success are the local
     * user fields, chat credentials and push alias reset and listeners told through EventBus and a
     * loginOut broadcast.
     */
    public void logoutAndUnbind(final Context context) {
        retryCount = 0;
        EntityRequestCallback listener = new EntityRequestCallback(context, BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                UserManager.getInstance().setMemberId("");
                UserManager.getInstance().setGuestSetFlag("");
                UserManager.getInstance().setGuestSex("");
                UserManager.getInstance().setGuestBirthday("");
                EventBus.getDefault().post(new LogoutEvent());
                EventBus.getDefault().post(new PayBaseEvent());
                Intent clearIntent = new Intent("loginOut");
                context.sendBroadcast(clearIntent);
                UserManager.getInstance().setNickName("");
                UserManager.getInstance().setMobile("");

                AccountManager.getInstance().setHxId(null);
                AccountManager.getInstance().setPassword(null);
                UserManager.getInstance().setAvatar("");
                String cid = SettingsStore.getInstance().getString("GETUICID");
                if (!TextUtils.isEmpty(cid)) {
                    // memberId stays empty here, so the alias is "User" plus this device's
                    // instance id and MemberID is sent empty.
                    String memberId = "";
                    String pushAlias = "User" + DeviceUuid.getInstance().getInstanceId(context);
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("ClientID", cid);
                    if (!TextUtils.isEmpty(memberId)) {
                        pushAlias = memberId;
                    }
                    PushManager.getPushManager(context).bindAliasName(pushAlias);
                    param.put("MemberID", memberId);
                    param.put("Alias", pushAlias);
                    // No callback is given, so the result of this request is not checked.
                    RequestManager.getRequest(context).startRequest(ApiEndpoints.getSetGtPushClientUrl(),
                            param, null);
                }
                return false;
            }
        };
        UserInfoRequestManager.logout(context, listener);

    }

    /**
     * Reads the stored JSON array, appends one entry with member id, "code,message" content, type
     * and time, and writes the whole array back. Example: code -1005 with message "x" stores
     * Content "-1005,x". If the stored text is not valid JSON the exception is logged and the new
     * entry is lost.
     */
    private void saveLoginErrorLog(String type, int errorCode, String message) {
        try {
            String error = SettingsStore.getInstance().getString("EMCHAT_LOGIN_ERROR_LOG", "");
            JSONArray jsonArray;
            if (TextUtils.isEmpty(error)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(
                        error);
            }

            String memberId = UserManager.getInstance().getMemberId();
            JSONObject content = new JSONObject();
            content.put("MemberID", memberId);
            content.put("Content", errorCode + "," + message);
            content.put("Type", type);
            // The time is passed in as seconds since the epoch, as a string.
            content.put("Time", DateUtil.getDateByTimeZone(String.valueOf(System.currentTimeMillis() / 1000)));
            jsonArray.put(content);
            SettingsStore.getInstance().setSetting("EMCHAT_LOGIN_ERROR_LOG", jsonArray.toString());
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Number of account fix requests sent since the last reset; only retryLogin increments it.
     */
    private int retryCount = 0;

    /**
     * Counts the attempt before the request is sent, so an error that arrives while a fix is still
     * pending already sees the higher count; on success login runs again with a null callback, so
     * the original caller hears nothing more.
     */
    private void retryLogin() {
        retryCount++;
        DebugLog.i(TAG, "fixed time = " + retryCount);
        // The application context is used because no caller context is available here.
        final Context appContext = HaitaoApplication.getContext();
        RequestManager.getRequest(appContext).startRequest(ApiEndpoints.getFixUserUrl(), null, new EntityRequestCallback(appContext, BaseHaitaoEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                DebugLog.i(TAG, "fixed success");
                login(appContext, null);
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                DebugLog.i(TAG, "fixed fail");
                saveLoginErrorLog("EMCHAT_LOGIN_FIX_USER_ERROR_LOG", errorCode, des);
                return super.onRequestError(errorCode, des);
            }
        });
    }

    /**
     * Sends the stored log only when it is non-empty and clears it only after a successful upload,
     * so a failed upload keeps the entries for the next call. retryCount is reset whether or not
     * anything was sent.
     */
    public void uploadLoginErrorLogs(final Context context) {
        String contents = SettingsStore.getInstance().getString("EMCHAT_LOGIN_ERROR_LOG", "");
        if (!TextUtils.isEmpty(contents)) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("Contents", contents);
            param.put("secretKey", "YOUR_SECRET_KEY");
            RequestManager.getRequest(context).startRequest(ApiEndpoints.getLogAppErrorUrl(), param, new EntityRequestCallback(context, BaseHaitaoEntity.class) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    SettingsStore.getInstance().setSetting("EMCHAT_LOGIN_ERROR_LOG", "");
                    return false;
                }
            });
        }
        retryCount = 0;
    }
}
