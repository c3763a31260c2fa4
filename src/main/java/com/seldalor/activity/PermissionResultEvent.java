/*
 * Result of a runtime permission request: whether it was granted and which permissions were
 * denied. The fields are public and mutable, and the getters return the same list that was passed
 * in.
 */
package com.seldalor.activity;

import java.util.ArrayList;

/**
 * Description : 动态权限回调
 */
public class PermissionResultEvent extends BaseEvent {
    public boolean granted;
    public ArrayList<String> deniedPermissions;

    public PermissionResultEvent(boolean permission, ArrayList<String> deniedPermissions) {
        this.granted = permission;
        this.deniedPermissions = deniedPermissions;
    }

    public boolean isGranted() {
        return granted;
    }

    public ArrayList<String> getDeniedPermissions() {
        return deniedPermissions;
    }
}
