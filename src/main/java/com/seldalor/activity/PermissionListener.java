package com.seldalor.activity;

import java.util.ArrayList;

/**
 * 权限监听器
 */

public interface PermissionListener {

    /**
     * 对应权限被授予
     */
    void onPermissionGranted();

    /**
     * 对应权限被拒绝
     *
     * @param permissions 被拒绝的权限列表
     */
    void onPermissionDenied(ArrayList<String> permissions);

}
