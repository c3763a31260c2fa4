/*
 * Login form view: it inflates the login layout into itself and injects the two text fields. On
 * submit it checks that both fields are filled before passing the click to the business layer
 * under the key "login_fragment_constant". clearText lets the business empty both fields after a
 * successful login.
 */
package com.seldalor.mvbFragementLogin.view;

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

public class FragmentLoginView extends MvbLinearLayout implements IFragmentLoginView {
    private static final String TAG = FragmentLoginView.class.getSimpleName();
    @ViewInject(R.id.etUserName)
    private EditText etUserName;
    @ViewInject(R.id.etUserPwd)
    private EditText etUserPwd;

    public FragmentLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FragmentLoginView(Context context) {
        this(context, null);
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_login, this);
        // Injection must follow inflation, since the annotated ids are looked up in the inflated
        // tree; until then both EditText fields are null.
        ViewUtils.inject(this, rootView);
    }

    @OnClick(R.id.btnLoginSubmit)
    private void handleLoginSumbit(View view) {
        DebugLog.d(TAG, "handleLoginSumbit");
        // The user name is checked first, so when both fields are empty only the user-name message
        // is shown.
        if (TextUtils.isEmpty(etUserName.getText())) {
            ToastUtil.showToast(R.string.empty_username);
        } else if (TextUtils.isEmpty(etUserPwd.getText())) {
            ToastUtil.showToast(R.string.empty_userpwd);
        } else {
            onMvbClick(view, "login_fragment_constant", "test handleLoginSumbit");
        }
    }

    @Override
    public void clearText() {
        etUserName.setText("");
        etUserPwd.setText("");
    }

}
