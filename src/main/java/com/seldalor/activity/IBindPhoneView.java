/*
 * The setters drive the bind-phone screen's shown info, avatar, resend countdown, enabled buttons
 * and agreement checkbox.
 */
package com.seldalor.activity;

import android.widget.ImageView;

/**
 * The getters expose the user's current input (phone, verify code, password) for the model calls.
 */
public interface IBindPhoneView {
    void setBindPhoneInfo(String phoneInfo);

    ImageView getAvatarImageView();

    void showCountDown(int second);

    void setSubmitEnabled(boolean enabled);

    void setSendCodeEnabled(boolean enabled);

    void setAgreeServiceProtocolChecked(boolean checked);

    String getBindPhone();

    String getVerifyCode();

    String getPassword();
}
