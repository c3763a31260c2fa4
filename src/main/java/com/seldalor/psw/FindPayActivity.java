/*
 * Lets the user set a new payment password for a phone number, using a code sent to that number.
 * onCreate reads the number from the "mobile" extra and builds the page. findViews then locks the
 * resend button and starts a one-second countdown, which a Handler drives by reposting
 * countdownRunnable until it reaches zero. Submitting sends the code and password through
 * UserInfoRequestManager.requestAuth. On success the screen returns RESULT_OK and closes, and
 * FindPayPwdByPhoneActivity uses that result to close as well. Resending goes through checkMobile
 * and, on success, restarts the countdown.
 */
package com.seldalor.psw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;

import java.util.HashMap;
import java.util.Map;

public class FindPayActivity extends BaseActivity implements View.OnClickListener
{
    Button verifyButton;
    TextView phoneText;
    EditText codeInput;
    EditText pwdInput;
    Button setPayPwdButton;
    /**
     * Phone number taken from the "mobile" intent extra; it is shown in phoneText and sent with
     * both the resend and the reset request.
     */
    String mobile;

    /**
     * Created while the activity is being built on the main thread, so countdownRunnable runs
     * there and may update the button directly.
     */
    private Handler handler = new Handler();
    View contentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobile = getIntent().getStringExtra("mobile");
        initContentView();
        findViews();
        setListeners();
    }

    private void initContentView() {
        // Inflated without a parent and then passed to addContentView, so findViews can only find
        // its views after this method has run.
        contentView = getLayoutInflater().inflate(
                R.layout.activity_findpaypwd, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.info_findmypwd));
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
                // The back arrow broadcasts the "backtoRefreshOrder" action and finishes without
                // setting a result, so the phone-entry screen that started this one stays open.
                removeContentView();
                Intent intent = new Intent();
                intent.setAction("backtoRefreshOrder");
                sendBroadcast(intent);
                FindPayActivity.this.finish();
            }
        });
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        removeContentView();
        addContentView(contentView);
    }

    protected void findViews() {
        codeInput = (EditText) contentView.findViewById(R.id.etCode);
        pwdInput = (EditText) contentView.findViewById(R.id.etPwd);
        phoneText = (TextView) contentView.findViewById(R.id.tvPhone);
        // These two buttons are looked up on the activity rather than on contentView; this works
        // because contentView was already added in initContentView.
        setPayPwdButton = (Button) findViewById(R.id.btSetPayPwd);
        verifyButton = (Button) findViewById(R.id.btVerify);
        phoneText.setText(mobile);
        // The resend button starts locked, as if a code had just been sent, and the first
        // countdown tick comes one second later.
        verifyButton.setEnabled(false);
        verifyButton.setClickable(false);
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void setListeners() {
        setPayPwdButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UIUtil.hideSoftInput(this, v);
        switch (v.getId()) {
            case R.id.btVerify:
                // Resend is skipped when mobile is empty; while the countdown runs the button is
                // neither enabled nor clickable, so this branch only fires after the countdown
                // ends.
                if (!mobile.equals("")) {
                    //重新发送验证码
                    sendVerifyCode(mobile);
                }
                break;
            case R.id.btSetPayPwd:
                String code = codeInput.getText().toString();
                String pwd = pwdInput.getText().toString();
                // The code is checked before the password, so when both are empty only the code
                // toast appears.
                if (code.equals("")) {
                    ToastUtil.showToast(R.string.empty_verification_code);
                } else if (pwd.equals("")) {
                    ToastUtil.showToast(R.string.empty_userpwd);
                } else {
                    // The single password field is sent twice, as both password and repassword.
                    resetPayPwd(mobile, code, pwd, pwd);
                }
                break;
            default:
                break;
        }
    }

    private void resetPayPwd(String mobile, String code, String password, String repassword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("repassword", repassword);
        EntityRequestCallback listener = new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                ToastUtil.showToast(base.msg);
                // RESULT_OK tells FindPayPwdByPhoneActivity, which started this screen for a
                // result, to finish as well.
                FindPayActivity.this.setResult(RESULT_OK);
                FindPayActivity.this.finish();
                return true;
            }
        };
        UserInfoRequestManager.requestAuth(this, params, listener);
    }

    private void sendVerifyCode(String mobile) {
        EntityRequestCallback listener = new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                ToastUtil.showToast(base.msg);
                // Restarts the countdown only after the server accepts the resend; countdown was
                // set back to 60 when the previous run ended, so the label counts down again from
                // 59.
                handler.postDelayed(countdownRunnable, 1000);
                return true;
            }
        };
        UserInfoRequestManager.checkMobile(this, mobile, listener);
    }

    /**
     * Seconds left before resend unlocks; each run of countdownRunnable decrements it before
     * showing it, so the first label reads 59 and the button unlocks on the sixtieth tick.
     */
    private int countdown = 60;

    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            countdown--;
            // When countdown reaches 0 the chain ends: the button is unlocked and relabelled,
            // pending posts of the runnable are removed, and countdown returns to 60 for the next
            // send.
            if (countdown < 1) {
                verifyButton.setClickable(true);
                verifyButton.setText(R.string.info_re_getverify_twice);
                verifyButton.setEnabled(true);
                //停止Timer
                handler.removeCallbacks(countdownRunnable);
                countdown = 60;
            } else {
                verifyButton.setEnabled(false);
                verifyButton.setClickable(false);
                // The label is the remaining count followed by a string resource, for example 59
                // followed by that text.
                verifyButton.setText(countdown + getResources().getString(R.string.info_getverify_twice));
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    @Override
    public String getPageName() {
        // Returns "FindPayActivity".
        return FindPayActivity.class.getSimpleName();
    }

    @Override
    public void initTopView() {
    }
}
