/*
 * Lets the user change their pay password on one screen. The layout is inflated into the base
 * activity's content area under a title bar whose left icon closes the page. On the update button,
 * the three fields are checked in order, and only input that passes is sent through
 * UserInfoRequestManager.changePassword. On success the server's message is shown and the activity
 * finishes. findViews must follow setupContentView, because the fields exist only once the layout
 * has been added.
 */
package com.seldalor.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;

public class UpdatePayPwdActivity extends BaseActivity implements View.OnClickListener {
    View layoutView;
    EditText oldPayPwdEdit;
    EditText newPayPwdEdit;
    EditText reNewPayPwdEdit;
    Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
        findViews();
        setClickListeners();
    }

    private void setupContentView(){
        // Inflated without a parent, so it can be handed to addContentView below.
        layoutView = getLayoutInflater().inflate(R.layout.activity_updatepaypwd, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.info_updatepaytitle));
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
                // The content view is detached before finishing, matching how it was added in
                // setupContentView.
                UpdatePayPwdActivity.this.removeContentView();
                UpdatePayPwdActivity.this.finish();
            }
        });
        // Clears whatever the content area already holds, so only this layout ends up in it.
        removeContentView();
        addContentView(layoutView);
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
    }

    /**
     * Left empty because the title bar is configured in setupContentView instead.
     */
    @Override
    public void initTopView() {

    }

    protected void findViews() {
        oldPayPwdEdit=(EditText)findViewById(R.id.etPayPwd);
        newPayPwdEdit=(EditText)findViewById(R.id.etNewPayPwd);
        reNewPayPwdEdit=(EditText)findViewById(R.id.etRenNewPayPwd);
        updateButton=(Button)findViewById(R.id.btUpdatePayPwd);
    }

    private void setClickListeners(){
        updateButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btUpdatePayPwd:
                String oldpayPwd=oldPayPwdEdit.getText().toString();
                String newPayPwd=newPayPwdEdit.getText().toString();
                String reNewPayPwd=reNewPayPwdEdit.getText().toString();
                // Each failed check shows one toast and breaks out of the switch, so only the
                // first problem is reported and no request is sent. For example, "123", "abc",
                // "abd" passes the empty checks but stops at the mismatch check.
                if(oldpayPwd.equals("")){
                    ToastUtil.showToast(getString(R.string.hit_updatepaypwd));
                    break;
                }
                if(newPayPwd.equals("")) {
                    ToastUtil.showToast(getString(R.string.hit_updatenewpaypwd));
                    break;
                }
                if(reNewPayPwd.equals("")) {
                    ToastUtil.showToast(getString(R.string.hit_updaterepaypwd));
                    break;
                }
                if(!newPayPwd.equals(reNewPayPwd)){
                    ToastUtil.showToast(getString(R.string.info_difpwd));
                    break;
                }
                // The confirmation value is passed as the new password; it equals newPayPwd after
                // the check above. Note the argument order is new then old, which
                // requestUpdatePayPwd reorders when calling the manager.
                requestUpdatePayPwd(reNewPayPwd, oldpayPwd);
                break;
            default:
                break;

        }
    }

    private void requestUpdatePayPwd(String newPsd, String oldPsd) {
        EntityRequestCallback listener =new EntityRequestCallback(this, BaseHaitaoEntity.class,true){
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // The callback was built with BaseHaitaoEntity.class, so the result is cast to
                // that type to read its msg.
                BaseHaitaoEntity base=(BaseHaitaoEntity)requestResult;
                ToastUtil.showToast(base.msg);
                UpdatePayPwdActivity.this.finish();
                return false;
            }
        };
        UserInfoRequestManager.changePassword(this,oldPsd,newPsd,listener);
    }

    @Override
    public String getPageName() {
        return "pay_password";
    }

}
