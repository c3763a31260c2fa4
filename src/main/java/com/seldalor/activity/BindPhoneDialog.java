/*
 * Dialog that binds a phone number through a code sent by text, acting as the view half of a
 * presenter pair. The constructor loads the layout, finds the views and wires the send and bind
 * buttons to the presenter. Only then does it create and start BindPhonePresenter, which drives
 * the dialog back through the view methods. Sending a code starts a 60-second count-down that
 * keeps the send button disabled; either the count-down's end or showCodeSent restores it.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;

/**
 * Asks a user who has no bound phone to bind one: the user's avatar, the phone (prefilled with the
 * receiver mobile), a texted code and the bind button. It is the view of BindPhonePresenter.
 */
public class BindPhoneDialog extends Dialog implements BindPhoneContract.BindPhoneView2 {

    private BindPhoneContract.BindPhonePresenterContract presenter;
    private ImageView avatarImage;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private Dialog loadingDialog;

    /**
     * Counts 60 s in 1 s steps. Each tick shows the whole seconds left: with 42,300 ms left it
     * shows 42 followed by the retry text.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            sendCodeButton.setText(l / 1000 + getContext().getString(R.string.info_getverify_twice));
        }

        @Override
        public void onFinish() {
            showCodeSent();
        }
    };

    public BindPhoneDialog(final Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_bind_phone);
        avatarImage = (ImageView) findViewById(R.id.ivAvatar);
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        codeEdit = (EditText) findViewById(R.id.etCode);
        sendCodeButton = (TextView) findViewById(R.id.btSendCode);
        // The presenter is assigned later in this constructor, but clicks can only arrive after
        // the constructor returns, so it is set by then.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendVerifyCode(phoneEdit.getText().toString());
            }
        });
        findViewById(R.id.btBindPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.bindPhone(phoneEdit.getText().toString(), codeEdit.getText().toString());
            }
        });
        // Done last, so the views and listeners exist before the presenter's start runs.
        setPresenter(new BindPhonePresenter(this));
        presenter.start();
    }

    @Override
    public void setPresenter(BindPhoneContract.BindPhonePresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // Built once on first use and reused for every later loading state.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createSheetDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when loading was never shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void startCountdown() {
        // Disabled first, so a code can't be requested again while the count-down runs.
        sendCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * The presenter calls this when the code request has ended without a code, so the button can
     * send again; the count-down ends the same way.
     */
    @Override
    public void showCodeSent() {
        countDownTimer.cancel();
        sendCodeButton.setText(R.string.getVerCode);
        sendCodeButton.setEnabled(true);
    }

    @Override
    public void setAvatar(String avatar) {
        RequestManager.getImageRequest(getContext()).startImageRequest(avatar, avatarImage,
                ImageOptions.getAvatarOption(getContext()));
    }

    @Override
    public void setReceiverMobile(String receiverMobile) {
        phoneEdit.setText(receiverMobile);
    }
}
