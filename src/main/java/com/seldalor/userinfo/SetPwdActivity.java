/*
 * Lets a user reset the password for the phone number passed in the "phone" extra, by entering a
 * verification code and a new password. onCreate builds the screen in a fixed order: setupTopView
 * inflates and attaches the layout, initViews finds the views in it and starts a resend countdown,
 * and setListeners wires both buttons to onClick. The countdown runnable and its handler are
 * shared by the first start and by each successful resend request. The reset request finishes the
 * activity only when the server reports success.
 */
package com.seldalor.userinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    EditText codeEdit;
    EditText pwdEdit;
    Button setPwdButton;
    TextView phoneView;
    Button verifyButton;
    String phone;
    View contentView;
    /**
     * Seconds left before a new code can be requested. The runnable lowers it and sets it back to
     * 60 when it runs out, so each countdown starts from the same value.
     */
    private int countdownSeconds = 60;
    private Handler handler = new Handler();

    // Counts down once per second and re-enables the verify button when it reaches zero
    private Runnable countdownRunnable = new Runnable() {
        public void run() {
            // The value drops before the check, so starting from 60 the first tick shows 59. The
            // tick that shows 1 comes 59 seconds after the start, and the next one re-enables the
            // button, about 60 seconds in all.
            countdownSeconds -= 1;
            if (countdownSeconds < 1) {
                verifyButton.setClickable(true);
                verifyButton.setText(R.string.info_re_getverify_twice);
                verifyButton.setEnabled(true);
                // Clearing pending callbacks drops any extra tick still queued, for example one
                // from a second postDelayed, so a finished countdown does not keep running.
                handler.removeCallbacks(countdownRunnable);
                countdownSeconds = 60;
            } else {
                verifyButton.setEnabled(false);
                verifyButton.setClickable(false);
                verifyButton.setText(countdownSeconds + getResources().getString(R.string.info_getverify_twice));
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTopView();
        initViews();
        setListeners();
    }

    private void setupTopView() {
        // The layout is inflated here so that initViews can find both buttons in contentView;
        // initViews must therefore run after this method.
        contentView = getLayoutInflater().inflate(R.layout.activity_setpwd, null);
        this.topView.setVisibility(View.VISIBLE);
        this.topView.setTitle(getResources().getString(R.string.info_findpwd));
        this.topView.showLeftIcon();
        this.topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            public void onMessageIconClick(View view) {
            }

            public void onLeftIconClick(View view) {
                removeContentView();
                finish();
            }

            public void onRightIconClick(View view) {
            }
        });
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        removeContentView();
        addContentView(contentView);
    }

    private void initViews() {
        phone = getIntent().getStringExtra("phone");
        // The text fields are looked up through the activity. This only finds them because
        // addContentView has already attached contentView.
        phoneView = (TextView) findViewById(R.id.tvPhone);
        codeEdit = (EditText) findViewById(R.id.etCode);
        pwdEdit = (EditText) findViewById(R.id.etPwd);
        setPwdButton = (Button) contentView.findViewById(R.id.btSetPwd);
        verifyButton = (Button) contentView.findViewById(R.id.btVerify);
        phoneView.setText(phone);
        // The resend button starts disabled and the first tick is queued at once, so no code can
        // be requested for about 60 seconds after the screen opens.
        verifyButton.setEnabled(false);
        verifyButton.setClickable(false);
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void setListeners() {
        setPwdButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void initTopView() {
    }

    @Override
    public String getPageName() {
        return SetPwdActivity.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any branch, including the early return below.
        UIUtil.hideSoftInput(this, view);

        switch (view.getId()) {
            case R.id.btVerify:
                // Without a phone number there is nothing to send, so the tap is ignored and no
                // message is shown.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                Map<String, String> param = new HashMap<String, String>();
                param.put("mobile", phone);
                RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.getSendResetPasswordMobileUrl(), param,
                        new EntityRequestCallback(SetPwdActivity.this, BaseHaitaoEntity.class, true) {

                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                                ToastUtils.showToast(base.msg);
                                // A successful send restarts the countdown, and the button stays
                                // disabled from the next tick until the countdown ends.
                                handler.postDelayed(countdownRunnable, 1000);
                                return false;
                            }
                        });
                break;
            case R.id.btSetPwd:
                // The code is checked before the password, and the first empty field stops the tap
                // with its own toast, so each tap shows at most one message.
                if (TextUtils.isEmpty(codeEdit.getText())) {
                    ToastUtils.showToast(R.string.empty_verification_code);
                    break;
                }
                if (TextUtils.isEmpty(pwdEdit.getText())) {
                    ToastUtils.showToast(R.string.empty_userpwd);
                    break;
                }
                resetPassword(phone, codeEdit.getText().toString(), pwdEdit.getText().toString());
                break;
        }
    }

    private void resetPassword(String phone, String code, String pwd) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", phone);
        param.put("code", code);
        param.put("password", pwd);
        // The form has one password field, so the same value is sent as both password and
        // repassword.
        param.put("repassword", pwd);

        EntityRequestCallback listener = new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                ToastUtils.showToast(base.msg);
                // The screen closes only on success; otherwise it stays open with the entered
                // values.
                SetPwdActivity.this.finish();
                return false;
            }
        };
        UserInfoRequestManager.postParams(getApplicationContext(), param, listener);
    }
}
