/*
 * Lets the user request a password-reset code by phone number and, once the server accepts, moves
 * on to the screen that sets the new password. onCreate builds the page, finds the phone field and
 * send button, then attaches the click listener. A tap sends the request through LoginModel with a
 * reSetPwdHandler as the callback. The blSendCode flag is shared between the click handler and
 * that callback so that only one request is in flight at a time. Page views reach MobclickAgent
 * only when AppConfig.statisticsEnabled is on.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.LoginModel;
import unnamed.ToastUtil;

/**
 * 重置密码-短信方式
 */
@SuppressLint("ResourceAsColor")
public class FindPwdByPhoneActivity extends BaseContentActivity implements
        View.OnClickListener {

    View view;
    EditText etPhone;
    Button btSendCode;
    /**
     * True from the moment a reset-code request is sent until the handler's onFinish runs; while
     * it is true, taps on the send button do nothing.
     */
    boolean blSendCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initTitle inflates the page into view, findByView looks up controls
        // inside that view, and setListener needs btSendCode already found.
        initTitle();
        findByView();
        setListener();
    }

    private void initTitle() {
        view = getLayoutInflater().inflate(
                R.layout.activity_findpwdbyphone, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(
                R.string.info_findpwd));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        // The inflated page replaces whatever the base activity's content area held.
        RemoveContentView();
        AddContentView(view);
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
    }

    protected void findByView() {
        etPhone = (EditText) view.findViewById(R.id.etPhone);
        btSendCode = (Button) view.findViewById(R.id.btSendCode);
    }

    private void setListener() {
        btSendCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                this.finish();
                break;
            case R.id.btSendCode:
                if (!blSendCode) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
                    String phone = etPhone.getText().toString();
                    // Only an empty string is rejected. The method returns before the flag is set,
                    // so the user can fix the field and tap again; any other text, spaces
                    // included, is sent as is.
                    if (phone.equals("")) {
                        ToastUtil.show(this, getString(R.string.empty_mobile));
                        return;
                    }
                    LoginModel loginModel = new LoginModel(this);
                    loginModel.sendResetPwdCode(phone, new reSetPwdHandler());
                    // Set after the request is started and cleared again only in
                    // reSetPwdHandler.onFinish.
                    blSendCode = true;
                }
                break;
        }
    }

    class reSetPwdHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            Intent intent = new Intent();
            // The number is read again from the field when the response arrives and passed to
            // SetPwdActivity under the "phone" key.
            intent.putExtra("phone", etPhone.getText().toString());
            intent.setClass(FindPwdByPhoneActivity.this, SetPwdActivity.class);
            // CLEAR_TOP drops activities above an existing SetPwdActivity in the task instead of
            // stacking a second one; this screen then finishes itself.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success and failure alike, so the send button works again for another
            // attempt.
            blSendCode = false;
        }
    }

    /*
     * 页面统计分析
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.statisticsEnabled) {
            // 友盟统计
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.statisticsEnabled) {
            MobclickAgent.onPause(this);
        }
    }

}
