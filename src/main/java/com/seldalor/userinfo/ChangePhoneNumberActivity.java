/*
 * First screen of the phone rebinding flow. It shows the current number passed in the "mobile"
 * extra and, when the next button is pressed, opens the password check screen. The title bar's
 * left icon just finishes it. No data is passed forward.
 */
package com.seldalor.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;

/**
 * 解绑验证手机号码
 *
 */
public class ChangePhoneNumberActivity extends BaseActivity {
    private Button nextButton;
    private TextView phoneText;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewById(R.layout.activity_change_bing_phone_number);
        nextButton = (Button) findViewById(R.id.bt_set_phone_num);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        // The views must be found first, because setPhoneFromIntent writes into phoneText.
        setPhoneFromIntent(getIntent());
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // No extras are attached, so the password screen does not receive the number.
                Intent intent = new Intent(ChangePhoneNumberActivity.this, CheckPasswordNumberActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setPhoneFromIntent(Intent intent) {
        if (intent != null) {
            String phoneNum = intent.getStringExtra("mobile");
            // A missing extra or null intent leaves the layout's own text in place.
            if (phoneNum != null) {
                phoneText.setText(phoneNum);
            }
        }
    }

    @Override
    public void initTopView() {
        topView.setTitle(R.string.info_bindphone);
        topView.showLeftIcon();
        // The title bar gets the shared title background colour here; the left icon only closes
        // this screen.
        topView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                ChangePhoneNumberActivity.this.finish();
            }
        });
    }

}
