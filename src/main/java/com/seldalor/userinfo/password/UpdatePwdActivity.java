/*
 * A screen for changing the login password, or for setting one the first time. onCreate builds the
 * title bar and content, binds the views and the submit listener, then creates a PasswordPresenter
 * and asks it to check the password state. The presenter drives the screen through the View2
 * callbacks, which show or hide the old-password field and a loading dialog. On submit, the
 * visibility of that field decides the call: updatePassword gets the old password along with the
 * new ones, and setPassword gets only the new ones.
 */
package com.seldalor.userinfo.password;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.PasswordContract;
import com.seldalor.activity.PasswordPresenter;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, PasswordContract.View2{

    Button submitButton;
    EditText oldPwdEdit;
    EditText newPwdEdit;
    EditText surePwdEdit;

    String oldPwd;
    String newPwd;

	private PasswordContract.Presenter presenter;
	private Dialog loadingDialog;

    @Override
	public void setPresenter(PasswordContract.Presenter presenter) {
		bindPresenter(presenter);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // Must run after initTitleBar, because the ids looked up here belong to the layout that
        // initTitleBar inflates and adds.
        bindViews();
        bindListeners();

		// Created and assigned here directly; a later setPresenter call would overwrite this
		// field.
		presenter = new PasswordPresenter(this);
        presenter.checkPasswordState();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        final View view = getLayoutInflater().inflate(R.layout.activity_updatepwd, null);

        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.update_pwd));
        topView.showLeftIcon();
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View view) {
            }

            @Override
            public void onMessageIconClick(View view) {

            }

            @Override
            public void onLeftIconClick(View view) {
                removeContentView();
                finish();
            }
        });

        setContentViewBgColor(getResources().getColor(R.color.activity_bg));

        removeContentView();
        addContentView(view);
    }

    private void bindViews() {
        submitButton = (Button) findViewById(R.id.btUpdatePwd);
        oldPwdEdit = (EditText) findViewById(R.id.etPwdOld);
        newPwdEdit = (EditText) findViewById(R.id.etPwdNew);
        surePwdEdit = (EditText) findViewById(R.id.etPwdSure);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btUpdatePwd:
                UIUtil.hideSoftInput(this, arg0);
                oldPwd = oldPwdEdit.getText().toString();
                newPwd = newPwdEdit.getText().toString();
                String surePwd = surePwdEdit.getText().toString();
				// isShown is true only while the field and all its ancestors are visible, so once
				// showSetPasswordView has hidden it the request becomes setPassword without an old
				// password. No checks on the three strings are done here; even empty texts are
				// passed on.
				if (oldPwdEdit.isShown()) {
					presenter.updatePassword(oldPwd,newPwd,surePwd);
				}else{
					presenter.setPassword(newPwd,surePwd);
				}
                break;

            default:
                break;
        }
    }

    @Override
    public String getPageName() {
            return "login_password";
        }

    @Override
    public void initTopView() {

    }

	@Override
	public void showUpdatePasswordView() {
		oldPwdEdit.setVisibility(View.VISIBLE);
	}

	@Override
	public void showSetPasswordView() {
		oldPwdEdit.setVisibility(View.GONE);

	}

	@Override
	public void showLoading() {
		// Built lazily and dropped again in hideLoading, so each show after a hide creates a new
		// sheet dialog. hideLoading with no dialog does nothing.
		if (loadingDialog == null) {
			loadingDialog = DialogFactory.createSheetDialog(this);
		}
		loadingDialog.show();
	}

	@Override
	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

	}

	public void bindPresenter(PasswordContract.Presenter presenter) {
		this.presenter = presenter;
	}
}
