/*
 * Shows the user's signature line and keeps it current. setSignature sets it directly, and
 * construction subscribes the view to the default EventBus, so each later TextEvent rewrites the
 * text on the main thread. Tapping the text opens EditSignatureActivity for logged-in users and
 * the login dialog for everyone else. The subscription lasts until a MarkerEvent1 arrives, which
 * unregisters it.
 */
package com.seldalor.personalcenter.personal.order;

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
import com.seldalor.activity.MarkerEvent1;
import com.seldalor.activity.LoginDialogLauncher;
import com.seldalor.activity.TextEvent;
import com.seldalor.activity.PageHelper;
import com.seldalor.userinfo.EditSignatureActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class EditSignatureView extends LinearLayout {
	private final static String TAG = EditSignatureView.class.getSimpleName();
	@ViewInject(R.id.tvSignature)
	private TextView signatureText;

	public EditSignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EditSignatureView(Context context) {
		this(context, null);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_signature, this);
		ViewUtils.inject(this, view);
		// The isRegistered check keeps the same subscriber from being registered twice, which the
		// default EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@OnClick(R.id.tvSignature)
	private void handleHideSignatureClick(View view) {
		DebugLog.d(TAG, "handleHideSignatureClick");
		if (PageHelper.isLogin()) {
			Intent intent = new Intent(getContext(), EditSignatureActivity.class);
			getContext().startActivity(intent);
		} else {
			LoginDialogLauncher.launchLoginDialog();
		}
	}

	/**
	 * Sets the hint before the text, both from the same value, so the placeholder hint is present
	 * exactly when the text is null or empty.
	 */
	public void setSignature(String pSignature) {
		setHint(pSignature);
		signatureText.setText(pSignature);
	}

	private void setHint(String pSignature) {
		// TextUtils.isEmpty treats null and "" alike, so both get the placeholder; any other value
		// clears the hint.
		if (TextUtils.isEmpty(pSignature)) {
			signatureText.setHint("快给自己想一句个性签名吧");
		} else {
			signatureText.setHint("");
		}
	}

	/**
	 * EventBus routes TextEvent here by the onEventMainThread name, on the UI thread, and the
	 * update follows the same hint-then-text order as setSignature.
	 */
	public void onEventMainThread(TextEvent event) {
		DebugLog.d(TAG, "EditSignatureEvent | msg = " + event.getText());
		setHint(event.getText());
		signatureText.setText(event.getText());
	}

    /**
     * Receiving MarkerEvent1 ends this view's subscription, after which TextEvent updates no
     * longer reach it.
     */
    public void onEventMainThread(MarkerEvent1 event) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
