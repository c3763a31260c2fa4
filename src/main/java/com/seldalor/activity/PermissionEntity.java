/*
 * Carries a runtime permission request to PermissionManagerActivity and relays the outcome to a
 * listener. The constructor registers this object on the default EventBus, and
 * startPermissionActivity passes the settings as intent extras. The result comes back as a
 * PermissionResultEvent on the main thread, which calls the listener and then unregisters this
 * object. hasPermissions is a static check that needs no request.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.seldalor.base.permission.PermissionManagerActivity;

import de.greenrobot.event.EventBus;

public class PermissionEntity {
    /**
     * 请求的权限列表
     */
    public String[] permissions;
    /**
     * 拒绝之后再次申请权限，需要的界面说明
     */
    public String rationaleMessage;
    /**
     * 拒绝权限的友好提示
     */
    public String denyMessage;
    /**
     * 设置按钮的文案
     */
    public String rationaleConfirmText;
    /**
     * 权限被拒绝之后是否显示设置，默认为true
     */
    public boolean settingButton = true;
    /**
     * 权限监听回调
     */
    public PermissionListener listener;

    Context context;

    public String denyCloseText;
    public String rationaleConfirmButtonText;

    public PermissionEntity(Context context) {
        this.context = context;
        // The isRegistered check avoids registering the same object twice. From this point the
        // object receives result events until the first one arrives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        denyCloseText=context.getString(R.string.permission_close);
        rationaleConfirmButtonText=context.getString(R.string.permission_confirm);
    }

    /**
     * 启动权限申请界面
     */
    public void startPermissionActivity() {
        Intent intent = new Intent(context, PermissionManagerActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("rationale_message", rationaleMessage);
        intent.putExtra("deny_message", denyMessage);
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("setting_button", settingButton);
        intent.putExtra("denied_dialog_close_text", denyCloseText);
        intent.putExtra("rationale_confirm_text", rationaleConfirmButtonText);
        intent.putExtra("setting_button_text", rationaleConfirmText);
        // Required because the stored context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 接收到权限结果回调，在主线程回调
     *
     * @param permissionEvent 权限结果事件
     */
    public void onEventMainThread(final PermissionResultEvent permissionEvent) {
        // listener must be set before a result arrives. After the first event the object
        // unregisters, so later events no longer reach it.
        if (permissionEvent != null) {
            if (permissionEvent.isGranted()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(permissionEvent.getDeniedPermissions());
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * 检查是否已授予全部权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                // Returns false at the first denied permission. A null or empty list counts as all
                // granted.
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, permission)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
