/*
 * Shows the member's signature with a hint when it is empty. It inflates layout_signature into
 * itself, binds the text view through xUtils, and registers on the greenrobot EventBus when it is
 * built. Tapping the signature row opens EditSignatureActivity with the current text, or starts
 * login when no user is logged in. An EditSignatureEvent updates the text on the main thread, and
 * a SignatureCloseEvent unregisters the view, after which edits are no longer received.
 */
package com.seldalor.personal.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.SignatureCloseEvent;
import com.seldalor.activity.LoginHelper;
import com.seldalor.activity.EditSignatureEvent;
import com.seldalor.activity.CommonUtil;
import com.seldalor.userinfo.EditSignatureActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class EditSignatureView extends LinearLayout {
    private static final String TAG = EditSignatureView.class.getSimpleName();
    @ViewInject(R.id.tvSignature)
    private TextView signatureText;

    public EditSignatureView(Context context) {
        this(context, null);
    }

    public EditSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout directly, and injection must happen
        // after that so signatureText is bound.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_signature, this);
        ViewUtils.inject(this, view);
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick(R.id.rlSignature)
    private void handleHideSignatureClick(View view) {
        DebugLog.d(TAG, "handleHideSignatureClick");
        if (CommonUtil.isLogin()) {
            Intent intent = new Intent(getContext(), EditSignatureActivity.class);
            // The shown text is passed as a CharSequence extra, so any hint text is not included.
            intent.putExtra("orignal_name_signature", this.signatureText.getText());
            getContext().startActivity(intent);
        } else {
            LoginHelper.startLogin();
        }
    }

    /**
     * Set the hint before the text so an empty signature shows the prompt and a non-empty one
     * clears it.
     */
    public void setSignature(String pSignature) {
        setHint(pSignature);
        signatureText.setText(pSignature);
    }

    private void setHint(String pSignature) {
        if (TextUtils.isEmpty(pSignature)) {
            this.signatureText.setHint("快给自己想一句个性签名吧");
        } else {
            this.signatureText.setHint("");
        }
    }

    /**
     * EventBus 2 calls onEventMainThread methods on the main thread, so the TextView can be
     * changed directly.
     */
    public void onEventMainThread(EditSignatureEvent event) {
        DebugLog.d(TAG, "EditSignatureEvent | msg = " + event.getSignature());
        setHint(event.getSignature());
        signatureText.setText(event.getSignature());
    }

    /**
     * Unregistering is the only release of this subscription; without this event the bus keeps a
     * reference to the view.
     */
    public void onEventMainThread(SignatureCloseEvent event) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
