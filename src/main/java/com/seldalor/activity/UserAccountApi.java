/*
 * Implements the PasswordModel account operations by sending form-parameter maps through
 * RequestManager and turning each reply into callback calls, EventBus posts and updates to the
 * UserManager singleton. The three login flows (changeField, verifyField, submitSettings) follow
 * one chain: a RegEntity reply has its extra passed to LoginGiftNotifier, then requestProfile
 * runs, and success is reported with LoginSuccessEvent only once that profile has arrived.
 * requestProfile saves the profile, posts a cart change, calls its callback and then
 * UserInfoRequestManager.afterLogin. Every callback argument may be null and is checked before
 * each use.
 */
package com.seldalor.activity;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.HaitaoApplication;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.MeProfileData;
import com.seldalor.entity.MeProfileEntity;
import com.seldalor.entity.RegEntity;
import com.seldalor.login.bindphone.entity.BindMobileEntity;
import com.seldalor.userinfo.entity.UserCenterEntity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountApi implements PasswordModel {

    @Override
    public void requestProfile(final ProfileCallback callback) {
        // Takes no parameters and parses the reply as MeProfileEntity; the login flows below rely
        // on this method to finish their chain.
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getProfileUrl(), new EntityRequestCallback(HaitaoApplication.getContext(), MeProfileEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Any reply that is not a MeProfileEntity, including null, ends the handler with
                // nothing saved, so a waiting onProfileLoaded is never called.
                if (requestResult != null && requestResult instanceof MeProfileEntity) {
                    MeProfileEntity entity = (MeProfileEntity) requestResult;
                    MeProfileData data = entity.getData();
                    // The profile is stored before the callback and the cart event run, so both
                    // see the fresh data in UserManager.
                    UserManager.getInstance().saveProfile(data);
                    CartChangedEvent.postCartChanged();
                    if (callback != null) {
                        callback.onProfileLoaded(data);
                    }
                    // Runs after the caller's callback and records the member id and name from
                    // this profile, which also drives the push alias binding.
                    UserInfoRequestManager.afterLogin(HaitaoApplication.getContext(), data.getMemberID(), data.getName());
                }
                return false;
            }
        });
    }

    @Override
    public void submitAddress(String geCahallenge, String geValidate, String geSecCode, String phone, final AddressCallback callback) {
        // Sends the phone and the three challenge values to the quick-login code endpoint; success
        // needs no handling here, and onDone is reported only from the error path.
        Map<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        param.put("geetest_challenge", geCahallenge);
        param.put("geetest_validate", geValidate);
        param.put("geetest_seccode", geSecCode);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getQuickLoginCodeUrl(), param, new ToastErrorRequest(HaitaoApplication.getContext(), BaseHaitaoEntity.class, false,
                true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (callback != null) {
                    callback.onDone();
                }
                return super.onRequestError(errorCode, des);
            }
        });
    }

    @Override
    public void changeField(String phone, String msg, final ChangeCallback quickLoginCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("code", msg);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getQuickLoginUrl(), params, new ToastErrorRequest(HaitaoApplication.getContext(), RegEntity.class, false, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // The gift notice needs a RegEntity, but the profile request below runs whatever
                // type the reply parsed as.
                if (requestResult instanceof RegEntity) {
                    RegEntity regEntity = (RegEntity) requestResult;
                    LoginGiftNotifier.postNewUserGift(regEntity.getExtra());
                }
                // onSuccess and LoginSuccessEvent fire only inside this profile callback, so a
                // profile reply that fails to parse leaves the caller with neither success nor
                // failure.
                UserAccountApi.this.requestProfile(new ProfileCallback() {

                    @Override
                    public void onProfileLoaded(MeProfileData meProfileData) {
                        if (quickLoginCallback != null) {
                            quickLoginCallback.onSuccess();
                        }
                        EventBus.getDefault().post(new LoginSuccessEvent());
                    }
                });
                return false;
            }

            @Override
            public void onError(int errorCode, String des) {
                if (quickLoginCallback != null) {
                    quickLoginCallback.onFailure();
                }
                super.onError(errorCode, des);
            }
        });
    }

    @Override
    public void verifyField(final String userName, String password, final VerifyCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        // If encoding throws, for example on a null password, failure is reported and the method
        // returns before any request is made.
        try {
            // getBytes uses the platform default charset, so the encoded value follows it;
            // loginWithPassword in UserInfoRequestManager encodes the same way.
            params.put("password", PasswordEncoder.encode(password.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getLoginUrl(), params, new ToastErrorRequest(HaitaoApplication.getContext(), RegEntity.class, false,
                true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Unlike changeField, this flow also posts a LoginResultEvent with the RegEntity
                // before the profile is fetched.
                if (requestResult instanceof RegEntity) {
                    RegEntity regEntity = (RegEntity) requestResult;
                    LoginGiftNotifier.postNewUserGift(regEntity.getExtra());
                    LoginResultEvent event = new LoginResultEvent(regEntity);
                    EventBus.getDefault().post(event);
                }
                UserAccountApi.this.requestProfile(new ProfileCallback() {

                    @Override
                    public void onProfileLoaded(MeProfileData meProfileData) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        EventBus.getDefault().post(new LoginSuccessEvent());
                    }
                });
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (callback != null) {
                    callback.onFailure();
                }
                return super.onRequestError(errorCode, des);
            }

            @Override
            public void onErrorEntry(int errorCode, JSONObject result) {
                if (errorCode == -1) {
                    try {
                        JSONObject extraObject = result.getJSONObject("extra");
                        // A missing extra or LoginRequest key makes org.json throw JSONException,
                        // which is printed and then falls through to the base handler.
                        if (extraObject != null && "QuickLogin".equals(extraObject.getString("LoginRequest"))) {
                            // With a null callback the cancel branch does nothing, not even the
                            // toast, and the base handler takes over.
                            if (callback != null) {
                                callback.onCancel();
                                ToastUtil.showToast(result.getString("msg"));
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                super.onErrorEntry(errorCode, result);
            }
        });
    }

    @Override
    public void submitSettings(String url, String accessToken, String openId, boolean addState, final SettingsCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        if (addState) {
            params.put("state", "1234");
        }
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(url, params, new ToastErrorRequest(HaitaoApplication.getContext(), RegEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (requestResult instanceof RegEntity) {
                    RegEntity regEntity = (RegEntity) requestResult;
                    LoginGiftNotifier.postNewUserGift(regEntity.getExtra());
                    LoginResultEvent event = new LoginResultEvent(regEntity);
                    EventBus.getDefault().post(event);
                }
                UserAccountApi.this.requestProfile(new ProfileCallback() {

                    @Override
                    public void onProfileLoaded(MeProfileData meProfileData) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        EventBus.getDefault().post(new LoginSuccessEvent());
                    }
                });
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (callback != null) {
                    callback.onFailure();
                }
                return super.onRequestError(errorCode, des);
            }

        });
    }

    @Override
    public void fetchBadge(String password, final BadgeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("repassword", password);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getSetPasswordUrl(), params, new ToastErrorRequest(HaitaoApplication.getContext(), BaseHaitaoEntity.class, false,
                true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // Requires UserManager to already hold a profile; marking its password "SET"
                // before the callback lets the callback see the change.
                UserManager.getInstance().getProfile().setPassword("SET");
                if (callback != null) {
                    callback.onSuccess();
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (callback != null) {
                    callback.onFailure();
                }
                return super.onRequestError(errorCode, des);
            }
        });
    }

    @Override
    public void saveField(String oldPwd, String newPwd, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("old_password", oldPwd);
        params.put("new_password", newPwd);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getResetPasswordUrl(), params, new ToastErrorRequest(HaitaoApplication.getContext(), BaseHaitaoEntity.class,
                false, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (callback != null) {
                    callback.onFailure();
                }
                return super.onRequestError(errorCode, des);
            }
        });
    }

    @Override
    public void updateField(String phone, String msg, final UpdateCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", msg);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getBindMobileUrl(), params, new ToastErrorRequest(HaitaoApplication.getContext(), BindMobileEntity.class, false,
                true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // The cast relies on the reply being parsed as BindMobileEntity, the class handed
                // to the request.
                UserManager.getInstance().setNickName(((BindMobileEntity) requestResult).getData().getNewNickName());
                UserManager.getInstance().getProfile().setMobileVerifyStatus("Verified");
                if (callback != null) {
                    callback.onSuccess();
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (callback != null) {
                    callback.onFailure();
                }
                return super.onRequestError(errorCode, des);
            }
        });
    }

    @Override
    public void fetchSection(String phone, final SimpleCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getMergeAccountCodeUrl(), param, new ToastErrorRequest(HaitaoApplication.getContext(), BaseHaitaoEntity.class, false,
                true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (callback != null) {
                    callback.onDone();
                }
                return super.onRequestError(errorCode, des);
            }
        });
    }

    @Override
    public void requestUserCenter(final UserCenterCallback callback) {
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getBuyerStatusUrl(), new ToastErrorRequest(UserCenterEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (callback != null) {
                    callback.onLoaded((UserCenterEntity) requestResult);
                }
                return false;
            }

            @Override
            public void onErrorEntry(int errorCode, JSONObject result) {
                if (callback != null) {
                    callback.onError();
                }
                super.onErrorEntry(errorCode, result);
            }

        });
    }

    @Override
    public void logout(final LogoutCallback logoutCallback) {
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getLogoutUrl(), new ToastErrorRequest() {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                UserManager.getInstance().setNewcomerFlag("Y");
                CartChangedEvent.postCartChanged();
                if (logoutCallback != null) {
                    logoutCallback.onError(((BaseHaitaoEntity) requestResult).msg);
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                if (logoutCallback != null) {
                    logoutCallback.onSuccess();
                }
                return super.onRequestError(errorCode, des);
            }
        });
    }
}
