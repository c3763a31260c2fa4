/*
 * Second step of mobile registration, where the user enters the SMS code and a password for the
 * number passed in the "phone" extra. A resend countdown starts as soon as the screen opens, and
 * the verify button requests a new code and restarts it. Registering sends the encoded password
 * and the code through UserInfoRequestManager. The activity is subscribed to EventBus from
 * onCreate to onDestroy: a RegEntityEvent triggers a login with the same phone and password, and
 * the following LoginResultEvent opens the main entry screen and posts RegisterCompleteEvent.
 */
package com.seldalor.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.LoginResultEvent;
import com.seldalor.activity.PasswordEncoder;
import com.seldalor.activity.R;
import com.seldalor.activity.RegEntityEvent;
import com.seldalor.activity.RegisterCompleteEvent;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.activity.UserManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.RegData;
import com.seldalor.entry.MainEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RegActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG=RegActivity.class.getSimpleName();
    View contentView;
    EditText codeInput,pwdInput;
    Button verifyButton;
    Button registerButton;
    TextView phoneText;
    String phone;
    /**
     * Seconds left before a code can be requested again; decremented once per tick and reset to 60
     * when the countdown ends.
     */
    private int secondsLeft = 60;
    private Handler handler = new Handler();
    /**
     * Runs once per second on the main-thread handler. Starting at 60, the first tick shows 59 and
     * the 59th tick shows 1; the 60th tick drops the value to 0, re-enables the button with the
     * resend text and stops rescheduling, so the wait lasts about 60 seconds.
     */
    private Runnable countdownTask= new Runnable() {
        @Override
        public void run() {
            RegActivity.this.secondsLeft--;
            if (RegActivity.this.secondsLeft < 1 ) {
                RegActivity.this.verifyButton.setClickable(true);
                RegActivity.this.verifyButton.setText(R.string.info_re_getverify_twice);
                RegActivity.this.verifyButton.setEnabled(true);
                // Removes any other pending copy of this task so the finished countdown does not
                // tick again.
                RegActivity.this.handler.removeCallbacks(RegActivity.this.countdownTask);
                RegActivity.this.secondsLeft = 60;
            } else {
                RegActivity.this.verifyButton.setEnabled(false);
                RegActivity.this.verifyButton.setClickable(false);
                RegActivity.this.verifyButton.setText(RegActivity.this.secondsLeft +RegActivity.this.getResources().getString(R.string.info_getverify_twice));
                RegActivity.this.handler.postDelayed(RegActivity.this.countdownTask,1000);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentView();
        initData();
        bindListeners();
        // Registers the onEventMainThread handlers below, which drive the login after
        // registration; onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }
    private void initContentView()
    {
        contentView = getLayoutInflater().inflate(R.layout.activity_reg, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.verify_mobile));
        topView.showLeftIcon();
        topView.setBottomSpliteLineVisiable(true);
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener()
        {
            public void onRightIconClick(View view)
            {

            }

            public void onMessageIconClick(View view)
            {

            }

            public void onLeftIconClick(View view)
            {
                RegActivity.this.removeContentView();
                RegActivity.this.finish();
            }
        });
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        removeContentView();
        addContentView(contentView);
    }
    protected void initData() {
        phone = getIntent().getStringExtra("phone");
        codeInput = (EditText) contentView.findViewById(R.id.etCode);
        pwdInput = (EditText) contentView.findViewById(R.id.etPwd);
        phoneText = (TextView) contentView.findViewById(R.id.tvPhone);
        registerButton = (Button)findViewById(R.id.btReg);
        verifyButton = (Button)findViewById(R.id.btVerify);
        phoneText.setText(phone);
        // The previous screen has already requested a code, so the verify button starts locked and
        // the countdown begins right away.
        verifyButton.setEnabled(false);
        verifyButton.setClickable(false);
        handler.postDelayed(countdownTask, 1000);
    }
    private void bindListeners()
    {
        registerButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "sign_up";
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, including clicks that then fail validation.
        UIUtil.hideSoftInput(this, v);
        switch (v.getId()) {
            case R.id.btVerify:
                // No request is made when the phone extra is null or empty; a successful request
                // restarts the countdown, which locks the button again.
                if(!TextUtils.isEmpty(phone)){
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile",phone);
                    RequestManager.getRequest(this.getApplicationContext()).startRequest(ApiEndpoints.getRegisterMobileCodeUrl(), params, new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            BaseHaitaoEntity base  = (BaseHaitaoEntity) requestResult;
                            ToastUtil.showToast(base.msg);
                            handler.postDelayed(countdownTask, 1000);
                            return false;
                        }
                    });
                }
                break;
            case R.id.btReg:
                String code = codeInput.getText().toString();
                String pwd = pwdInput.getText().toString();
                // The code is checked before the password, so with both empty only the code
                // message is shown.
                if(TextUtils.isEmpty(code)){
                    ToastUtil.showToast(getString(R.string.empty_verification_code));
                    return;
                }
                if(TextUtils.isEmpty(pwd)){
                    ToastUtil.showToast(getString(R.string.empty_userpwd));
                    return;
                }
                registerAccount(pwd,code);
                // Logged once the registration call has been started, whether or not it later
                // succeeds.
                AnalyticsHelper.onEventLegacy(this, "user", "sign_up_register");
                break;
        }
    }
    private void registerAccount(String pwd,String code){
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile",phone);
            // Only the encoded password is sent for registration; getBytes uses the platform
            // default charset.
            params.put("password",PasswordEncoder.encode(pwd.getBytes()));
            params.put("code",code);
            UserInfoRequestManager.registerByMobileCode(this, params);
        } catch (Exception e) {
            DebugLog.d(TAG,"",e);
        }
    }
    private void loginAfterRegister() {
        // Logs in with the raw text still in the password field, so the field must keep its value
        // between registering and this call.
        UserInfoRequestManager.loginWithPassword(this, phone, pwdInput.getText().toString());
    }
    /**
     * Delivered on the main thread by EventBus. The welcome flag defaults to false when the event,
     * its entity or its data is null, and login is attempted in every case.
     */
    public void onEventMainThread(RegEntityEvent event) {
        if(event != null&&event.entity != null){
            RegData regData=event.entity.getData();
            boolean showWelcome = regData == null ? false : regData.getIsWelcome();
            UserManager.getInstance().setWelcomeShown(showWelcome);
        }
        loginAfterRegister();
    }
    public void onEventMainThread(LoginResultEvent event) {
        if (event != null) {
            // Dereferences the entity and its data without a null check; afterLogin gets the
            // member ID and phone before the main screen opens.
            String memberID = event.entity.getData().getMemberID();
            UserInfoRequestManager.afterLogin(this, memberID, phone);
            Intent intent = new Intent();
            intent.setClass(this,MainEntryActivity.class);
            // CLEAR_TOP removes the activities above an existing MainEntryActivity in the task
            // instead of stacking a new copy on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Tells other EventBus subscribers that registration and login have finished, then
            // this screen closes.
            EventBus.getDefault().post(new RegisterCompleteEvent());
            finish();
        }
    }
    @Override
    public void initTopView() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
