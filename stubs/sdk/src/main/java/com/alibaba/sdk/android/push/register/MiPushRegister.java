// Stand-in for the Alibaba Cloud Push vendor channel (com.alibaba.sdk.android.push.register): Xiaomi push; registers only on a Xiaomi device with its push service.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MiPushRegister {
    private static final String TAG = "MiPushRegister";

    public static void register(Context context, String appId, String appKey) {
        // 不是 Xiaomi 设备时厂商通道不可用
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.i(TAG, "not a Xiaomi device, channel skipped");
            return;
        }
        Log.w(TAG, "Xiaomi push service unreachable");
    }
}
