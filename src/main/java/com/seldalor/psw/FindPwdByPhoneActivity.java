/*
 * Starts login-password recovery. The user enters a phone number, and the button sends it through
 * UserInfoRequestManager.requestMobileVerify. On success this screen opens SetPwdActivity with the
 * number in the "phone" extra and finishes itself. The codeSent flag blocks the button once a send
 * has succeeded and is cleared again on error.
 */
package com.seldalor.psw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.userinfo.SetPwdActivity;

/**
 * Suppresses the Android lint ResourceAsColor check for the whole class.
 */
@SuppressLint("ResourceAsColor")
public class FindPwdByPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    Button sendCodeButton;
    EditText phoneInput;
    View contentView;
    /**
     * Set to true only in the success callback, after this screen has already been told to finish;
     * an error sets it back to false.
     */
    boolean codeSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        findViews();
        setListeners();
    }

    private void initContentView() {
        contentView = getLayoutInflater().inflate(
                R.layout.activity_findpwdbyphone, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.info_findpwd));
        topView.showLeftIcon();
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View v) {

            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                removeContentView();
                FindPwdByPhoneActivity.this.finish();

            }
        });
        removeContentView();
        addContentView(contentView);
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
    }

    protected void findViews() {
        // Views are read from contentView, so initContentView must have inflated it first.
        phoneInput = (EditText) contentView.findViewById(R.id.etPhone);
        sendCodeButton = (Button) contentView.findViewById(R.id.btSendCode);
    }

    private void setListeners() {
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSendCode:
                if (!codeSent) {
                    UIUtil.hideSoftInput(this, phoneInput);
                    // TextUtils.isEmpty treats null and zero-length text as empty; input made only
                    // of spaces passes on to sendCode.
                    if (TextUtils.isEmpty(phoneInput.getText())) {
                        ToastUtil.showToast(R.string.empty_mobile);
                    } else {
                        sendCode();
                    }
                }
                break;
        }
    }

    private void sendCode() {
        // The request uses this captured value, while the success callback reads the field again
        // to fill the "phone" extra.
        final String phone = phoneInput.getText().toString();
        EntityRequestCallback listener = new EntityRequestCallback(this, BaseHaitaoEntity.class,
                true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                Intent intent = new Intent();
                intent.putExtra("phone", phoneInput.getText().toString());
                intent.setClass(FindPwdByPhoneActivity.this, SetPwdActivity.class);
                // With CLEAR_TOP, if SetPwdActivity is already running in the task, the activities
                // above it are closed and that instance is brought forward instead of stacking a
                // new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                FindPwdByPhoneActivity.this.finish();
                codeSent = true;
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                codeSent = false;
                // Clears the flag so the button works again, then returns whatever the base error
                // handling returns.
                return super.onRequestError(errorCode, des);
            }
        };
        // The request is given the application context, while the callback still refers to this
        // activity to start SetPwdActivity and finish.
        UserInfoRequestManager.requestMobileVerify(getApplicationContext(), phone, listener);
    }

    @Override
    public String getPageName() {
        return FindPwdByPhoneActivity.class.getSimpleName();
    }

    @Override
    public void initTopView() {
    }
}
