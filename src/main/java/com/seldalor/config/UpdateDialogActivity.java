/*
 * Shows an update prompt as a borderless, dialog-style activity built from a ConfigEntity that the
 * launching intent passes under "update_entity". onCreate records the prompt time, builds the
 * message from the release note and hides cancel for decision 2. The OK handler starts the
 * download from the entity's URL. Back and cancel close the screen. For decision 2, LayoutUtil is
 * told whether the forced update was accepted or declined. Touches outside the window are
 * swallowed.
 */
package com.seldalor.config;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.LayoutUtil;
import com.seldalor.activity.UserManager;
import com.seldalor.config.entity.ConfigEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UpdateDialogActivity extends Activity {
    private static final String TAG = UpdateDialogActivity.class.getSimpleName();
    @ViewInject(R.id.versionMessage)
    public TextView versionMessage;
    @ViewInject(R.id.cancel)
    public TextView cancelButton;

    /**
     * Null when the intent lacks the extra, so each use checks it and getData() for null before
     * reading the update.
     */
    private ConfigEntity updateEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stamped first, so the prompt time is recorded even when no entity arrives.
        UserManager.getInstance().setUpdatePromptTime(System.currentTimeMillis());
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        updateEntity = (ConfigEntity) (getIntent().getSerializableExtra("update_entity"));
        View view = LayoutInflater.from(this).inflate(R.layout.version_dialog_new, null);
        // Binds the @ViewInject fields and @OnClick handlers to the inflated view; cancelButton
        // and versionMessage stay null until this runs.
        ViewUtils.inject(this, view);
        String versionDetail = getString(R.string.info_update_version);
        // Width is 90% of the screen width (1080 px gives 972), and -2 is WRAP_CONTENT for the
        // height.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                (int) (Environment.getInstance(this).getScreenWidth(this) * 0.9), -2);
        if (updateEntity != null && updateEntity.getData() != null) {
            // decision 2 is a forced update, which cannot be dismissed
            if (updateEntity.getData().getUpdate().getDecision() == 2) {
                cancelButton.setVisibility(View.GONE);
            }
            String detail = updateEntity.getData().getUpdate().getReleaseNote();
            if (!TextUtils.isEmpty(detail)) {
                // Each '#' becomes a line break, so the note "Fixes#Speed" appears as two lines
                // under the heading.
                versionDetail = versionDetail + "\n" + detail.replace("#", "\n");
            }
            // Without a valid entity, the layout's own text is left in place.
            versionMessage.setText(versionDetail);
        }
        setContentView(view, p);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.w(TAG, "onKeyDown | keycode = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Only a forced update reports the decline; otherwise back just closes the dialog.
            if (updateEntity != null && updateEntity.getData() != null
                    && updateEntity.getData().getUpdate().getDecision() == 2) {
                LayoutUtil.onForcedUpdateDeclined(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.ok)
    public void handleConfirmClick(View view) {
        // With no network, only a toast is shown and the dialog stays open for a retry.
        if (!LayoutUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(R.string.net_error_nonet);
        } else {
            if (updateEntity != null && updateEntity.getData() != null) {
                UserManager.getInstance().startUpdateDownload(updateEntity.getData().getUpdate().getUrl());
                if (updateEntity.getData().getUpdate().getDecision() == 2) {
                    LayoutUtil.onForcedUpdateAccepted(this);
                }
            }
            finish();
        }

    }

    @OnClick(R.id.cancel)
    public void handleCancelClick(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming a down event outside the window keeps the Activity's default handling from
        // seeing it, so such taps are ignored.
        if (MotionEvent.ACTION_DOWN == event.getAction() && isTouchOutside(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchOutside(Activity context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = context.getWindow().getDecorView();
        // Bounds are widened by the window touch slop: with a slop of 16, x = -10 still counts as
        // inside, and x = -20 counts as outside.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

}
