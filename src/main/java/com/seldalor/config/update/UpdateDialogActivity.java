/*
 * Shows an update prompt as a transparent, title-less, dialog-style activity, filled from the
 * UpdateVersionData passed in the intent extra "update_version_detail". Opening it records the
 * check time with UpdateManager. Back, cancel and an offline confirm clear UpdateManager's
 * updating flag, while an online confirm starts the download. When the decision is 2 the update is
 * forced: cancel is hidden, backing out exits the app, and confirming broadcasts a request to
 * finish all screens. A press outside the window is swallowed, so the dialog stays open.
 */
package com.seldalor.config.update;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.UpdateManager;
import com.seldalor.config.entity.UpdateVersionData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UpdateDialogActivity extends Activity {

    private static final String TAG = UpdateDialogActivity.class.getSimpleName();
    /**
     * Null when the intent lacks the extra; onCreate then keeps the default message and shows both
     * buttons.
     */
    private UpdateVersionData updateVersionData;

    @ViewInject(R.id.versionMessage)
    public TextView versionMessage;

    @ViewInject(R.id.cancel)
    public TextView cancelButton;

    @ViewInject(R.id.confirm)
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check time is stamped as soon as the dialog is created, before the user picks
        // anything.
        UpdateManager.getInstance().setLastCheckTime(System.currentTimeMillis());
        // Window features must be requested before content is set, so this comes ahead of the
        // inflate and setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent); // 背景色透明
        updateVersionData = (UpdateVersionData) getIntent().getSerializableExtra("update_version_detail");
        View view = LayoutInflater.from(this).inflate(R.layout.version_dialog, null);
        // Binds the @ViewInject fields against the inflated view. They stay null until this runs,
        // so it must come before any use of them below.
        ViewUtils.inject(this, view);

        String versionDetail = getString(R.string.info_update_version);
        if (updateVersionData != null) {
            // decision 2 means a forced update: no cancel option
            if (updateVersionData.getDecision() == 2) {
                cancelButton.setVisibility(View.GONE);
                confirmButton.setBackgroundColor(getResources().getColor(R.color.color_991f33));
            }
            String detail = updateVersionData.getReleaseNote();
            if (!TextUtils.isEmpty(detail)) {
                // A '#' in the release note marks a line break, so "Fixes#Speedups" shows on two
                // lines.
                versionDetail = detail.replace("#", "\n");
            }
            versionMessage.setText(versionDetail);
        }
        // Shifts the dialog content 5 dp downward.
        view.setTranslationY(UIUtil.dip2px(this, 5));
        this.setContentView(view);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        DebugLog.w(TAG, "onKeyDown | keycode = " + keycode);
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                // Back clears the updating flag and closes the dialog; under a forced update it
                // also exits the app. The key then still goes on to the default handling.
                UpdateManager.getInstance().setUpdating(false);
                this.finish();
                if (updateVersionData.getDecision() == 2) {
                    JsonUtil.exitApp(this);
                }
                break;
        }
        return super.onKeyDown(keycode, event);
    }

    @OnClick(R.id.confirm)
    public void handleConfirmClick(View v) {
        // When offline the dialog stays open and the updating flag is cleared, so the user can try
        // again once connected.
        if (!JsonUtil.isNetworkConnected(this)) {
            UpdateManager.getInstance().setUpdating(false);
            ToastUtils.showToast(R.string.net_error_nonet);
            return;
        }
        UpdateManager.getInstance().startDownload();
        if (updateVersionData.getDecision() == 2) {
            JsonUtil.sendFinishAllBroadcast(this);
        }
        this.finish();
    }

    @OnClick(R.id.cancel)
    public void handleCancelClick(View v) {
        UpdateManager.getInstance().setUpdating(false);
        this.finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes a down press outside the window, so the default Activity touch handling, which
        // may finish the activity on such a touch, never sees it.
        if (MotionEvent.ACTION_DOWN == event.getAction() && isTouchOutside(this, event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    /**
     * Coordinates are relative to the window, and a point counts as outside only past the
     * touch-slop margin. With slop 16 and a decor view 600 px wide, x = -20 is outside, but x =
     * 610 is still inside because 610 < 616.
     */
    private boolean isTouchOutside(Activity context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > slop + decorView.getWidth()) || (y > slop + decorView.getHeight());
    }
}
