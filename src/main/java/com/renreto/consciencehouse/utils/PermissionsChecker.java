/*
 * Checks whether the app holds runtime permissions, through a lazily created shared instance bound
 * to the application context.
 */
package com.renreto.consciencehouse.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionsChecker {
    private final Context mContext;
    private String TAG = "PermissionsChecker";

    public PermissionsChecker(Context context) {
        mContext = context;
    }

    private static PermissionsChecker permissionsChecker;

    public static PermissionsChecker getInstance(Context mContext) {
        if (permissionsChecker == null) {
            // Stores the application context rather than the caller's, so the shared instance does
            // not keep an Activity alive. Only the first caller's context is used.
            permissionsChecker = new PermissionsChecker(mContext.getApplicationContext());
        }
        return permissionsChecker;
    }

    /**
     * 判断权限集合
     * permissions ： 判断的一系列权限
     * return 只要有一个权限禁止，return true; 都允许 return false
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission and logs its name. An empty argument list returns
        // false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                Log.e(TAG, "lacksPermissions: " + permission);
                return true;
            }
        }

        return false;
    }

    // 判断是否缺少权限
    // return true 拒绝   false 允许
    public boolean lacksPermission(String permission) {
        // Only PERMISSION_DENIED counts as lacking; any other result is treated as granted.
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

}
