/*
 * Static helpers that send account, password, mobile, address and logout requests through
 * RequestManager, most of them just building a parameter map and passing the caller's listener
 * through. A few supply their own handlers: mobile-code registration and password login post
 * RegEntityEvent or LoginResultEvent on EventBus, password login then refreshes the profile when
 * UserManager reports a login, and logout resets the newcomer flag and posts a cart change.
 * afterLogin saves the member id and name, clears the chat account when ConfigManager is not
 * enabled, and binds the device's push client id to an alias, keeping a cached record of the last
 * binding in SettingsStore. refreshProfile stores the fetched profile and its newcomer flag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.push.PushManager;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.MeProfileData;
import com.seldalor.entity.MeProfileEntity;
import com.seldalor.entity.RegEntity;
import com.seldalor.push.entity.PushCacheEntity;
import com.seldalor.userinfo.UserInfoActivity;
import com.seldalor.userinfo.entity.UserCenterData;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserInfoRequestManager {

    private static final String TAG = "UserInfoDataRequestManager";

    /**
     * 通过手机验证码注册
     *
     * @param context
     * @param params
     */
    public static void registerByMobileCode(Context context, Map<String, String> params) {
        // Posts the caller-built params to the mobile-code registration endpoint; the success
        // handler casts without a type check, so the reply must parse as RegEntity.
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getRegisterByMobileCodeUrl(), params, new EntityRequestCallback(context, RegEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                RegEntity regEntity = (RegEntity) requestResult;
                // The gift notice is posted before the RegEntityEvent, the same order the login
                // flows in UserAccountApi use.
                LoginGiftNotifier.postNewUserGift(regEntity.getExtra());
                RegEntityEvent event = new RegEntityEvent(regEntity);
                EventBus.getDefault().post(event);
                return false;
            }

            @Override
            public void onPreHandle(IBusinessRequest businessRequest) {
                super.onPreHandle(businessRequest);
                // Signature is turned off after the base pre-handle runs, so it overrides whatever
                // the base set; password login below is the only other handler here that does
                // this.
                businessRequest.setNeedSignature(false);
            }
        });
    }

    /**
     * @param phone
     * @param listener
     */
    public static void requestPhoneVerify(Context context, String phone, EntityRequestCallback listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);

        RequestManager.getRequest(context).startRequest(ApiEndpoints.getRegisterMobileCodeUrl(), params, listener);
    }

    /**
     * @param phone
     * @param listener
     */
    public static void requestMobileSms(Context context, String phone, EntityRequestCallback listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);

        // Targets the merge-account code endpoint, the same one UserAccountApi.fetchSection uses,
        // while requestPhoneVerify sends the same field to the registration code endpoint.
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getMergeAccountCodeUrl(), params, listener);
    }

    /**
     * 验证手机验证码
     *
     * @param phone
     * @param code
     * @param requestListener
     */
    public static void verifyPhoneCode(Context context, String phone, String code, EntityRequestCallback requestListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", code);

        RequestManager.getRequest(context).startRequest(ApiEndpoints.getCheckNewMobileCodeUrl(), params, requestListener);
    }

    /**
     * 验证手机token
     *
     * @param phone
     * @param token
     * @param requestListener
     */
    public static void verifyPhoneToken(Context context, String phone, String token, EntityRequestCallback requestListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("token", token);
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getSendNewMobileCodeUrl(), params, requestListener);
    }

    /**
     * 通过手机验证
     *
     * @param mobile
     * @param requestListener
     */
    public static void checkMobile(Context context, String mobile, EntityRequestCallback requestListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getSendResetTradeMobileUrl(), params, requestListener);
    }

    /**
     * 通过手机修改密码
     *
     * @param pwdStr
     * @param requestListener
     */
    public static void updatePasswordByPhone(Context context, String pwdStr, EntityRequestCallback requestListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", pwdStr);
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getCheckPasswordUrl(), params, requestListener);
    }

    /**
     * 获取用户信息
     *
     * @param requestListener
     */
    public static void fetchUserInfo(Context context, EntityRequestCallback requestListener) {
        // The only request here that goes through the tagged RequestManager overload, using the
        // tag "UserInfoRequestTag", and it passes a null parameter map.
        RequestManager.getRequest(context, "UserInfoRequestTag").startRequest(ApiEndpoints.getBuyerStatusUrl(), null, requestListener);

    }

    /**
     * 使用用户名和密码登录
     *
     * @param userName
     * @param psw
     */
    public static void loginWithPassword(final Context context, String userName, String psw) {
        // Building the map, encoding and starting the request all sit in one try, so any
        // exception, such as a null psw, is only logged under TAG and no event is posted.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", userName);
            // The password is encoded from its platform-default-charset bytes, the same way
            // UserAccountApi.verifyField does it.
            params.put("password", PasswordEncoder.encode(psw.getBytes()));
            RequestManager.getRequest(context).startRequest(ApiEndpoints.getLoginUrl(), params, new EntityRequestCallback(context, RegEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    UserInfoRequestManager.postRegEntity(context, requestResult);
                    return false;
                }

                @Override
                public void onPreHandle(IBusinessRequest businessRequest) {
                    super.onPreHandle(businessRequest);
                    businessRequest.setNeedSignature(false);
                }
            });
        } catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }
    }

    /**
     * Posts LoginResultEvent for a RegEntity reply, then reads UserManager's login state as it
     * stands after that post; if it reports no login, no profile refresh is made.
     */
    private static void postRegEntity(Context context, IRequestResult requestResult) {
        DebugLog.d(TAG, "regEntity | " + requestResult);
        if (requestResult instanceof RegEntity) {
            RegEntity regEntity = (RegEntity) requestResult;
            LoginResultEvent event = new LoginResultEvent(regEntity);
            EventBus.getDefault().post(event);
        }
        if (UserManager.getInstance().isLogin()) {
            refreshProfile(context);
        }
    }

    /**
     * @param context
     */
    public static void afterLogin(Context context, String menberId, String name) {
        // An empty member id is only logged; saving the login and everything after still run.
        if (TextUtils.isEmpty(menberId)) {
            DebugLog.e(TAG, "doActionAfterLoginRes data is empty");
        }
        UserManager.getInstance().saveLogin(menberId, name);
        // When ConfigManager reports not enabled, the stored chat id and password are cleared and
        // the chat login manager is called with a null second argument.
        if (!ConfigManager.getInstance().isEnabled()) {
            // 清空聊天账号和密码
            AccountManager.getInstance().setHxId(null);
            AccountManager.getInstance().setPassword(null);
            EasemobLoginManager.getInstance().login(context, null);
        }
        // 绑定个推和海淘用户的关系
        registerPushAlias(context);

    }

    /**
     * 将海淘记录与个推绑定
     *
     * @param context
     */
    private static void registerPushAlias(Context context) {
        // Without a stored push client id nothing is bound; with one, it is sent to the server as
        // ClientID.
        String cid = SettingsStore.getInstance().getString("GETUICID");
        if (!TextUtils.isEmpty(cid)) {
            // 如果没有登录，则标志未登录用户
            String pushID = "User" + DeviceUuid.getInstance().getInstanceId(context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("ClientID", cid);
            String memberID = UserManager.getInstance().getMemberId();
            if (!TextUtils.isEmpty(memberID)) {
                pushID = memberID;
            }
            // The alias is bound on the push manager on every call, even when the server update
            // below is skipped.
            PushManager.getPushManager(context).bindAliasName(pushID);
            PushCacheEntity readPushEntity = (PushCacheEntity) SettingsStore.getInstance().readObject("PUSH_CACHE_ENTITY");
            final PushCacheEntity newPushEntity = new PushCacheEntity();
            newPushEntity.MemberID = memberID;
            newPushEntity.Alias = pushID;
            newPushEntity.ClientID = cid;
            // PushTime is set to the current time, so the check below compares now against the
            // cached record's push time.
            newPushEntity.PushTime = System.currentTimeMillis();
            // The server update is sent when the new record does not equal the cached one, or when
            // compareDates returns non-zero for now against the cached PushTime; the second test
            // runs only when equals returned true.
            if (!newPushEntity.equals(readPushEntity) || TimeFormatter.compareDates(new Date(System.currentTimeMillis()), new Date(readPushEntity.PushTime)) != 0) {
                params.put("MemberID", memberID);
                params.put("Alias", pushID);
                RequestManager.getRequest(context).startRequest(ApiEndpoints.getSetGtPushClientUrl(), params, new EntityRequestCallback(context) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // The cache is written only on a successful reply, so after a failed
                        // update the old record stays in place for the next comparison.
                        SettingsStore.getInstance().saveObject("PUSH_CACHE_ENTITY", newPushEntity);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 获取注册信息
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void fetchRegisterInfo(Context context, Map<String, String> params, EntityRequestCallback listener) {
        // With no listener given, a default one parses as BaseHaitaoEntity and posts
        // LoginResultEvent only for a RegEntity result; a caller's listener replaces it entirely.
        EntityRequestCallback requestListener = listener == null ? new EntityRequestCallback(context, BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (requestResult instanceof RegEntity) {
                    RegEntity regEntity = (RegEntity) requestResult;
                    LoginResultEvent event = new LoginResultEvent(regEntity);
                    EventBus.getDefault().post(event);
                }
                return false;
            }
        } : listener;
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getSetSellerProfileUrl(), params, requestListener);
    }

    /**
     * 通过手机修改密码
     *
     * @param requestListener
     */
    public static void requestMobileVerify(Context context, String phone, EntityRequestCallback requestListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getSendResetPasswordMobileUrl(), params, requestListener);
    }

    /**
     * 设置密码步骤
     *
     * @param requestListener
     */
    public static void postParams(Context context, Map<String, String> params, EntityRequestCallback requestListener) {
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getSetNewPasswordUrl(), params, requestListener);
    }

    public static void bindMobileWithParams(Context context, final Map<String, String> params, EntityRequestCallback requestListener) {
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getBindMobileUrl(), params, requestListener);
    }

    /**
     * 退出登录
     *
     * @param context
     * @param listener
     */
    public static void logout(Context context, final EntityRequestCallback listener) {
        // The caller's listener gets the success first, then the newcomer flag is reset to "Y" and
        // a cart change posted; errors go only to the base callback, so the listener hears nothing
        // on failure.
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getLogoutUrl(), new EntityRequestCallback(context, BaseHaitaoEntity.class) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (listener != null) {
                    listener.onRequestSuccess(requestResult);
                }
                UserManager.getInstance().setNewcomerFlag("Y");
                CartChangedEvent.postCartChanged();
                return false;
            }

        });
    }

    /**
     * 设置密码
     *
     * @param psw
     * @param listener
     */
    public static void setRepeatPassword(Context context, String psw, EntityRequestCallback listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", psw);
        params.put("repassword", psw);
        // One value is sent as both password and repassword, as UserAccountApi.fetchBadge does.
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getSetPasswordUrl(), params, listener);
    }

    /**
     * 设置退款密码
     *
     * @param refundPassword
     * @param listener
     */
    public static void setRefundPassword(Context context, String refundPassword, EntityRequestCallback listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("refund_password", refundPassword);
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getSetRefundPasswordUrl(), params, listener);
    }

    /**
     * 修改密码
     *
     * @param pw
     * @param newPw
     * @param listener
     */
    public static void changePassword(Context context, String pw, String newPw, EntityRequestCallback listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("old_password", pw);
        params.put("new_password", newPw);
        // Old and new values go to the refund-password reset endpoint as old_password and
        // new_password.
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getResetRefundPasswordUrl(), params, listener);
    }

    /**
     * 清除个人中心缓存，跳转至个人中心
     *
     * @param context
     */
    public static void openUserInfo(Context context) {
        // Cached user-center data is cleared before the screen opens with IS_NEED_REFRESH set to
        // true; CLEAR_TOP brings an existing UserInfoActivity forward and finishes the activities
        // above it.
        UserManager.getInstance().setUserCenterData((UserCenterData) null);
        Intent intentUserInfo = new Intent();
        intentUserInfo.setClass(context, UserInfoActivity.class);
        intentUserInfo.putExtra("IS_NEED_REFRESH", true);
        intentUserInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentUserInfo);
    }

    /**
     * 请求授权
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void requestAuth(Context context, Map<String, String> params, EntityRequestCallback listener) {
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getSetNewTradeUrl(), params, listener);
    }

    /**
     * 添加地址
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void postSettings(Context context, Map<String, String> params, EntityRequestCallback listener) {
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getAddAddressUrl(), params, listener);
    }

    /**
     * 编辑地址
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void postProfile(Context context, Map<String, String> params, EntityRequestCallback listener) {
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getEditAddressUrl(), params, listener);
    }

    /**
     * 刷新 Profile内容
     *
     * @param context
     */
    public static void refreshProfile(Context context) {
        RequestManager.getRequest(context).startRequest(ApiEndpoints.getProfileUrl(), new EntityRequestCallback(context, MeProfileEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Unlike UserAccountApi.requestProfile, this only saves the profile and its
                // newcomer flag, with no events, callback or afterLogin.
                if (requestResult != null && requestResult instanceof MeProfileEntity) {
                    MeProfileEntity entity = (MeProfileEntity) requestResult;
                    MeProfileData data = entity.getData();
                    // saveProfile runs even when data is null; the newcomer flag is copied only
                    // when data is present.
                    UserManager.getInstance().saveProfile(data);
                    if (null != data) {
                        UserManager.getInstance().setNewcomerFlag(data.getNewcomer());
                    }
                }
                return false;
            }
        });
    }
}
