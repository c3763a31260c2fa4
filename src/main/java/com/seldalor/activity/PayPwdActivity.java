/*
 * Shows the pay-password menu: which rows appear depends on the "RefundPassword" intent extra, and
 * each row opens its own activity. onCreate builds the title bar and swaps in the activity_paypwd
 * layout before findByView looks up the rows, so that order must hold. A result code of 123 from
 * the set-password screen is passed on to this activity's caller, and this activity then closes
 * too.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import unnamed.AppConfig;

public class PayPwdActivity extends BaseContentActivity implements OnClickListener {
    RelativeLayout rlUpdatePayPwd, rlSetPayPwd, rlForgetPayPwd;

    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();

        findByView();
        setListener();

    }

    private void initTitle() {
        view = getLayoutInflater().inflate(R.layout.activity_paypwd, null);
        top_view.setVisibility(View.VISIBLE);

        top_view.setTitleTextview(getResources().getString(R.string.info_tradepwd));

        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        RemoveContentView();
        AddContentView(view);

        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));

        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
    }

    protected void findByView() {

        // The extra must be present, since toLowerCase on a missing value throws
        // NullPointerException. "set" in any letter case shows the update and forget rows; any
        // other value shows only the set row.
        String RefundPassword = getIntent().getStringExtra("RefundPassword");
        rlUpdatePayPwd = (RelativeLayout) findViewById(R.id.rlUpdatePayPwd);
        rlSetPayPwd = (RelativeLayout) findViewById(R.id.rlSetPayPwd);
        rlForgetPayPwd = (RelativeLayout) findViewById(R.id.rlForgetPayPwd);

        if (RefundPassword.toLowerCase().equals("set")) {
            rlSetPayPwd.setVisibility(View.GONE);
            rlUpdatePayPwd.setVisibility(View.VISIBLE);
            rlForgetPayPwd.setVisibility(View.VISIBLE);
        } else {
            rlUpdatePayPwd.setVisibility(View.GONE);
            rlSetPayPwd.setVisibility(View.VISIBLE);
            rlForgetPayPwd.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        rlSetPayPwd.setOnClickListener(this);
        rlUpdatePayPwd.setOnClickListener(this);
        rlForgetPayPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSetPayPwd:
                Intent intentSetPwd = new Intent();
                intentSetPwd.setClass(this, SetPayPwdActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target to the front
                // and closes the activities above it. Only this entry is started for a result, so
                // only it can lead to the 123 path in onActivityResult.
                intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentSetPwd, 0);
                break;
            case R.id.rlUpdatePayPwd:
                Intent intentUpdatePwd = new Intent();
                intentUpdatePwd.setClass(this, UpdatePayPwdActivity.class);
                intentUpdatePwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentUpdatePwd);
                break;
            case R.id.rlForgetPayPwd:
                Intent intentForgetPwd = new Intent();
                intentForgetPwd.setClass(this, FindPayPwdByPhoneActivity.class);
                intentForgetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentForgetPwd);
                break;
            // The top bar's left icon is handled here as well: the content view is removed, then
            // the activity finishes.
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 123 with any request code is forwarded unchanged and this screen closes; any
        // other result leaves it open.
        if (123 == resultCode) {
            setResult(123);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ///umeng
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking runs only when AppConfig.isDebug is true; start and end use the
        // same page name, so each visit is paired.
        if (AppConfig.isDebug) {
            MobclickAgent.onPageStart("pay_password");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.isDebug) {
            MobclickAgent.onPageEnd("pay_password");
            MobclickAgent.onPause(this);
        }
    }
}
