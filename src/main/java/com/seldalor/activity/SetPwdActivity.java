/*
 * Resets a login password with a verification code sent for the phone number passed in the "phone"
 * extra. A one-second countdown driven by mHandler and runnable keeps the resend button disabled
 * for 60 ticks; it starts as soon as the views are found and starts again each time the server
 * confirms a resend. The form sends phone, code and new password through LoginModel, and the
 * success handler shows the server message and closes the screen. Analytics sessions are opened
 * and closed in onResume and onPause when AppConfig turns them on.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BaseResponse;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.LoginModel;
import unnamed.PreferenceUtils;
import unnamed.ToastUtil;

@SuppressLint("ResourceAsColor")
public class SetPwdActivity extends BaseContentActivity implements View.OnClickListener {
    Button btSetPwd;
    Button btVerify;
    EditText etCode;
    EditText etPwd;
    String phone;

    TextView tvPhone;
    View view;
    /**
     * Seconds left on the resend countdown; it goes down by one per tick and is put back to 60
     * when it runs out, so the next countdown starts full.
     */
    private int temp = 60;
    private Handler mHandler = new Handler();
    /**
     * Each run posts itself again after 1000 ms until the count drops below 1; starting from 60
     * the first tick shows 59, and the 60th tick, about a minute after the first post, makes the
     * button clickable again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 如果不做判断，倒计时会出现负数的情况
            temp--;
            if (temp < 1) {
                btVerify.setClickable(true);
                btVerify.setText(R.string.info_re_getverify_twice);
                btVerify.setEnabled(true);
                btVerify.setBackgroundResource(R.drawable.bt_bg_selector);
                // Drops any other pending post of this runnable so no extra tick follows the
                // reset.
                mHandler.removeCallbacks(runnable);
                temp = 60;
            } else {
                btVerify.setEnabled(false);
                btVerify.setClickable(false);
                // The remaining seconds go in front of the resource text, so 42 seconds shows as
                // "42" followed by that string.
                btVerify.setText(temp + getResources().getString(R.string.info_getverify_twice));
                btVerify.setBackgroundResource(R.drawable.bt_bg_defult_selector);
                mHandler.postDelayed(runnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        findView();
        setListener();
    }

    private void initTitle() {
        view = getLayoutInflater().inflate(R.layout.activity_setpwd, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.info_findpwd));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        RemoveContentView();
        AddContentView(view);
    }

    private void findView() {
        // Read before the views are filled because tvPhone shows it and both server calls use it;
        // the resend branch calls equals on it, so the Intent has to supply it.
        phone = getIntent().getStringExtra("phone");
        tvPhone = (TextView)findViewById(R.id.tvPhone);
        etCode = (EditText)findViewById(R.id.etCode);
        etPwd = (EditText)findViewById(R.id.etPwd);
        // These two are looked up on the inflated view rather than the activity; both work once
        // initTitle has added the view.
        btSetPwd = (Button)view.findViewById(R.id.btSetPwd);
        btVerify = (Button)view.findViewById(R.id.btVerify);
        tvPhone.setText(phone);
        btVerify.setEnabled(false);
        btVerify.setClickable(false);
        // The countdown starts at once, so the resend button stays locked for the first minute
        // after arriving.
        mHandler.postDelayed(runnable, 1000);
    }

    private void setListener() {
        btSetPwd.setOnClickListener(this);
        btVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any branch runs, so every click handled here closes it.
        PreferenceUtils.hideSoftInput(this, v);
        switch (v.getId()) {
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
            case R.id.btVerify:
                // An empty phone skips the request with no message to the user.
                if (!phone.equals("")) {
                    LoginModel login = new LoginModel(this);
                    // The countdown is not restarted here but in sendCodeHandler, so it only runs
                    // again after the server answers successfully.
                    login.sendVerifyCode(phone, new sendCodeHandler());
                }
                break;
            case R.id.btSetPwd:
                String code = etCode.getText().toString();
                String pwd = etPwd.getText().toString();
                // Only emptiness is checked locally; whether the code and password are valid is
                // left to the server.
                if (code.equals("")) {
                    ToastUtil.show(this, getResources().getString(R.string.empty_verification_code));
                    return;
                }

                if (pwd.equals("")) {
                    ToastUtil.show(this, getResources().getString(R.string.empty_userpwd));
                    return;
                }

                LoginModel loginModel = new LoginModel(this);
                loginModel.resetPassword(phone, code, pwd, new setPwdHandler());

                break;
            default:
                break;
        }
    }

    class sendCodeHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            BaseResponse base = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(SetPwdActivity.this, base.msg);
            // Starts the tick loop again; temp was reset to 60 when the last countdown ended, so
            // the button locks for a full minute.
            mHandler.postDelayed(runnable, 1000);
        }
    }

    class setPwdHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            BaseResponse base = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(SetPwdActivity.this, base.msg);
            SetPwdActivity.this.finish();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent is called only when AppConfig.umengEnabled is set, and onPause makes
        // the same check, so every resume is paired with a pause.
        if (AppConfig.umengEnabled) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (AppConfig.umengEnabled) {
            MobclickAgent.onPause(this);
        }
    }

}
