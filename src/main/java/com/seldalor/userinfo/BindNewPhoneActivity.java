/*
 * Binding screen for a mobile number: the user types a number, asks the server for a verification
 * code, and then submits the number with that code. onCreate builds the title bar and content,
 * finds the inputs and points both buttons at onClick. onClick rejects empty fields and otherwise
 * calls sendVerifyCode or bindPhone. A successful code request starts countdownRunnable on the
 * shared handler, which locks the code button for a 60 second countdown. A successful bind sets
 * result code 123 for the caller and closes the screen.
 */
package com.seldalor.userinfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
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

@SuppressLint("ResourceAsColor")
public class BindNewPhoneActivity extends BaseContentActivity implements View.OnClickListener {
    EditText etMobile, etVerifyCode;
    Button btBindPhone, btVerify;
    View contentView;
    /**
     * Seconds left before the code button unlocks. It counts down from 60 and is set back to 60
     * when a countdown ends, so each later request gets a full countdown.
     */
    private int countdownSeconds = 60;
    /**
     * A no-argument Handler posts to the thread that created the activity, normally the main
     * thread, so countdownRunnable can change the button directly.
     */
    private Handler handler = new Handler();
    // Ticks once per second until the verify button can be used again
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // Trace: the first tick comes one second after a code was sent. It turns 60 into 59,
            // and the button shows 59 followed by the suffix string. Ticks go on down to 1, and
            // the tick that reaches 0 restores the button, so it stays locked for about 60
            // seconds.
            countdownSeconds--;
            if (countdownSeconds < 1) {
                btVerify.setClickable(true);
                btVerify.setText(R.string.info_re_getverify_twice);
                btVerify.setEnabled(true);
                btVerify.setBackgroundResource(R.drawable.bt_bg_selector);
                // Drops any queued tick so the countdown stops here. The counter is then reset for
                // the next code request.
                handler.removeCallbacks(countdownRunnable);
                countdownSeconds = 60;
            } else {
                btVerify.setEnabled(false);
                btVerify.setClickable(false);
                btVerify.setText(countdownSeconds + getResources().getString(R.string.info_getverify_twice));
                btVerify.setBackgroundResource(R.drawable.bt_bg_defult_selector);
                // Queues the next tick one second ahead; the chain stops only through the branch
                // above.
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. initTitleAndView inflates and attaches contentView, initTitle searches it
        // for the views, and setListeners needs the buttons that initTitle found.
        initTitleAndView();
        initTitle();
        setListeners();
    }

    private void initTitleAndView() {
        // Inflated with no parent; it is attached only by addContentView at the end of this
        // method, after clearContent has emptied the content area.
        contentView = getLayoutInflater().inflate(R.layout.activity_bindphone, null);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getResources().getString(R.string.info_bindphone));
        titleBar.showLeftIcon();
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View view) {

            }

            @Override
            public void onMessageIconClick(View view) {

            }

            @Override
            public void onLeftIconClick(View view) {
                // The back icon empties the content area before finishing the activity.
                clearContent();
                finish();
            }
        });
        setContentBackground(getResources().getColor(R.color.activity_bg));
        clearContent();
        addContentView(contentView);
    }

    protected void initTitle() {

        // The text fields are found inside contentView, but the buttons are looked up through the
        // activity. That lookup works only because contentView has already been added.
        etVerifyCode = (EditText) contentView.findViewById(R.id.etCode);
        etMobile = (EditText) contentView.findViewById(R.id.etMobile);
        btBindPhone = (Button) findViewById(R.id.btBindPhone);
        btVerify = (Button) findViewById(R.id.btVerify);

    }

    private void setListeners() {
        btVerify.setOnClickListener(this);
        btBindPhone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click, before any field is checked.
        UIUtil.hideSoftInput(this, v);
        switch (v.getId()) {
            case R.id.btVerify:
                // Only an exactly empty number is rejected; whitespace and number format are not
                // checked locally.
                if (!"".equals(etMobile.getText().toString())) {
                    sendVerifyCode(etMobile.getText().toString());
                } else {
                    ToastUtil.showToast(R.string.empty_mobile);
                }
                break;
            case R.id.btBindPhone:
                // Binding needs both a number and a code. The number is checked first, so if both
                // are empty only the missing-number toast is shown.
                if (etMobile.getText().toString().equals("")) {
                    ToastUtil.showToast(R.string.empty_mobile);
                } else {
                    String verifyCode = etVerifyCode.getText().toString();
                    if (verifyCode.equals("")) {
                        ToastUtil.showToast(R.string.empty_verification_code);
                    } else {
                        bindPhone(etMobile.getText().toString(), verifyCode);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the number and code to the bind endpoint. On success it shows the server's message,
     * returns result code 123 to the starting activity and closes this screen.
     */
    private void bindPhone(String mobile, String verifyCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", verifyCode);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getBindMobileUrl(), params,
                new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        BaseHaitaoEntity haitaoEntity = (BaseHaitaoEntity) requestResult;
                        ToastUtil.showToast(haitaoEntity.msg);
                        BindNewPhoneActivity.this.setResult(123);
                        BindNewPhoneActivity.this.finish();
                        return true;
                    }
                });
    }

    /**
     * Asks the server to send a code to the number. The countdown starts only after the server
     * reports success, and its first tick is one second later, so the button stays usable until
     * then.
     */
    private void sendVerifyCode(String mobile) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getSendNewMobileCodeUrl(), params,
                new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        BaseHaitaoEntity haitaoEntity = (BaseHaitaoEntity) requestResult;
                        ToastUtil.showToast(haitaoEntity.msg);
                        handler.postDelayed(countdownRunnable, 1000);
                        return true;
                    }
                });
    }

    @Override
    public String getPageName() {
        return "my_phone";
    }
}
