/*
 * Declares the asynchronous user-account operations, loading the user centre and profile, fetching
 * a section or badge, updating, verifying, changing and saving fields, submitting an address or
 * push settings, and logging out. Each operation reports its outcome through its own nested
 * callback interface instead of a return value.
 */
package com.seldalor.activity;

import com.seldalor.entity.MeProfileData;
import com.seldalor.userinfo.entity.UserCenterEntity;

public interface PasswordModel {
    void requestUserCenter(UserCenterCallback callback);

    void requestProfile(ProfileCallback callback);

    void fetchSection(String id, SimpleCallback callback);

    void fetchBadge(String memberID, BadgeCallback callback);

    void updateField(String field, String value, UpdateCallback callback);

    void verifyField(String field, String payloadField, VerifyCallback callback);

    void changeField(String field, String code, ChangeCallback callback);

    void saveField(String field, String code, ResultCallback callback);

    void submitAddress(String url, String addressCode, String postalCode, String address, AddressCallback callback);

    void submitSettings(String url, String osType, String deviceToken, boolean pushEnabled, SettingsCallback callback);

    void logout(LogoutCallback callback);


    interface UserCenterCallback {
        /**
         * Failure carries no detail; success delivers the loaded entity.
         */
        void onError();

        void onLoaded(UserCenterEntity userCenter);
    }

    interface ProfileCallback {
        /**
         * Only a success path is declared; no error callback exists.
         */
        void onProfileLoaded(MeProfileData profileData);
    }

    interface SimpleCallback {
        void onDone();
    }

    interface BadgeCallback {
        void onSuccess();

        void onFailure();
    }

    interface UpdateCallback {
        void onSuccess();

        void onFailure();
    }

    interface VerifyCallback {
        /**
         * Besides success and failure, the user can cancel the verification.
         */
        void onCancel();

        void onSuccess();

        void onFailure();
    }

    interface ChangeCallback {
        void onSuccess();

        void onFailure();
    }

    interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    interface AddressCallback {
        void onDone();
    }

    interface SettingsCallback {
        void onSuccess();

        void onFailure();
    }

    interface LogoutCallback {
        void onSuccess();

        /**
         * Unlike the other callbacks, a logout failure comes with a message.
         */
        void onError(String msg);
    }
}
