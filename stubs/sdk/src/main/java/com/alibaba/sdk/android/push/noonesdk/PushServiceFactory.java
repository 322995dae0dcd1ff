// Stand-in for the Alibaba Cloud Push SDK (com.alibaba.sdk.android.push.noonesdk): creates and hands out the one CloudPushService.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService sService;

    public static void init(Context context) {
        if (sService == null) {
            sService = new CloudPushService(context.getApplicationContext());
        }
    }

    public static CloudPushService getCloudPushService() {
        if (sService == null) {
            sService = new CloudPushService(null);
        }
        return sService;
    }
}
