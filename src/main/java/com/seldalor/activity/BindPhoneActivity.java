/*
 * Lets the user bind a mobile number: one button requests a verification code for the typed
 * number, and the other submits the number and code together. The layout is inflated in initTitle
 * and placed into the base activity's content area, so initTitle must run before findByView, which
 * reads from that view. A successful send response starts a one-second countdown on the verify
 * button. The runnable, the handler and the shared temp counter drive that countdown. A successful
 * bind returns result code 123 and closes the screen.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BaseResponse;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.PreferenceUtils;
import unnamed.ToastUtil;
import unnamed.UserCenterModel;

@SuppressLint("ResourceAsColor")
public class BindPhoneActivity extends BaseContentActivity implements OnClickListener {

    EditText etCode;
    EditText etMobile;
    Button btBindPhone;
    Button btVerify;
    /**
     * Seconds left in the resend countdown. It is decremented before it is shown, so the first
     * tick shows 59. It is set back to 60 when the countdown ends, so the next send starts over.
     */
    private int temp = 60;
    private Handler mHandler = new Handler();
    /**
     * Each run reposts itself one second later until temp drops below 1. Traced from 60, the ticks
     * show 59 down to 1 with the button disabled. The sixtieth tick, about 60 seconds after the
     * send succeeded, re-enables the button with the retry label.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            temp--;
            if (temp < 1) {
                btVerify.setClickable(true);
                btVerify.setText(R.string.info_re_getverify_twice);
                btVerify.setEnabled(true);
                btVerify.setBackgroundResource(R.drawable.bt_bg_selector);
                mHandler.removeCallbacks(runnable);
                temp = 60;
            } else {
                btVerify.setEnabled(false);
                btVerify.setClickable(false);
                btVerify.setText(temp + getResources().getString(R.string.info_getverify_twice));
                btVerify.setBackgroundResource(R.drawable.bt_bg_defult_selector);
                mHandler.postDelayed(runnable, 1000);
            }
        }
    };

    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findByView, which looks up fields on the view inflated here.
        initTitle();

        findByView();
        setListener();
    }

    private void initTitle() {
        view = getLayoutInflater().inflate(R.layout.activity_bindphone, null);

        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.info_bindphone));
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

    protected void findByView() {

        etCode = (EditText) view.findViewById(R.id.etCode);
        etMobile = (EditText) view.findViewById(R.id.etMobile);

        btBindPhone = (Button) findViewById(R.id.btBindPhone);
        btVerify = (Button) findViewById(R.id.btVerify);
    }

    private void setListener() {
        btVerify.setOnClickListener(this);
        btBindPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard on every click before the switch, including the back icon.
        PreferenceUtils.hideKeyboard(this, view);
        switch (view.getId()) {
            case R.id.btVerify:
                // A code is only requested for a non-empty number. The countdown does not start
                // here but in sendCodeHandler, once the server answers.
                if (!"".equals(etMobile.getText().toString())) {
                    UserCenterModel uModel = new UserCenterModel(this);
                    uModel.sendVerifyCode(etMobile.getText().toString(), new sendCodeHandler());
                } else {
                    ToastUtil.show(this, getResources().getString(R.string.empty_mobile));
                }
                break;

            case R.id.btBindPhone:
                // Binding needs both a number and a code. The number is checked first, so if both
                // are empty only the mobile message is shown.
                if (etMobile.getText().toString().equals("")) {
                    ToastUtil.show(this, getResources().getString(R.string.empty_mobile));
                } else {
                    String verifyCode = etCode.getText().toString();
                    if (verifyCode.equals("")) {
                        ToastUtil.show(this, getResources().getString(R.string.empty_verification_code));
                    } else {
                        UserCenterModel uModel = new UserCenterModel(this);
                        uModel.bindPhone(etMobile.getText().toString(), verifyCode, new bindPhoneHandler());
                    }
                }
                break;
            case R.id.view_topbar_left_icon: {
                RemoveContentView();
                finish();
            }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the send-code response by showing the server's message and starting the countdown,
     * whose first tick comes one second later.
     */
    class sendCodeHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject object) {
            BaseResponse br = JsonUtil.fromJson(object.toString(), BaseResponse.class);
            ToastUtil.show(BindPhoneActivity.this, br.msg);
            mHandler.postDelayed(runnable, 1000);
        }
    }

    class bindPhoneHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject object) {
            BaseResponse br = JsonUtil.fromJson(object.toString(), BaseResponse.class);
            ToastUtil.show(BindPhoneActivity.this, br.msg);
            // Result code 123 tells the calling activity that the bind request succeeded.
            setResult(123);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are guarded by the same flag, so the "my_phone" page events stay
        // paired.
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPageStart("my_phone");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPageEnd("my_phone");
            MobclickAgent.onPause(this);
        }
    }
}
