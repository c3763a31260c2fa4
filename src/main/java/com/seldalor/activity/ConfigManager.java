/*
 * Fetches the app's remote configuration and spreads it across the app. Guest profile fields go to
 * UserManager, display flags go to SettingsStore and RequestManager, a ConfigEvent goes out on
 * EventBus, and a registered listener hears of success or failure. When the caller asks for it,
 * the update data in the same response goes to UpdateManager.checkUpdate. The last config detail
 * is kept in memory for getConfigDetailData.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.config.entity.ConfigData;
import com.seldalor.config.entity.ConfigDetailData;
import com.seldalor.config.entity.ConfigEntity;
import com.seldalor.config.entity.GuestInfoData;
import com.seldalor.config.entity.UpdateVersionData;
import com.seldalor.config.update.CheckUpdateType;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    private final static String TAG = ConfigManager.class.getSimpleName();

    public interface ConfigListener {
        void onConfigLoaded(ConfigEntity configEntity);

        void onRequestFailed(int code, String errorDes);
    }

    private static ConfigManager instance;

    /**
     * Id of the last request started; together with RequestManager.isRequesting it refuses
     * overlapping requests.
     */
    private String requestId = null;

    private ConfigListener listener;

    private ConfigDetailData configDetailData;

    public static ConfigManager getInstance() {
        if (null == instance) {
            synchronized (ConfigManager.class) {
                instance = new ConfigManager();
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    public boolean isEnabled() {
        return false;
    }

    public void requestConfig(final Context context, final boolean needHandleUpdate, final CheckUpdateType checkUpdateType) {
        // While the previous request is still running, only a toast is shown and nothing is sent,
        // and requestId keeps the running request's id.
        if (!TextUtils.isEmpty(requestId) && RequestManager.isRequesting(requestId)) {
            ToastUtils.showToast(R.string.isRequestingVersionInfo);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appName", context.getString(R.string.request_appname));
            requestId = RequestManager.getRequest(context, TAG).startRequest(0, ApiEndpoints.getAppUpdateUrl(), params, new EntityRequestCallback(context, ConfigEntity.class, false) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    ConfigEntity configEntity = (ConfigEntity) requestResult;
                    if (null != configEntity && null != configEntity.getData()) {
                        DebugLog.w(TAG, "ConfigEntity = " + configEntity);
                        ConfigData cData = configEntity.getData();
                        // This only turns the X5 browser flag off; a response that allows X5
                        // leaves the flag as it was.
                        if (!cData.isUseX5Core()) {
                            PageLinkManager.useX5Browser = false;
                        }
                        // Runs even when guest info is absent, and in that case the stored guest
                        // fields are reset to empty strings.
                        saveGuestInfo(cData.getGuestInfo());
                        // A response without a detail section still replaces the kept detail with
                        // null, but then nothing is posted or stored.
                        configDetailData = cData.getConfigDetailData();
                        if (configDetailData != null) {
                            EventBus.getDefault().post(new ConfigEvent(configDetailData));
                            SettingsStore.getInstance().setSetting("CHATETYPE", configDetailData.getChatType());
                            SettingsStore.getInstance().setSetting("webP_flag", configDetailData.getWebPFlag());
                            //如果服务器返回flag信息，则根据返回的flag,设置本地状态，否则还用本地默认状态
                            if ("Y".equals(configDetailData.getWebPFlag())) {
                                RequestManager.setNeedWebP(true);
                            } else if ("N".equals(configDetailData.getWebPFlag())) {
                                RequestManager.setNeedWebP(false);
                            }
                        }
                        if (null != listener) {
                            listener.onConfigLoaded(configEntity);
                        }

                        // Update handling comes after the listener has been told. When an update
                        // is already in progress the user gets a toast instead of a second check,
                        // and a null update section means no check at all.
                        if (needHandleUpdate) {
                            if (UpdateManager.getInstance().isUpdating()) {
                                ToastUtils.showToast(R.string.update_downloading);
                            } else {
                                UpdateVersionData updateVersionData = configEntity.getData().getUpdate();
                                if (null != updateVersionData) {
                                    UpdateManager.getInstance().checkUpdate(context, updateVersionData, checkUpdateType);
                                }
                            }
                        }
                    }
                    return false;
                }

                // Errors reach only the listener; nothing kept from an earlier success is changed.
                @Override
                public boolean onRequestError(int code, String errorDes) {
                    if (null != listener) {
                        listener.onRequestFailed(code, errorDes);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * All three guest fields are written together, so a missing GuestInfoData clears them instead
     * of leaving old values behind.
     */
    private void saveGuestInfo(GuestInfoData guestInfoData) {
        String setFlag = "";
        String sex = "";
        String birthday = "";
        if (guestInfoData != null) {
            setFlag = guestInfoData.getSetFlag();
            sex = guestInfoData.getSex();
            birthday = guestInfoData.getBirthday();
        }
        UserManager userInfoHelper = UserManager.getInstance();
        userInfoHelper.setGuestSetFlag(setFlag);
        userInfoHelper.setGuestSex(sex);
        userInfoHelper.setGuestBirthday(birthday);
    }

    /**
     * Returns null until a successful response has carried a detail section.
     */
    public ConfigDetailData getConfigDetailData() {
        return configDetailData;
    }

}
