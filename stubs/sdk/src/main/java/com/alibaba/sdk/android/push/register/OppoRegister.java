// Stand-in for the Alibaba Cloud Push vendor channel (com.alibaba.sdk.android.push.register): OPPO push; registers only on a OPPO device with its push service.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class OppoRegister {
    private static final String TAG = "OppoRegister";

    public static void register(Context context, String appId, String appKey) {
        // 不是 OPPO 设备时厂商通道不可用
        if (!"OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.i(TAG, "not a OPPO device, channel skipped");
            return;
        }
        Log.w(TAG, "OPPO push service unreachable");
    }
}
