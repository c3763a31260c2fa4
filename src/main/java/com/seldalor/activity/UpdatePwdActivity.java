/*
 * Changes the login password. The old, new and confirmation fields are read and checked on the
 * device, then sent through UserCenterModel, and the screen closes once the server answers with
 * success. Debug builds also report this screen to Umeng under the page name "login_password".
 * onResume starts the page and onPause ends it.
 */
package com.seldalor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.UserCenterModel;
import unnamed.AppContext;
import unnamed.PreferenceUtils;
import unnamed.ToastUtil;

public class UpdatePwdActivity extends BaseContentActivity implements OnClickListener {

    Button btUpdatePwd;
    EditText etPwdOld, etPwdNew, etPwdSure;
    /**
     * Kept as fields because onClick fills them from the form each time submit is tapped. Only the
     * confirmation text stays local.
     */
    String oldPwd, newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ininTitle();
        findByView();
        setListener();
    }

    private void ininTitle() {
        // The layout must be added here, before findByView, or the field lookups would find
        // nothing.
        View view = this.getLayoutInflater().inflate(R.layout.activity_updatepwd, null);
        this.top_view.setVisibility(View.VISIBLE);
        this.top_view.setTitleTextview(getResources().getString(R.string.update_pwd));
        this.top_view.setBackIconEnable(true);
        this.top_view.setTitleTextviewEnable(true);
        this.top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        this.top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        this.SetContentViewBgColor(getResources().getColor(R.color.activity_bg));

        this.RemoveContentView();
        this.AddContentView(view);
    }

    private void findByView() {
        btUpdatePwd = (Button) findViewById(R.id.btUpdatePwd);
        etPwdOld = (EditText) findViewById(R.id.etPwdOld);
        etPwdNew = (EditText) findViewById(R.id.etPwdNew);
        etPwdSure = (EditText) findViewById(R.id.etPwdSure);
    }

    private void setListener() {
        btUpdatePwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btUpdatePwd:
                // The keyboard is hidden first, so it is gone whether validation shows a toast or
                // the request is sent.
                PreferenceUtils.hideKeyboard(this, v);
                // 点击修改

                oldPwd = etPwdOld.getText().toString();
                newPwd = etPwdNew.getText().toString();
                String surePwd = etPwdSure.getText().toString();
                // Only the first failing check shows a toast: old empty, new empty, confirmation
                // empty, then new and confirmation not matching. Whitespace-only input counts as
                // filled.
                if (oldPwd.equals("")) {
                    ToastUtil.showToast(this, getResources().getString(R.string.update_oldpwd));
                } else if (newPwd.equals("")) {
                    ToastUtil.showToast(this, getResources().getString(R.string.update_newpwd));
                } else if (surePwd.equals("")) {
                    ToastUtil.showToast(this, getResources().getString(R.string.update_surepwd));
                } else if (!newPwd.equals(surePwd)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.warn_password_unlike));
                } else {
                    UserCenterModel usercenterModel = new UserCenterModel(this);
                    // The new password goes first, the old one second.
                    usercenterModel.updatePwd(newPwd, oldPwd, new updatePwdHandler());
                }
                break;
            case R.id.view_topbar_left_icon:
                this.RemoveContentView();
                finish();
                break;

        }
    }

    /**
     * Only success is overridden, so on failure the screen stays open for another try.
     */
    class updatePwdHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            try {
                // The message is read straight from the reply's "msg" key. If the key is missing,
                // getString throws JSONException, the stack trace is printed, no toast appears,
                // and the screen still closes below.
                ToastUtil.showToast(AppContext.context, result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UpdatePwdActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start/end calls in onResume and onPause must stay paired under the same name
        // and flag, so Umeng sees matching start and end events.
        if (AppConfig.isDebug) {
            MobclickAgent.onPageStart("login_password");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.isDebug) {
            MobclickAgent.onPageEnd("login_password");
            MobclickAgent.onPause(this);
        }
    }

}
