/*
 * Lets a signed-in user change the password by entering the old password and the new one twice.
 * The click handler checks the three fields, then sends the new and old passwords to the update
 * endpoint. On success it shows the server message and closes the screen. onCreate must call
 * initTitle before bindViews, because the views are looked up through the activity only after the
 * layout has been added.
 */
package com.seldalor.userinfo;

import android.os.Bundle;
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

public class UpdatePwdActivity extends BaseContentActivity implements View.OnClickListener{
    EditText oldPwdEditText;
    EditText newPwdEditText;
    EditText surePwdEditText;
    Button updatePwdButton;
    String oldPwd;
    String newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        bindViews();
        setListeners();
    }

    private void initTitle(){
        View view = getLayoutInflater().inflate(R.layout.activity_updatepwd, null);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getResources().getString(R.string.update_pwd));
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
        addContentView(view);
    }

    private void bindViews(){
        // These lookups succeed only because initTitle has already attached the inflated layout
        // with addContentView.
        updatePwdButton = (Button) findViewById(R.id.btUpdatePwd);
        oldPwdEditText = (EditText) findViewById(R.id.etPwdOld);
        newPwdEditText = (EditText) findViewById(R.id.etPwdNew);
        surePwdEditText = (EditText) findViewById(R.id.etPwdSure);
    }

    private void setListeners(){
        updatePwdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btUpdatePwd:
                // Fields are checked in the order old, new, confirm. Each uses equals(""), so a
                // value made only of spaces passes. Only the first failing check shows a toast.
                UIUtil.hideSoftInput(this, v);
                oldPwd = oldPwdEditText.getText().toString();
                newPwd = newPwdEditText.getText().toString();
                String surePwd = surePwdEditText.getText().toString();
                if (oldPwd.equals("")) {
                    ToastUtil.show(getString(R.string.update_oldpwd));
                    return;
                }
                if (newPwd.equals("")) {
                    ToastUtil.show(getString(R.string.update_newpwd));
                    return;
                }
                if (surePwd.equals("")) {
                    ToastUtil.show(getString(R.string.update_surepwd));
                    return;
                }
                // The match check runs only after all three fields are non-empty. For example,
                // "abc1" and "abc2" stop here with the mismatch toast.
                if (!newPwd.equals(surePwd)) {
                    ToastUtil.show(getString(R.string.warn_password_unlike));
                    return;
                }
                // The new password comes first, matching the requestUpdatePwd signature.
                requestUpdatePwd(newPwd, oldPwd);
                break;
            default:
                break;
        }
    }

    private void requestUpdatePwd(String newPsd, String oldPsd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("new_password", newPsd);
        params.put("old_password", oldPsd);
        // The request is sent with new_password and old_password. The screen closes only from the
        // success callback, so on failure the entered values stay on screen.
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.updatePwdUrl, params,
                new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                        ToastUtil.show(base.msg);
                        UpdatePwdActivity.this.finish();
                        return false;
                    }
                });
    }
    @Override
    public String getPageName() {
        // A fixed page name is reported for this screen rather than the class name.
        return "login_password";
    }
}
