/*
 * Shows the screen reached after a payment and decides where the user goes next. onCreate reads
 * the "size", "EscrowID" and "isKuajing" extras, then builds the title bar and content and binds
 * the views. It then asks the server, through LoginModel.getCustomInfo, whether the llSFZ row and
 * ivSFZ image should show; the same check runs again on every onResume. Each exit path (tvBuy, the
 * top bar back icon, the back key and the order jump) sends the "backtoRefreshOrder" broadcast
 * before finishing.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.newactivity.AddClearanceActivity;
import com.seldalor.entity.CustomInfoEntity;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.LoginModel;
import unnamed.JsonUtil;

public class PaycompleteActivity extends BaseContentActivity implements View.OnClickListener {

    private TextView tvMsg, tvBuy, tvOrder, tvMessage;
    private ImageView ivSFZ;
    private LinearLayout llSFZ;

    private String message = "";
    private String EscrowID;
    /**
     * Order count from the "size" extra; it is 0 when the extra is absent, and jump compares it
     * with 1.
     */
    private int size = 0;

    /**
     * The "N" default is replaced in onCreate by getStringExtra, which yields null when the caller
     * sent no "isKuajing" extra.
     */
    private String isKuajing = "N";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        size = this.getIntent().getIntExtra("size", 0);
        EscrowID = getIntent().getStringExtra("EscrowID");
        isKuajing = getIntent().getStringExtra("isKuajing");
        // initTitle must run before initView, because the findViewById calls only find views once
        // AddContentView has attached the inflated layout.
        initTitle();
        initView();
        checkCustomInfo();
    }

    private void checkCustomInfo() {
        LoginModel loginModel = new LoginModel(this);
        loginModel.getCustomInfo(EscrowID, new JsonResponseHandler() {
            @Override
            public void onLoadSuccess(JSONObject result) {
                CustomInfoEntity customInfoEntity = (CustomInfoEntity) JsonUtil.fromJson(result.toString(), CustomInfoEntity.class);
                // Literal strings are compared by calling equals on the constant, so a null field
                // does not throw. The row shows only for IsNeedCustom "true" with HasCustom
                // "false"; for example "true" with "true", or "true" with null, hides it.
                if ("true".equals(customInfoEntity.getData().getIsNeedCustom())) {
                    if ("false".equals(customInfoEntity.getData().getHasCustom())) {
                        llSFZ.setVisibility(View.VISIBLE);
                        ivSFZ.setVisibility(View.VISIBLE);
                    } else {
                        llSFZ.setVisibility(View.GONE);
                        ivSFZ.setVisibility(View.GONE);
                    }
                } else {
                    llSFZ.setVisibility(View.GONE);
                    ivSFZ.setVisibility(View.GONE);
                }
            }
        });
    }


    private void initTitle() {
        // The layout is inflated without a parent and is attached further down by AddContentView.
        View view = getLayoutInflater().inflate(R.layout.activity_pay_complete, null);

        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getString(R.string.pay_sucess));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));

        SetContentViewBgColor(getResources().getColor(R.color.login_bg));
        // Any earlier content is cleared so that the inflated layout is the only child.
        RemoveContentView();
        AddContentView(view);
        // These colors replace the haitao_red background set above, so the title_bg color is the
        // one shown.
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        top_view.setBackIconEnable(true);
    }

    private void initView() {
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        llSFZ = (LinearLayout) findViewById(R.id.llSFZ);
        ivSFZ = (ImageView) findViewById(R.id.ivSFZ);
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        tvOrder = (TextView) findViewById(R.id.tvOrder);
        ivSFZ.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSFZ:
                Intent intent = new Intent();
                intent.setClass(this, AddClearanceActivity.class);
                // If AddClearanceActivity is already in the task, the activities above it are
                // cleared and that instance is brought forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.tvBuy:
                RemoveContentView();
                Intent intent2 = new Intent();
                intent2.setAction("backtoRefreshOrder");
                sendBroadcast(intent2);
                finish();
                break;
            // Behaves exactly like tvBuy: the order lists are told to refresh, and then this
            // screen closes.
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                Intent intent3 = new Intent();
                intent3.setAction("backtoRefreshOrder");
                sendBroadcast(intent3);
                finish();
                break;
            case R.id.tvOrder:
                jump(0);
                break;
        }
    }


    /**
     * With more than one order it opens OrderListActivity at the given tab index; otherwise it
     * opens OrderDetialActivity for EscrowID. For example, size 3 goes to the list, while size 1
     * or 0 goes to the detail.
     */
    private void jump(int index) {
        if (size > 1) {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("index", index);
            startActivity(intent);
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            sendBroadcast(intentRefresh);
            finish();
        } else {
            Intent intent = new Intent(this, OrderDetialActivity.class);
            intent.putExtra("EscrowID", EscrowID);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            // Only the single-order broadcast carries the EscrowID extra.
            intentRefresh.putExtra("EscrowID", EscrowID);
            sendBroadcast(intentRefresh);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the refresh broadcast and finishes, and the event is still passed on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent2 = new Intent();
            intent2.setAction("backtoRefreshOrder");
            sendBroadcast(intent2);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics calls happen only when the flag is set; the "successful_payment" page start
        // here is matched by the page end in onPause.
        if (AppConfig.ANALYTICS_ENABLED) {
            MobclickAgent.onPageStart("successful_payment");
            MobclickAgent.onResume(this);
        }

        // Repeating the check here hides the row once the user comes back from
        // AddClearanceActivity with the information entered.
        checkCustomInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.ANALYTICS_ENABLED) {
            MobclickAgent.onPageEnd("successful_payment");
            MobclickAgent.onPause(this);
        }
    }

}
