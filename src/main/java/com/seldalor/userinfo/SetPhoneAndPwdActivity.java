/*
 * Lets the user reset the account password with a phone verification code. Tapping the verify
 * button sends the phone number to the reset-code endpoint. When that request succeeds, a
 * Handler-driven countdown disables the button for about sixty seconds. Tapping the set button
 * sends the phone, code and new password, then returns to UserInfoActivity with a refresh flag.
 * onCreate must call initTitle before bindViews, because the buttons are looked up inside the
 * inflated contentView.
 */
package com.seldalor.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class SetPhoneAndPwdActivity extends BaseContentActivity implements View.OnClickListener{
    View contentView;
    EditText phoneEditText;
    EditText codeEditText;
    EditText pwdEditText;
    Button verifyButton;
    Button setPwdButton;
    String phone;
    /** 60秒 */
    private int countdown = 60;
    /**
     * Created when the activity is constructed, so the countdown runnable runs on the main thread
     * and may change views directly.
     */
    private Handler handler = new Handler();
    /**
     * Each run takes one second off the counter and reposts itself. The first run comes one second
     * after the code request succeeds, so the button shows 59 first. When the counter reaches 0,
     * the button is re-enabled and the counter is reset for the next request.
     */
    private Runnable countdownRunnable = new Runnable() {
        public void run() {
            countdown--;
            if (countdown < 1) {
                verifyButton.setClickable(true);
                verifyButton.setText(R.string.info_re_getverify_twice);
                verifyButton.setEnabled(true);
                verifyButton.setBackgroundResource(R.drawable.bt_bg_selector);
                // 取消handler
                handler.removeCallbacks(countdownRunnable);
                countdown = 60;
            } else {
                // Disabling the button and making it unclickable keeps a second request from
                // starting an overlapping countdown.
                verifyButton.setEnabled(false);
                verifyButton.setClickable(false);
                verifyButton.setText(countdown
                        + getResources().getString(
                        R.string.info_getverify_twice));
                verifyButton.setBackgroundResource(R.drawable.bt_bg_defult_selector);
                // 间隔1秒钟
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        bindViews();
        setListeners();
    }

    private void initTitle(){
        // Inflated here and kept in a field because bindViews reads the two buttons from this
        // view.
        contentView = getLayoutInflater().inflate(R.layout.activity_set_phone_and_pwd, null);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getResources().getString(R.string.info_bindphone));
        titleBar.applyDefaultStyle();
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                clearContent();
                finish();
            }
        });
        setContentBackground(getResources().getColor(R.color.activity_bg));

        clearContent();
        addContentView(contentView);
    }

    private void bindViews(){
        // The edit texts are looked up through the activity, so they are found only after
        // addContentView has attached contentView.
        phoneEditText = (EditText) findViewById(R.id.etTelephone);
        codeEditText = (EditText) findViewById(R.id.etCode);
        pwdEditText = (EditText) findViewById(R.id.etPwd);
        setPwdButton = (Button) contentView.findViewById(R.id.btSetPwd);
        verifyButton = (Button) contentView.findViewById(R.id.btVerify);
        verifyButton.setEnabled(true);
        verifyButton.setClickable(true);
    }

    private void setListeners(){
        setPwdButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click, before any validation toast is shown.
        UIUtil.hideSoftInput(this, v);
        switch (v.getId()) {
            case R.id.btVerify:
                // An empty phone field stops the request. The value read here is the one later
                // sent as mobile.
                if (TextUtils.isEmpty(phoneEditText.getText())) {
                    ToastUtil.show(R.string.empty_username);
                    return;
                } else {
                    phone = phoneEditText.getText().toString();
                }
                if (!TextUtils.isEmpty(phone)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", phone);
                    // Only the mobile field is sent. On success the server message is shown as a
                    // toast and the countdown is scheduled to start in one second, so no countdown
                    // starts if the request fails.
                    RequestManager.getRequest(this).startRequest(ApiEndpoints.getSendResetPasswordMobileUrl(), params,
                            new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
                                @Override
                                public boolean onRequestSuccess(IRequestResult requestResult) {
                                    BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                                    ToastUtil.show(base.msg);
                                    handler.postDelayed(countdownRunnable, 1000);
                                    return false;
                                }
                            });
                }
                break;
            case R.id.btSetPwd:
                // Fields are checked in the order code, password, phone. Only the toast for the
                // first empty field is shown, and the length or strength of the password is not
                // checked.
                if (TextUtils.isEmpty(codeEditText.getText())) {
                    ToastUtil.show(R.string.empty_verification_code);
                    return;
                }
                if (TextUtils.isEmpty(pwdEditText.getText())) {
                    ToastUtil.show(R.string.empty_userpwd);
                    return;
                }
                if (TextUtils.isEmpty(phoneEditText.getText())) {
                    ToastUtil.show(R.string.empty_username);
                    return;
                }else {
                    phone = phoneEditText.getText().toString();
                }
                // The phone is read again at submit time, so it may differ from the number the
                // code was sent to.
                requestSetPwd(phone,codeEditText.getText().toString(),pwdEditText.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     * @param code
     * @param newPwd
     */
    private void requestSetPwd(String phone , String code, String newPwd) {
        // The request carries three fields: mobile, code and password. It is issued with the
        // application context, while the callback still holds this activity.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("password", newPwd);
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.getResetPasswordUrl(), params,
                new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                        ToastUtil.show(base.msg);
                        // On success this screen closes. With CLEAR_TOP, an existing
                        // UserInfoActivity in the task is brought forward and the activities above
                        // it are closed. IS_NEED_REFRESH asks it to reload.
                        SetPhoneAndPwdActivity.this.finish();
                        Intent intentUserInfo = new Intent();
                        intentUserInfo.setClass(SetPhoneAndPwdActivity.this, UserInfoActivity.class);
                        intentUserInfo.putExtra("IS_NEED_REFRESH", true);
                        intentUserInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SetPhoneAndPwdActivity.this.startActivity(intentUserInfo);
                        return false;
                    }
                });

    }

    @Override
    public String getPageName() {
        // The page name comes from the SetPwdActivity class, so this screen is reported under that
        // name.
        return SetPwdActivity.class.getSimpleName();
    }
 }
