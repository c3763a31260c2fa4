/*
 * Second step of rebinding a phone number, which needs a non-empty "token" extra and finishes at
 * once without one. The user enters a new mobile number and requests a verification code, sent
 * together with that token. The user then submits mobile and code for verification. A successful
 * code request starts a sixty-second countdown on a Handler that keeps the verify button disabled.
 * A successful verification shows the server message, finishes this screen and opens the user info
 * screen.
 */
package com.seldalor.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;

public class ChangeBindPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    View contentView;
    EditText codeEdit;
    EditText mobileEdit;
    Button bindButton;
    Button verifyButton;
    /**
     * Seconds left before another code request; reset to 60 when the countdown ends.
     */
    private int countdown = 60;
    private Handler handler = new Handler();
    /**
     * Filled only from the "token" extra and sent with every code request.
     */
    private String token = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: findViews reads contentView, which initContentView inflates and attaches,
        // and bindClickListeners needs the buttons findViews found.
        initContentView();
        findViews();
        bindClickListeners();
        // readToken may call finish(), which only schedules closing, so onCreate still completes
        // with the views wired.
        readToken(getIntent());
    }

    private void readToken(Intent intent) {
        if (null != intent) {
            token = intent.getStringExtra("token");
        }
        // A null intent or a missing or empty extra leaves token empty, and the screen closes
        // before any request can be sent.
        if (TextUtils.isEmpty(token)) {
            finish();
        }
    }

    private void initContentView() {
        contentView = getLayoutInflater().inflate(
                R.layout.activity_change_bindphone, null);
        // The title bar is configured here, which is why initTopView is left empty.
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.info_bindphone));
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
                // The left icon removes the content view before finishing the activity.
                ChangeBindPhoneActivity.this.removeContentView();
                ChangeBindPhoneActivity.this.finish();
            }
        });
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        // Existing content is cleared before the inflated layout is added, so the layout is
        // attached once.
        removeContentView();
        addContentView(contentView);
    }

    // Counts down once per second until the verification code can be requested again
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Worked example: the first tick after a successful request moves 60 to 59 and shows
            // 59 followed by the wait text. Ticks repeat every 1000 ms until the decrement reaches
            // 0.
            countdown--;
            // At zero the button is re-enabled with the retry text and pending ticks are removed.
            // The counter is reset to 60, so the next request waits a full minute again.
            if (countdown < 1) {
                verifyButton.setClickable(true);
                verifyButton
                        .setText(R.string.info_re_getverify_twice);
                verifyButton.setEnabled(true);
                handler.removeCallbacks(countdownRunnable);
                countdown = 60;
            } else {
                verifyButton.setEnabled(false);
                verifyButton.setClickable(false);
                verifyButton.setText(countdown
                        + ChangeBindPhoneActivity.this.getResources()
                        .getString(R.string.info_getverify_twice));
                // Reposts itself, so each tick schedules the next until the counter runs out.
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    protected void findViews() {
        // The two edits are looked up in contentView, while the buttons below are looked up
        // through the activity.
        codeEdit = (EditText) contentView.findViewById(R.id.etCode);
        mobileEdit = (EditText) contentView.findViewById(R.id.etMobile);
        bindButton = (Button) findViewById(R.id.btBindPhone);
        verifyButton = (Button) findViewById(R.id.btVerify);
    }

    private void bindClickListeners() {
        verifyButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click before any validation.
        UIUtil.hideSoftInput(this, v);
        switch (v.getId()) {
            case R.id.btVerify:
                // Only an exactly empty string is rejected; whitespace-only input is sent as is.
                if (!"".equals(mobileEdit.getText().toString())) {
                    sendVerifyCode(mobileEdit.getText().toString());
                }
                else{
                    ToastUtil.showToast(R.string.empty_mobile);
                }
                break;
            case R.id.btBindPhone:
                // Both fields must be non-empty before verification. A break inside the case
                // leaves the switch right after the toast.
                if (mobileEdit.getText().toString().equals("")) {
                    ToastUtil.showToast(R.string.empty_mobile);
                    break;
                }
                String code = codeEdit.getText().toString();
                if (code.equals("")) {
                    ToastUtil.showToast(R.string.empty_verification_code);
                    break;
                }
                bindPhone(mobileEdit.getText().toString(),code);
                break;
            default:
                break;
        }
    }

    private void bindPhone(String mobile, String code) {
        EntityRequestCallback listener = new EntityRequestCallback(this,
                BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // On success the server message is shown, this screen closes and the user info
                // screen opens.
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                ToastUtil.showToast(base.msg);
                ChangeBindPhoneActivity.this.finish();
                UserInfoRequestManager
                .openUserInfo(ChangeBindPhoneActivity.this);
                return true;
            }
        };
        UserInfoRequestManager.verifyPhoneCode(this, mobile, code, listener);
    }

    private void sendVerifyCode(String mobile) {
        EntityRequestCallback listener = new EntityRequestCallback(this,
                BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                ToastUtil.showToast(base.msg);
                // The countdown starts only after the server accepts the request, and its first
                // tick runs a second later.
                handler.postDelayed(countdownRunnable, 1000);
                return true;
            }
        };
        // The token from the password check travels with the mobile number in this request.
        UserInfoRequestManager.verifyPhoneToken(this, mobile, token, listener);
    }

    @Override
    public String getPageName() {
        // Page name reported to the base activity.
        return "my_phone";
    }

	/**
	 * Left empty because initContentView configures the title bar itself.
	 */
	@Override
	public void initTopView() {
	}
}
