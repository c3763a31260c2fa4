/*
 * The login form view. It inflates the activity_login layout into itself and lets xUtils bind the
 * two EditText fields and the submit button click. On submit it checks that the user name, then
 * the password, is non-empty. It shows a toast for the first empty field. Otherwise it forwards
 * the click through the MVB onMvbClick channel with the tag "mvb_login_submit", which
 * LoginBusinessStub listens for.
 */
package com.seldalor.mvblogin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.mvb.view.MvbLinearLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 在使用View组件时，比较适合采用两种初始化流程
 * <p/>
 * 1、直接实例化对象
 * 2、xml布局和View组合
 */
public class LoginView extends MvbLinearLayout implements ILoginView {
    private static final String logTag = LoginView.class.getSimpleName();
    @ViewInject(R.id.etUserName)
    private EditText userNameInput;
    @ViewInject(R.id.etUserPwd)
    private EditText userPwdInput;

    public LoginView(Context context) {
        // When built from code there is no AttributeSet, so null is passed on to the two-argument
        // constructor.
        this(context, null);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        // Passing this as the root attaches the inflated layout to this LinearLayout. Injection
        // has to come after inflation so that etUserName, etUserPwd and btLoginSumbit can be
        // found.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_login, this);
        ViewUtils.inject(this, view);
    }

    @OnClick(R.id.btLoginSumbit)
    private void handleLoginSumbit(View view) {
        DebugLog.d(logTag, "handleLoginSumbit");
        // TextUtils.isEmpty is true for null or zero length, so input made only of spaces still
        // counts as filled. The user name is checked first, so with both fields empty only the
        // user-name toast is shown.
        if (TextUtils.isEmpty(userNameInput.getText())) {
            ToastUtil.showToast(R.string.empty_username);
        } else if (TextUtils.isEmpty(userPwdInput.getText())) {
            ToastUtil.showToast(R.string.empty_userpwd);
        } else {
            onMvbClick(view, "mvb_login_submit", "test handleLoginSumbit");
        }
    }

    @Override
    public void clearText() {
        // Clears both fields at once. LoginBusiness calls this after a successful ConfigEntity
        // request.
        userNameInput.setText("");
        userPwdInput.setText("");
    }
}
