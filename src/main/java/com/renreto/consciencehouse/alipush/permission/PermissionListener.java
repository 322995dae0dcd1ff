package com.renreto.consciencehouse.alipush.permission;

import java.util.List;

/**
 * For each request made through PermissionUtil, at most one of these is called.
 */
public interface PermissionListener {

    /**
     *  全部授权回调
     */
    void onAllGranted();

    /**
     *  取消权限回调
     */
    void onCancel();

    /**
     *  拒绝权限的回调
     * @param deniedPermissions 未被授权的权限
     * @param grantedPermissions 已被授权的权限
     * @param permissions 本次请求的权限
     * @param grantResults 本次请求的授权结果
     */
    void onDenied(List<String> deniedPermissions, List<String> grantedPermissions, String[] permissions, int[] grantResults);
}
