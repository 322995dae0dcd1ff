/*
 * Groups permission names into arrays by feature, so each feature's whole set can be requested at
 * once.
 */
package com.renreto.consciencehouse;

public class Constant {

    /**
     * 拍摄、录音、选图需要的权限
     */
    public static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 一键登录读取手机状态需要的权限
     */
    public static final String[] PHONE_PERMISSIONS = new String[]{
            android.Manifest.permission.READ_PHONE_STATE
    };
}
