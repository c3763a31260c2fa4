/*
 * Form for entering a password twice and submitting it through
 * UserInfoRequestManager.setRepeatPassword. onCreate inflates the layout, looks up the button and
 * both fields, then attaches the click handler, in that order. onClick checks the two fields
 * before submitLoginPwd sends the request. On success it shows the server message, finishes and
 * opens the user-info screen.
 */
package com.seldalor.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;

public class SetLoginPwdActivity extends BaseActivity implements View.OnClickListener {

    View contentView;

    Button setPwdButton;
    EditText payPwdEdit, repayPwdEdit;

    /**
     * initViews relies on initContentView having added the layout, and bindListeners relies on
     * initViews having found the button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        bindListeners();
    }

    private void initContentView() {
        contentView = getLayoutInflater().inflate(R.layout.activity_set_login_pwd, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.info_setpaypwd));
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
                finish();
            }
        });
        removeContentView();
        addContentView(contentView);
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
    }

    /**
     * Left empty because initContentView already configures the title bar.
     */
    @Override
    public void initTopView() {

    }

    @Override
    public String getPageName() {
        return "pay_password";
    }

    protected void initViews() {

        setPwdButton = (Button)findViewById(R.id.btSetPayPwd);
        payPwdEdit = (EditText)findViewById(R.id.etPayPwd);
        repayPwdEdit = (EditText)findViewById(R.id.etRepayPwd);

    }

    private void bindListeners() {
        setPwdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSetPayPwd:
                String payPwd = payPwdEdit.getText().toString();
                String payRePwd = repayPwdEdit.getText().toString();
                // Checks run in order and only the first failure shows a toast. Example: "abc" and
                // "" reports the missing confirmation; "abc" and "abd" reports the mismatch.
                if (payPwd.equals("")) {
                    ToastUtils.showToast(getString(R.string.hit_paypwd));
                } else if (payRePwd.equals("")) {
                    ToastUtils.showToast(getString(R.string.hit_repaypwd));
                } else if (!payPwd.equals(payRePwd)) {
                    ToastUtils.showToast(getString(R.string.info_difpwd));
                } else {
                    // By this point both entries are equal, so sending the confirmation is the
                    // same as sending the first entry.
                    submitLoginPwd(payRePwd);
                }
                break;
            default:
                break;
        }
    }

    private void submitLoginPwd(final String psw) {
        EntityRequestCallback listener = new EntityRequestCallback(this, BaseHaitaoEntity.class,
                true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                ToastUtils.showToast(base.msg);
                SetLoginPwdActivity.this.finish();
                // Uses the application context because this activity has just been asked to
                // finish, and the new screen should not depend on it.
                UserInfoRequestManager.openUserInfo(SetLoginPwdActivity.this.getApplicationContext());
                return false;
            }
        };
        UserInfoRequestManager.setRepeatPassword(getApplicationContext(),psw, listener);
    }
}
