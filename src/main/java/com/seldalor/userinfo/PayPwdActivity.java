/*
 * Hub screen for the trade (pay) password. It reads the "RefundPassword" intent extra and shows
 * the "set" row, or the "update" and "forget" rows, accordingly. Each row starts its own activity,
 * but only the set-password screen is started for a result. When that screen returns RESULT_OK,
 * onActivityResult passes RESULT_OK on to this screen's caller and finishes.
 */
package com.seldalor.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.psw.FindPayPwdByPhoneActivity;

public class PayPwdActivity extends BaseActivity implements View.OnClickListener {

    View contentView;

    RelativeLayout setPwdLayout, updatePwdLayout, forgetPwdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be in the content area before initViews looks rows up
        // with findViewById, and the rows must be found before bindListeners attaches clicks.
        initContentView();
        initViews();
        bindListeners();
    }

    private void initContentView() {
        contentView = getLayoutInflater().inflate(R.layout.activity_paypwd, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.info_tradepwd));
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

    protected void initViews() {

        // Callers must supply this extra. getStringExtra returns null when it is absent, and the
        // toLowerCase call below would then throw a NullPointerException.
        String payPwdStatus = getIntent()
                .getStringExtra("RefundPassword");


        updatePwdLayout = (RelativeLayout)findViewById(R.id.rlUpdatePayPwd);
        setPwdLayout = (RelativeLayout)findViewById(R.id.rlSetPayPwd);
        forgetPwdLayout = (RelativeLayout)findViewById(R.id.rlForgetPayPwd);

        // The match ignores case: "SET" or "Set" shows update and forget. Any other value, for
        // example "unset" or an empty string, shows only the set row.
        if (payPwdStatus.toLowerCase().equals("set")){
            setPwdLayout.setVisibility(View.GONE);
            updatePwdLayout.setVisibility(View.VISIBLE);
            forgetPwdLayout.setVisibility(View.VISIBLE);
        }else{
            updatePwdLayout.setVisibility(View.GONE);
            setPwdLayout.setVisibility(View.VISIBLE);
            forgetPwdLayout.setVisibility(View.GONE);
        }

    }

    private void bindListeners() {
        setPwdLayout.setOnClickListener(this);
        updatePwdLayout.setOnClickListener(this);
        forgetPwdLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSetPayPwd: {
                Intent intentSetPwd = new Intent();
                intentSetPwd.setClass(this,SetPayPwdActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing
                // instance of the target in the task and bring that instance forward, instead of
                // stacking a new one.
                intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code 0 is not checked in onActivityResult. Any RESULT_OK that
                // reaches this screen closes it.
                startActivityForResult(intentSetPwd,0);
            }
                break;
            case R.id.rlUpdatePayPwd :{
                Intent intentUpdatePwd = new Intent();
                intentUpdatePwd.setClass(this, UpdatePayPwdActivity.class);
                intentUpdatePwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentUpdatePwd);
            }
                break;
            case R.id.rlForgetPayPwd:{
                Intent intentForgetPwd = new Intent();
                intentForgetPwd.setClass(this, FindPayPwdByPhoneActivity.class);
                intentForgetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentForgetPwd);
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding RESULT_OK closes the hub after a password is set, since its rows reflect the
        // earlier state. The result also reaches whoever opened this screen.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageName() {
        return PayPwdActivity.class.getSimpleName();
    }
}
