// Stand-in for the Alibaba Cloud Push vendor channel (com.alibaba.sdk.android.push.register): Meizu push; registers only on a Meizu device with its push service.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MeizuRegister {
    private static final String TAG = "MeizuRegister";

    public static void register(Context context, String appId, String appKey) {
        // 不是 Meizu 设备时厂商通道不可用
        if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.i(TAG, "not a Meizu device, channel skipped");
            return;
        }
        Log.w(TAG, "Meizu push service unreachable");
    }
}
