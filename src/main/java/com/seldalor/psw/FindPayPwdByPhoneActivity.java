/*
 * First step of payment-password recovery: takes a phone number, checks it through
 * UserInfoRequestManager.checkMobile, and on success opens FindPayActivity for a result, passing
 * that number. When FindPayActivity reports RESULT_OK, onActivityResult finishes this screen too,
 * so a completed reset closes both pages. Backing out of FindPayActivity leaves this page open.
 * The requesting flag gates the Next button and is cleared after the request is sent and in both
 * callbacks.
 */
package com.seldalor.psw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;

public class FindPayPwdByPhoneActivity extends BaseActivity implements View.OnClickListener {
    EditText phoneInput;
    Button nextButton;
    View contentView;
    /**
     * Clicks on Next are ignored while this is true.
     */
    boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        findViews();
        setListeners();
    }

    private void initContentView() {
        contentView = getLayoutInflater().inflate(
                R.layout.activity_findpaypwdbyphone, null);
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
                removeContentView();
                FindPayPwdByPhoneActivity.this.finish();
            }
        });
        removeContentView();
        addContentView(contentView);
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
    }

    protected void findViews() {
        // Looked up on the activity, which works because initContentView has already added
        // contentView.
        nextButton = (Button) findViewById(R.id.btNext);
        phoneInput = (EditText) findViewById(R.id.etPhone);
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btNext:
                if (!requesting) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden on every accepted click, whether or not the number
                    // turns out to be empty.
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                    final String phone = phoneInput.getText().toString();
                    // Only the empty string is rejected here; any other text, including spaces, is
                    // sent to the server.
                    if (phone.equals("")) {
                        ToastUtil.showToast(R.string.empty_mobile);
                    } else {
                        //手机号验证
                        requestPhoneVerify(phone);
                        requesting = false;
                    }
                }
                break;
        }
    }

    private void requestPhoneVerify(String mobile) {
        EntityRequestCallback listener = new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                //成功提示
                ToastUtil.showToast(base.msg);
                Intent intentPayPwd = new Intent();
                intentPayPwd.setClass(FindPayPwdByPhoneActivity.this, FindPayActivity.class);
                // The number is read from the field again when the reply arrives instead of using
                // the value that was sent, so it carries whatever the field holds at that moment.
                intentPayPwd.putExtra("mobile", phoneInput.getText().toString());
                intentPayPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 is not checked in onActivityResult; only the result code decides
                // whether this screen closes.
                startActivityForResult(intentPayPwd, 0);
                requesting = false;
                return true;
            }

            @Override
            public void onError(int errorCode, String des) {
                // Keeps the base error handling and also clears requesting so Next is accepted
                // again.
                super.onError(errorCode, des);
                requesting = false;
            }
        };
        UserInfoRequestManager.checkMobile(this, mobile, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as when FindPayActivity is closed with its back arrow, keeps
        // this screen open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        return FindPayPwdByPhoneActivity.class.getSimpleName();
    }

    @Override
    public void initTopView() {
    }
}
