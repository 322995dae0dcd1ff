// Stand-in for the Alibaba Cloud Push vendor channel (com.alibaba.sdk.android.push.huawei): Huawei push; registers only on a Huawei device with its push service.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.os.Build;
import android.util.Log;

public class HuaWeiRegister {
    private static final String TAG = "HuaWeiRegister";

    public static void register(Application application) {
        // 不是华为设备时厂商通道不可用
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.i(TAG, "not a Huawei device, channel skipped");
            return;
        }
        Log.w(TAG, "Huawei push service unreachable");
    }
}
