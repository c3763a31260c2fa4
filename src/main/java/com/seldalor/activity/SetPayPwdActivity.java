/*
 * Lets the user choose a payment password by typing it twice, checks the two entries locally, then
 * sends it to the server through UserCenterModel. onCreate has to run its steps in order:
 * initTitle swaps the inflated layout into the base content area, findByView then finds the inputs
 * inside it, and setListener wires the submit button. The nested handler gets the server reply,
 * shows its message, returns result code 123 to the caller and closes the screen.
 */
package com.seldalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvarex.activity.BaseContentActivity;

import org.json.JSONObject;

import unnamed.BaseResponse;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.ToastUtil;
import unnamed.UserCenterModel;

public class SetPayPwdActivity extends BaseContentActivity implements View.OnClickListener {
    Button btSetPayPwd;
    EditText etPayPwd;
    EditText etRepayPwd;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        findByView();
        setListener();
    }

    private void initTitle() {
        // Inflated without a parent, so it only becomes part of the screen after AddContentView
        // below; findByView depends on that, since it searches the activity rather than this view.
        view = getLayoutInflater().inflate(R.layout.activity_setpaypwd, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.info_setpaypwd));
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
        btSetPayPwd = (Button)findViewById(R.id.btSetPayPwd);
        etPayPwd = (EditText)findViewById(R.id.etPayPwd);
        etRepayPwd = (EditText)findViewById(R.id.etRepayPwd);
    }

    private void setListener() {
        btSetPayPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
            case R.id.btSetPayPwd:
                String payPwd = etPayPwd.getText().toString();
                String payRePwd = etRepayPwd.getText().toString();
                // The checks run in order and stop at the first failure, so when both fields are
                // empty only the first hint is shown; with "1234" and "1243" both pass the empty
                // checks, the mismatch toast appears and nothing is sent.
                if (payPwd.equals("")) {
                    ToastUtil.show(this, getString(R.string.hit_paypwd));
                    return;
                }

                if (payRePwd.equals("")) {
                    ToastUtil.show(this, getString(R.string.hit_repaypwd));
                    return;
                }

                if (!payPwd.equals(payRePwd)) {
                    ToastUtil.show(this, getString(R.string.info_difpwd));
                    return;
                }

                UserCenterModel user = new UserCenterModel(this);
                // Both fields are equal at this point, so sending the repeated entry is the same
                // as sending the first one.
                user.setPayPwd(payRePwd, new setPwdHandler());

                break;
            default:
                break;
        }
    }

    class setPwdHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            // The reply is reparsed into BaseResponse only to read its msg text for the toast.
            BaseResponse base = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(SetPayPwdActivity.this, base.msg);
            // A caller can look for code 123 in onActivityResult to know the password was set;
            // this runs only on a successful load.
            SetPayPwdActivity.this.setResult(123);
            SetPayPwdActivity.this.finish();

        }

    }
}
