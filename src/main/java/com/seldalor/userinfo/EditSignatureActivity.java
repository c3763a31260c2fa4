/*
 * Lets the user edit their profile signature, capped at 25 characters. onCreate injects the
 * layout, stores the current signature from UserManager as originalSignature and loads it into the
 * edit field. From then on afterTextChanged enforces the cap, updates the counter and recolours
 * the complete button. A click on that button sends the text only if it differs from
 * originalSignature. On success saveSignature updates UserManager, posts a TextEvent on the
 * default EventBus and closes the screen. afterTextChanged dereferences completeButton, so
 * initTopView must have created it before any text change arrives.
 */
package com.seldalor.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.TextEvent;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.activity.UserManager;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class EditSignatureActivity extends BaseActivity implements
        TextWatcher, BaseCommonTitle.OnTitleIconClickListener {
    private final static String TAG = EditSignatureActivity.class.getSimpleName();
    @ViewInject(R.id.etSignature)
    private EditText signatureEdit;
    @ViewInject(R.id.tvSignatureCount)
    private TextView countView;
    private TextView completeButton;

    /**
     * Snapshot of the signature taken in onCreate. It decides whether the complete button saves
     * anything and which colour it shows. If it is null, String.equals returns false, so any text,
     * even empty, counts as changed.
     */
    private String originalSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_edit_signature, null);
        ViewUtils.inject(this, view);
        addContentView(view);
        signatureEdit.addTextChangedListener(this);
        setContentBackground(R.color.bottom_bgcolor);
        originalSignature = UserManager.getInstance().getSignature();
        signatureEdit.setText(originalSignature);
        // Returns true only for key events carrying the enter key code. IME actions that come with
        // a null event return false and keep their default handling.
        signatureEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Swallow the enter key so the signature stays on one line
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    @Override
    public String getPageName() {
        return EditSignatureActivity.class.getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setTitle(R.string.title_signature);
        topView.showLeftIcon();
        topView.getRightImg().setVisibility(View.GONE);
        topView.setMessageHidden(true);
        // The complete button is built in code and placed as the title bar's right button. The
        // right image is hidden just above so the two do not overlap.
        completeButton = new TextView(this);
        completeButton.setTextColor(Color.parseColor("#333333"));
        completeButton.setTextSize(15);
        completeButton.setPadding(0, 0, UIUtil.dip2px(this, 12), 0);
        completeButton.setGravity(Gravity.CENTER);
        completeButton.setText(R.string.complete);
        topView.addRightButton(completeButton);
        completeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An unchanged signature makes the click a no-op, so no request is sent.
                if (!signatureEdit.getText().toString().equals(originalSignature)) {
                    saveSignature(signatureEdit.getText()
                            .toString());
                }
            }
        });
        topView.setOnTitleIconClickListener(this);
        // Starts grey. afterTextChanged then switches it between #C0C0C0 for an unchanged text and
        // #333333 for an edited one.
        completeButton.setTextColor(Color.parseColor("#cccccc"));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String str = s.toString();
            DebugLog.d(TAG, "length = " + str.length());
            // Example: pasting to 30 characters makes this call setText with the first 25. That
            // re-enters afterTextChanged with 25 characters, which takes the else branch and shows
            // "25/25" again. setSelection(25) keeps the cursor at the end after the replacement.
            if (str.length() > 25) {
                signatureEdit.setText(str.substring(0, 25));
                signatureEdit.setSelection(25);
                countView.setText("25/25");
            } else {
                countView.setText(str.length() + "/" + "25");
            }
            if (s.toString().equals(originalSignature)) {
                completeButton.setTextColor(Color.parseColor("#C0C0C0"));
            } else {
                completeButton.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public void onLeftIconClick(View v) {
        // The keyboard is hidden before finishing so it does not stay on screen over the previous
        // activity.
        UIUtil.hideSoftInput(this, signatureEdit);
        finish();
    }

    @Override
    public void onRightIconClick(View v) {
    }

    @Override
    public void onMessageIconClick(View v) {

    }

    /**
     * Sends the new text under the "Signature" key via fetchRegisterInfo. The local copy in
     * UserManager changes only inside the success callback, so a failed request leaves the stored
     * signature and this screen as they were.
     */
    private void saveSignature(final String signature) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Signature", signature);
        EntityRequestCallback listener = new EntityRequestCallback(this,
                BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BaseHaitaoEntity base = (BaseHaitaoEntity) requestResult;
                ToastUtils.showToast(base.msg);
                UserManager.getInstance().setSignature(signature);
                // Other screens subscribed to TextEvent receive the new signature without
                // reloading the profile.
                EventBus.getDefault().post(new TextEvent(signature));
                EditSignatureActivity.this.finish();
                return false;
            }

        };
        UserInfoRequestManager.fetchRegisterInfo(this, params, listener);

    }
}
