/*
 * Fluent builder over a PermissionEntity: each setter fills one field and returns this. request()
 * then checks that a listener and permissions were given. It either reports a grant at once below
 * API 23 or opens the permission activity.
 */
package com.seldalor.activity;

import android.content.Context;
import android.os.Build;

public class PermissionRequest {

    /**
     * Static, so each new PermissionRequest replaces the entity that every instance uses.
     */
    private static PermissionEntity entity;


    public PermissionRequest(Context context) {
        entity = new PermissionEntity(context);
    }

    /**
     * 设置权限监听，在另外的设置权限的activity中回调
     */
    public PermissionRequest setPermissionListener(PermissionListener listener) {
        entity.listener = listener;
        return this;
    }

    /**
     * 设置要请求的权限
     */
    public PermissionRequest setPermissions(String... permissions) {
        entity.permissions = permissions;
        return this;
    }

    /**
     * 设置权限的描述
     */
    public PermissionRequest setRationaleMessage(String rationaleMessage) {
        entity.rationaleMessage = rationaleMessage;
        return this;
    }

    public PermissionRequest setDenyMessage(String denyMessage) {
        entity.denyMessage = denyMessage;
        return this;
    }

    public PermissionRequest setRationaleConfirmText(String rationaleConfirmText) {
        entity.rationaleConfirmText = rationaleConfirmText;
        return this;
    }

    /**
     * 请求权限
     */
    public void request() {
        if (entity.listener == null) {
            throw new NullPointerException("You must setPermissionListener() on PermissionEntity");
        }
        // Rejects a null or zero-length permission array. Both checks throw NullPointerException
        // with a message naming the missing setter.
        if (ObjectUtil.isEmptyObject(entity.permissions)) {
            throw new NullPointerException("You must setPermissions() on PermissionEntity");
        }

        // Below API 23, permissions are granted at install time, so the listener is told they are
        // granted without showing any screen.
        if (Build.VERSION.SDK_INT < 23) {
            entity.listener.onPermissionGranted();
        } else {
            entity.startPermissionActivity();
        }
    }


}
