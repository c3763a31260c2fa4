/*
 * Bind-phone screen view: inflates its layout, injects the annotated fields, and exposes the input
 * and display methods BindPhoneBusiness calls. Button taps go out through onMvbClick with the keys
 * mvb_acquire_verify_code and mvb_login, which match the business's OnMvbClick handlers. The
 * agreement checkbox enables or disables the login button, and countdownRunnable, started by
 * showCountDown, reposts itself each second to run the resend countdown on the code button.
 */
package com.seldalor.login.bindphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.seldalor.activity.IBindPhoneView;
import com.seldalor.activity.R;
import com.seldalor.mvb.view.MvbFramelayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BindPhoneView extends MvbFramelayout implements IBindPhoneView {
    @ViewInject(R.id.imgAvatar)
    private ImageView avatarImage;

    @ViewInject(R.id.etPhoneNumber)
    private EditText phoneInput;

    @ViewInject(R.id.etVerifyCode)
    private EditText verifyCodeInput;

    @ViewInject(R.id.etPassword)
    private EditText passwordInput;

    @ViewInject(R.id.btnAcquireVerifyCode)
    private Button acquireVerifyCodeButton;

    @ViewInject(R.id.btnLogin)
    private Button loginButton;

    @ViewInject(R.id.llPasswordContainer)
    private LinearLayout passwordContainer;

    @ViewInject(R.id.noPasswordSpace)
    private Space noPasswordSpace;

    @ViewInject(R.id.haimiServicesProtocolView)
    private HaimiServicesProtocolView servicesProtocolView;

    @ViewInject(R.id.tvBindPhoneInfo)
    private TextView bindPhoneInfoText;

    /**
     * Seconds still to display; only countdownRunnable decrements it and only showCountDown resets
     * it.
     */
    private int remainingSeconds;
    private Runnable countdownRunnable;

    public BindPhoneView(Context context) {
        this(context, null);
    }

    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.activity_third_bind_phone, this);
        // Injection must come before the listener and runnable setup below, which use the injected
        // fields.
        ViewUtils.inject(this, view);

        servicesProtocolView.setOnCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Login is enabled only while the agreement box is ticked.
                loginButton.setEnabled(isChecked);
            }
        });

        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: showCountDown(60) shows 60 at once, then 59 down to 1 a second apart;
                // the tick that finds 0 re-enables the button and restores its label, about 60
                // seconds after the start.
                if (remainingSeconds > 0) {
                    acquireVerifyCodeButton.setEnabled(false);
                    acquireVerifyCodeButton.setText(remainingSeconds + getResources().getString(R.string.info_getverify_twice));
                    remainingSeconds--;
                    postDelayed(this, 1000);
                } else {
                    acquireVerifyCodeButton.setEnabled(true);
                    acquireVerifyCodeButton.setText(getResources().getString(R.string.getVerCode));
                }
            }
        };
    }

    @Override
    public String getBindPhone() {
        // The getters return the raw text, untrimmed; an empty field gives an empty string, and
        // whitespace alone passes the business's emptiness checks.
        return phoneInput.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return verifyCodeInput.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public void setSendCodeEnabled(boolean flag) {
        // Shows the password row or the spacer in its place, so exactly one of the two is visible
        // after each call.
        if (flag) {
            passwordContainer.setVisibility(VISIBLE);
            noPasswordSpace.setVisibility(GONE);
        } else {
            passwordContainer.setVisibility(GONE);
            noPasswordSpace.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setSubmitEnabled(boolean flag) {
        if (flag) {
            servicesProtocolView.setVisibility(VISIBLE);
        } else {
            servicesProtocolView.setVisibility(GONE);
        }
    }

    @Override
    public void setAgreeServiceProtocolChecked(boolean flag) {
        servicesProtocolView.setChecked(flag);
    }

    @Override
    public ImageView getAvatarImageView() {
        return avatarImage;
    }

    @Override
    public void showCountDown(int second) {
        // Zero or negative values are ignored. Removing pending callbacks first keeps a restart
        // from running two countdowns at once.
        if (second > 0) {
            removeCallbacks(countdownRunnable);
            remainingSeconds = second;
            post(countdownRunnable);
        }
    }

    @Override
    public void setBindPhoneInfo(String info) {
        bindPhoneInfoText.setText(info);
    }

    @OnClick(R.id.btnAcquireVerifyCode)
    private void onAcquireVerifyCodeClick(View view) {
        // The key must match an OnMvbClick value in BindPhoneBusiness to reach a handler.
        onMvbClick(view, "mvb_acquire_verify_code", null);
    }

    @OnClick(R.id.btnLogin)
    private void onLoginClick(View view) {
        onMvbClick(view, "mvb_login", null);
    }
}
