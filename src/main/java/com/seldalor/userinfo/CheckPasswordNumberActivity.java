/*
 * Asks for the account password and sends it. When the reply carries data, opens the rebind screen
 * with the returned token after a one-second delay. This screen is not finished, so it stays in
 * the back stack under the rebind screen. The title bar's left icon closes it.
 */
package com.seldalor.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.userinfo.entity.CheckPwdEntity;

/**
 * 验证密码
 *
 */
public class CheckPasswordNumberActivity extends BaseActivity {
    private Button checkButton;
    private EditText passwordEdit;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewById(R.layout.activity_check_password);
        passwordEdit = (EditText) findViewById(R.id.etPassword);
        checkButton = (Button) findViewById(R.id.bt_check_password);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // TextUtils.isEmpty rejects only an empty field; a field of spaces passes here and
                // is caught again after trimming in checkPassword.
                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    ToastUtil.showToast(R.string.empty_userpwd);
                } else {
                    checkPassword();
                }
            }
        });
    }

    @Override
    public void initTopView() {
        topView.setTitle(R.string.checkPassword);
        topView.showLeftIcon();
        topView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                CheckPasswordNumberActivity.this.finish();
            }
        });
    }

    private void checkPassword() {
        // Trimmed before sending, so leading or trailing spaces are not part of the password sent.
        String pwdStr = passwordEdit.getText().toString().trim();
        // Whitespace-only input ends here with no toast and no request.
        if (!TextUtils.isEmpty(pwdStr)) {
            EntityRequestCallback listener = new EntityRequestCallback(this,
                    CheckPwdEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    // The reply is read as CheckPwdEntity, whose data holds the token for the next
                    // step.
                    CheckPwdEntity base = (CheckPwdEntity) requestResult;
                    ToastUtil.showToast(base.msg);
                    // Without data no token exists and the screen stays open, though the message
                    // toast is still shown.
                    if (base.getData() != null) {
                        final String token = base.getData().getToken();
                        // Posting on passwordEdit runs the start on the UI thread a second later;
                        // token is final so the runnable can capture it.
                        passwordEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(CheckPasswordNumberActivity.this, ChangeBindPhoneActivity.class);
                                intent.putExtra("token", token);
                                startActivity(intent);
                            }
                        }, 1000);
                    }
                    // Returns false, unlike the rebind screen's callbacks, which return true;
                    // EntityRequestCallback decides what that value changes.
                    return false;
                }
            };
            // Only the trimmed password is sent in this request.
            UserInfoRequestManager.updatePasswordByPhone(this, pwdStr, listener);
        }
    }
}
