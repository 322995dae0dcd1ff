// Stand-in for the Alibaba Cloud Push vendor channel (com.alibaba.sdk.android.push.register): vivo push; registers only on a vivo device with its push service.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class VivoRegister {
    private static final String TAG = "VivoRegister";

    public static void register(Context context) {
        // 不是 vivo 设备时厂商通道不可用
        if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.i(TAG, "not a vivo device, channel skipped");
            return;
        }
        Log.w(TAG, "vivo push service unreachable");
    }
}
