/*
 * Drives the bind-phone flow between BindPhoneView and the model. onCreate reads the avatar and
 * old-account flag from the starting intent; the click handlers, reached by the keys the view
 * sends, validate input and ask the model to send a code or log in. The verify-code reply sets
 * needPassword, which decides whether login requires a password; the login reply sets RESULT_OK
 * and either finishes or shows the success dialog, depending on isOldAccount.
 */
package com.seldalor.login.bindphone.business;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.BindPhoneModelApi;
import com.seldalor.activity.IBindPhoneView;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.login.bindphone.entity.AcquireVerifyCodeEntity;
import com.seldalor.login.bindphone.entity.BindMobileEntity;
import com.seldalor.mvb.annation.OnMvbClick;
import com.seldalor.mvb.annation.OnRequestSuccess;
import com.seldalor.mvb.business.AbsBusiness;
import com.seldalor.mvb.model.AbsMvbModel;

public class BindPhoneBusiness extends AbsBusiness {

    /**
     * Both fields are assigned only in initMvbViewAndModel, so every other method relies on it
     * having run first.
     */
    private BindPhoneModelApi model;
    private IBindPhoneView view;

    public BindPhoneBusiness(Context context) {
        super(context);
    }

    /**
     * Stays false until a verify-code reply arrives, so a login before that never asks for a
     * password.
     */
    private boolean needPassword = false;
    /**
     * Read from the Is_Old_Account extra, false when absent; true leads to the success dialog
     * instead of an immediate finish.
     */
    private boolean isOldAccount = false;

    @Override
    public void initMvbViewAndModel() {
        view = (IBindPhoneView) mMvbView;
        model = (BindPhoneModelApi) mMvbModel;
    }

    @Override
    public void initStub() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read only when the context is an Activity with an intent; otherwise the
        // avatar and info text are left untouched.
        if (mContext instanceof Activity) {
            Intent intent = ((Activity) mContext).getIntent();
            if (intent != null) {
                ((AbsMvbModel) model).getImage(view.getAvatarImageView(), intent.getStringExtra("Avatar_Uri"));
                isOldAccount = intent.getBooleanExtra("Is_Old_Account", false);
                if (isOldAccount) {
                    view.setBindPhoneInfo(mContext.getResources().getString(R.string.login_bind_phone_info_old));
                } else {
                    view.setBindPhoneInfo(mContext.getResources().getString(R.string.login_bind_phone_info_new));
                }
            }
        }
    }

    @OnMvbClick("mvb_services_protocol")
    public void onMvbServicesProtocolClick(View view, Object params) {

    }

    @OnMvbClick("mvb_acquire_verify_code")
    public void onMvbAcquireVerifyCodeClick(View view, Object params) {
        String phone = this.view.getBindPhone();
        if (!TextUtils.isEmpty(phone)) {
            model.sendVerifyCode(phone);
        } else {
            ToastUtil.showToast(R.string.empty_mobile);
        }
    }

    @OnMvbClick("mvb_login")
    public void onMvbLoginClick(View view, Object params) {
        // The analytics event is logged on every tap, before any validation.
        AnalyticsHelper.onEventWithLog(mContext, "sign_in_bind");
        String phone = this.view.getBindPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.empty_mobile);
        } else {
            String verifyCode = this.view.getVerifyCode();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtil.showToast(R.string.empty_verification_code);
            } else {
                // Checks run phone, then code, then password, stopping at the first empty one with
                // a toast; password stays null unless needPassword is set.
                String password = null;
                if (needPassword) {
                    password = this.view.getPassword();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToast(R.string.empty_userpwd);
                        return;
                    }
                }
                model.login(phone, verifyCode, password);
            }
        }
    }

    @OnRequestSuccess(AcquireVerifyCodeEntity.class)
    private void handleMvbAcquireVerifyCodeSuccessful(IRequestResult requestResult) {
        AcquireVerifyCodeEntity entity = (AcquireVerifyCodeEntity) requestResult;
        needPassword = entity.getData().needSetPassword();
        // The one server flag drives both setSendCodeEnabled, which shows the password row, and
        // setSubmitEnabled, which shows the agreement checkbox. When no password is needed the
        // hidden checkbox is ticked, which enables the login button through the view's check
        // listener if the box was unticked.
        view.setSendCodeEnabled(needPassword);
        view.setSubmitEnabled(needPassword);
        if (!needPassword) {
            view.setAgreeServiceProtocolChecked(true);
        }
        // Starts a 60-second resend countdown on the code button.
        view.showCountDown(60);
    }

    @OnRequestSuccess(BindMobileEntity.class)
    private void handleMvbLoginSuccessful(IRequestResult requestResult) {
        BindMobileEntity entity = (BindMobileEntity) requestResult;
        String newNickName = entity.getData().getNewNickName();
        // The result intent stays null unless the reply carries a new nickname, which it then
        // holds under New_Nick_Name.
        Intent intent = null;
        if (!TextUtils.isEmpty(newNickName)) {
            intent = new Intent();
            intent.putExtra("New_Nick_Name", newNickName);
        }
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        // The result is set before either branch, so the caller gets RESULT_OK whether the
        // activity finishes now or when the dialog closes.
        if (isOldAccount) {
            BindPhoneSuccessfulDialog dialog = new BindPhoneSuccessfulDialog();
            dialog.setPhoneNumber(view.getBindPhone());
            dialog.show(((Activity) mContext).getFragmentManager(), "BindPhone");
        } else {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Confirmation dialog for old accounts; setPhoneNumber must be called before show, since
     * onCreateView formats the tip from it, passing the number twice. Any dismissal finishes the
     * host activity.
     */
    public static class BindPhoneSuccessfulDialog extends DialogFragment {
        private String phoneNumber;

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_white_4_corner);
            getDialog().setCanceledOnTouchOutside(false);
            View view = inflater.inflate(R.layout.dialog_bind_phone_successful, container);
            TextView confirm = (TextView) view.findViewById(R.id.tvConfirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissAllowingStateLoss();
                }
            });

            TextView tip = (TextView) view.findViewById(R.id.tvTip);
            String tipString = getString(R.string.login_bind_phone_successful_tip, phoneNumber, phoneNumber);
            tip.setText(Html.fromHtml(tipString));
            return view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            getActivity().finish();
        }
    }

}
