/*
 * Hosts the bind-phone screen in the Mvb framework: the three create methods supply
 * BindPhoneBusiness, BindPhoneView and BindPhoneModel, and the top bar gets a title and a cancel
 * text. Both the cancel text and the back key go through cancelAndExit, so leaving without binding
 * returns RESULT_CANCELED.
 */
package com.seldalor.login.bindphone;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.seldalor.activity.BindPhoneModel;
import com.seldalor.activity.R;
import com.seldalor.login.bindphone.business.BindPhoneBusiness;
import com.seldalor.login.bindphone.view.BindPhoneView;
import com.seldalor.mvb.business.IMvbBusiness;
import com.seldalor.mvb.model.IMvbModel;
import com.seldalor.mvb.view.BaseMvbActivity;
import com.seldalor.mvb.view.IMvbView;

public class BindPhoneActivity extends BaseMvbActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "login_bind_phone";
    }

    @Override
    public void initTopView() {
        topView.setTitle(R.string.login_bind_phone);

        topView.getLeftText().setText(getString(R.string.cancel));
        topView.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAndExit();
            }
        });
        topView.getLeftText().setVisibility(View.VISIBLE);
    }

    /**
     * Hides the keyboard before finishing, then sets RESULT_CANCELED; a successful bind in
     * BindPhoneBusiness sets RESULT_OK instead.
     */
    private void cancelAndExit() {
        hideKeyboard();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the caller gets RESULT_CANCELED with the keyboard
        // hidden.
        cancelAndExit();
    }

    @Override
    public IMvbBusiness createBusiness() {
        return new BindPhoneBusiness(this);
    }

    @Override
    public IMvbView createRootView() {
        // Must implement IBindPhoneView, because BindPhoneBusiness casts mMvbView to it.
        return new BindPhoneView(this);
    }

    @Override
    public IMvbModel createModel() {
        return new BindPhoneModel(this);
    }
}
