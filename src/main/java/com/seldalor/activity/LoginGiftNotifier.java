/*
 * Logs the login extra and, when it reports a new-user gift, posts a NewUserGiftEvent with the
 * bonus text and amount on the default EventBus. A null extra or one without a gift is only
 * logged.
 */
package com.seldalor.activity;

import com.seltanor.common.log.DebugLog;
import com.seldalor.entity.LoginExtra;

import de.greenrobot.event.EventBus;

public class LoginGiftNotifier {

    public static final String LOG_TAG = LoginGiftNotifier.class.getSimpleName() ;

    public static void postNewUserGift(LoginExtra loginExtra) {
        DebugLog.i(LOG_TAG, "checkAndPostEvent() loginExtra: " + (loginExtra == null ? "null" : loginExtra));
        if (loginExtra != null) {
            if (loginExtra.hasNewUserGift()) {
                EventBus.getDefault().post(new NewUserGiftEvent(loginExtra.getBonuseText(), loginExtra.getBonuseAmount()));
            }
        }
    }
}
