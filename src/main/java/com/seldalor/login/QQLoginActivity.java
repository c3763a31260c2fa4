/*
 * Runs a QQ login as soon as the screen is created, reports the outcome over the EventBus, then
 * closes itself. onCreate builds the loading dialog and the QqLoginHelper, sets loggingIn and
 * starts the login; each of the three callbacks clears loggingIn, posts a LoginEvent and finishes.
 * onActivityResult hands returned results to the Tencent SDK, and onResume and onStop show and
 * dismiss the dialog around the pending login.
 */
package com.seldalor.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.LoginEvent;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.QqLoginCallBack;
import com.seldalor.activity.QqLoginHelper;
import com.seldalor.activity.R;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

public class QQLoginActivity extends Activity {
    private static final String logTag = QQLoginActivity.class.getSimpleName();
    Dialog loadingDialog;
    private QqLoginHelper qqAuth;
    /**
     * True from just before the login starts until any callback fires; onResume uses it so the
     * loading dialog appears only while a result is still pending.
     */
    private boolean loggingIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.i(logTag, "QQLoginActivity onCreate");
        setContentView(R.layout.activity_qqlogin);

        loadingDialog = DialogFactory.createSheetDialog(this);

        qqAuth = new QqLoginHelper(this);
        qqAuth.init("YOUR_QQ_APP_ID");
        // Set before loginWithCallBack, so a callback that fires during that call still leaves the
        // final value false.
        loggingIn = true;
        qqAuth.loginWithCallBack(this, new QqLoginCallBack() {
            @Override
            public void onLoginSuccess(String nickname, String openid, String access_token) {
                loggingIn = false;
                DebugLog.d(logTag, "QQLoginCallBack | nickname = " + nickname + " openid = " + openid);
                // On success the token and openid go both into PageHelper's static fields and into
                // the posted event, and the event is posted before finish is called.
                PageHelper.extraData = access_token;
                PageHelper.pendingType = openid;
                EventBus.getDefault().post(new LoginEvent(openid, access_token));
                QQLoginActivity.this.finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage, String errorDetail) {
                loggingIn = false;
                // Error and cancel post LoginEvents built from the codes 1 and 2 and drop the
                // error details.
                EventBus.getDefault().post(new LoginEvent(1));
                QQLoginActivity.this.finish();
            }

            @Override
            public void onCancel() {
                loggingIn = false;
                EventBus.getDefault().post(new LoginEvent(2));
                QQLoginActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // qqAuth is passed as the listener for the result the Tencent SDK handles here.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuth);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loggingIn) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so the dialog is not left showing while the screen is hidden; onResume
        // shows it again if loggingIn is still true.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void start(Context context){
        Intent intent = new Intent(context,QQLoginActivity.class);
        context.startActivity(intent);
    }
}
