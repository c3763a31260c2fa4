/*
 * Form for entering a new pay password twice and submitting it through
 * UserInfoRequestManager.setRefundPassword. onCreate inflates the layout, finds the button and
 * both fields, then attaches the click handler. onClick validates the entries before submitPayPwd
 * sends them. On success this screen sets RESULT_OK and finishes, which PayPwdActivity uses to
 * close itself as well.
 */
package com.seldalor.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;

public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener {

    View contentView;

    Button setPwdButton;
    EditText payPwdEdit, repayPwdEdit;

    /**
     * The three setup calls depend on each other: views exist only after initContentView, and
     * listeners need the views found by initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        bindListeners();
    }

    private void initContentView() {
        contentView = getLayoutInflater().inflate(R.layout.activity_setpaypwd, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.info_setpaypwd));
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

    @Override
    public String getPageName() {
        return "pay_password";
    }

    protected void initViews() {

        setPwdButton = (Button)findViewById(R.id.btSetPayPwd);
        payPwdEdit = (EditText)findViewById(R.id.etPayPwd);
        repayPwdEdit = (EditText)findViewById(R.id.etRepayPwd);

    }

    private void bindListeners() {
        setPwdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSetPayPwd:
                String payPwd = payPwdEdit.getText().toString();
                String payRePwd = repayPwdEdit.getText().toString();
                // First failing rule wins: an empty first field, then an empty confirmation, then
                // a mismatch. Example: "1234" and "1243" shows only the mismatch toast and sends
                // nothing.
                if (payPwd.equals("")) {
                    ToastUtils.showToast(getString(R.string.hit_paypwd));
                } else if (payRePwd.equals("")) {
                    ToastUtils.showToast(getString(R.string.hit_repaypwd));
                } else if (!payPwd.equals(payRePwd)) {
                    ToastUtils.showToast(getString(R.string.info_difpwd));
                } else {
                    submitPayPwd(payRePwd);
                }
                break;
            default:
                break;
        }
    }

    private void submitPayPwd(final String psw) {
        EntityRequestCallback listener = new EntityRequestCallback(this, BaseHaitaoEntity.class,
                true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                ToastUtils.showToast(base.msg);
                // RESULT_OK must be set before finish so it reaches the activity that started this
                // one for a result.
                SetPayPwdActivity.this.setResult(RESULT_OK);
                SetPayPwdActivity.this.finish();
                return false;
            }
        };
        UserInfoRequestManager.setRefundPassword(this, psw, listener);
    }
}
