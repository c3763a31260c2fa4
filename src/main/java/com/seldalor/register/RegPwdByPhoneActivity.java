/*
 * First step of mobile registration: the user types a phone number and, once the service agreement
 * box is checked, requests an SMS code. The send button is enabled only while the protocol view
 * reports it checked. A click sends the code request through UserInfoRequestManager, and a
 * successful reply opens RegActivity with the number in the "phone" extra and closes this screen.
 */
package com.seldalor.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.login.bindphone.view.HaimiServicesProtocolView;

@SuppressLint("ResourceAsColor")
public class RegPwdByPhoneActivity extends BaseActivity implements View.OnClickListener{
    View contentView;
    EditText phoneInput;
    HaimiServicesProtocolView protocolView;
    Button sendCodeButton;
    /**
     * True while a code request is in flight; it blocks repeat clicks and is cleared on empty
     * input, on success and on error.
     */
    boolean sending =false;
    @Override
    public String getPageName() {
        return RegPwdByPhoneActivity.class.getSimpleName();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        bindListeners();
    }
    private void initContentView()
    {
        contentView = getLayoutInflater().inflate(R.layout.activity_regbyphone, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.info_registeruser));
        topView.showLeftIcon();
        topView.setBottomSpliteLineVisiable(true);
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener()
        {
            public void onRightIconClick(View view)
            {

            }

            public void onMessageIconClick(View view)
            {

            }

            public void onLeftIconClick(View view)
            {
                RegPwdByPhoneActivity.this.removeContentView();
                RegPwdByPhoneActivity.this.finish();
            }
        });
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        removeContentView();
        addContentView(contentView);
    }
    protected void initViews() {
        phoneInput = (EditText)contentView.findViewById(R.id.etPhone);
        sendCodeButton = (Button)contentView.findViewById(R.id.btSendCode);
        protocolView=(HaimiServicesProtocolView)contentView.findViewById(R.id.haimiServicesProtocolView);
        // The send button follows the agreement checkbox, so unchecking it disables the button.
        protocolView.setOnCheckListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendCodeButton.setEnabled(isChecked);
            }
        });
    }
    private void bindListeners() {
        sendCodeButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSendCode:
                // Clicks while a request is pending are ignored, but the analytics event below is
                // still recorded for each click.
                if(!sending) {
                    sending=true;
                    UIUtil.hideSoftInput(this, phoneInput);
                    String phone = phoneInput.getText().toString();
                    // An empty number shows a toast and clears the flag so the user can try again.
                    if (TextUtils.isEmpty(phoneInput.getText())) {
                        ToastUtil.showToast(R.string.empty_mobile);
                        sending = false;
                        return;
                    }
                    sendVerifyCode(phone);
                }
                AnalyticsHelper.onEventLegacy(this, "user", "sign_up_next");
                break;
        }
    }
    private void sendVerifyCode(String phone) {
        EntityRequestCallback listener=new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                Intent intentReg = new Intent();
                // The number is read from the input field again when the reply arrives and passed
                // to RegActivity, which shows it and registers with it.
                intentReg.putExtra("phone",phoneInput.getText().toString());
                intentReg.setClass(RegPwdByPhoneActivity.this, RegActivity.class);
                intentReg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sending=false;
                RegPwdByPhoneActivity.this.startActivity(intentReg);
                RegPwdByPhoneActivity.this.finish();
                return false;
            }
            @Override
            public boolean onRequestError(int errorCode, String des) {
                sending=false;
                return super.onRequestError(errorCode, des);
            }
        };
        UserInfoRequestManager.requestPhoneVerify(getApplicationContext(), phone, listener);
    }

    @Override
    public void initTopView() {

    }
}
