/*
 * Changes the user's payment password after checking the form on the device. The old, new and
 * confirmation fields must all be non-empty, and the new entry must match the confirmation. Only
 * then does UserCenterModel send the change. Its success handler shows the server's message and
 * closes the screen.
 */
package com.seldalor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.lanvarex.activity.BaseContentActivity;

import org.json.JSONObject;

import unnamed.JsonResponseHandler;
import unnamed.UserCenterModel;
import unnamed.BaseResponse;
import unnamed.ToastUtil;
import unnamed.JsonUtil;

public class UpdatePayPwdActivity extends BaseContentActivity implements OnClickListener {

    EditText etPayPwd;
    EditText etNewPayPwd;
    EditText etRenNewPayPwd;
    Button btUpdatePayPwd;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        findByView();
        setListener();
    }

    private void initTitle() {
        // Inflates the form and puts it into the base activity's content area, before findByView
        // looks up its fields.
        view = this.getLayoutInflater().inflate(R.layout.activity_updatepaypwd, null);
        this.top_view.setVisibility(View.VISIBLE);
        this.top_view.setTitleTextview(getResources().getString(R.string.info_updatepaytitle));
        this.top_view.setBackIconEnable(true);
        this.top_view.setTitleTextviewEnable(true);
        this.top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        this.RemoveContentView();
        this.AddContentView(view);
        this.SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        this.top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        this.top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
    }

    protected void findByView() {
        etPayPwd = (EditText) findViewById(R.id.etPayPwd);
        etNewPayPwd = (EditText) findViewById(R.id.etNewPayPwd);
        etRenNewPayPwd = (EditText) findViewById(R.id.etRenNewPayPwd);
        btUpdatePayPwd = (Button) findViewById(R.id.btUpdatePayPwd);
    }

    private void setListener() {
        btUpdatePayPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order, and only the first failing one shows a toast: old password
        // empty, new empty, confirmation empty, then new and confirmation differ.
        switch (v.getId()) {
            case R.id.btUpdatePayPwd:
                String oldpayPwd = etPayPwd.getText().toString();
                String newPayPwd = etNewPayPwd.getText().toString();
                String reNewPayPwd = etRenNewPayPwd.getText().toString();
                if (oldpayPwd.equals("")) {
                    ToastUtil.showToast(this, this.getString(R.string.hit_updatepaypwd));
                } else if (newPayPwd.equals("")) {
                    ToastUtil.showToast(this, this.getString(R.string.hit_updatenewpaypwd));
                } else if (reNewPayPwd.equals("")) {
                    ToastUtil.showToast(this, this.getString(R.string.hit_updaterepaypwd));

                } else if (!newPayPwd.equals(reNewPayPwd)) {
                    ToastUtil.showToast(this, this.getString(R.string.info_difpwd));
                } else {
                    UserCenterModel user = new UserCenterModel(this);
                    // The confirmation value is sent as the new password, which is safe because
                    // the branch above proves it equals the new entry. The old password is the
                    // second argument.
                    user.updatePayPwd(reNewPayPwd, oldpayPwd, new updatePwdHandler());
                }
                break;
            // If the top bar's back icon is routed to this listener, the content view is removed
            // and the screen closes.
            case R.id.view_topbar_left_icon:
                this.RemoveContentView();
                finish();
                break;

        }
    }

    /**
     * Only success is overridden, so a failed request leaves the screen open with whatever the
     * base handler does.
     */
    class updatePwdHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {

            // The reply is parsed into BaseResponse just to read its msg, which is shown as a
            // toast before the screen closes.
            BaseResponse base = JsonUtil.parse(result.toString(), BaseResponse.class);
            ToastUtil.showToast(UpdatePayPwdActivity.this, base.msg);
            UpdatePayPwdActivity.this.finish();
        }

    }
}
