// Stand-in for the Alibaba Cloud Push SDK (com.alibaba.sdk.android.push): the push client; no push service is reachable here, so register fails.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class CloudPushService {
    private static final String TAG = "CloudPushService";

    private Context mContext;
    private Class<? extends AliyunMessageIntentService> mIntentService;
    private String mSoundFilePath;
    private Bitmap mLargeIcon;
    private int mSmallIcon;

    public CloudPushService(Context context) {
        mContext = context;
    }

    /**
     * 注册推送通道。本机没有可达的推送服务，所以回调 onFailed。
     */
    public void register(Context context, final CommonCallback callback) {
        mContext = context.getApplicationContext();
        Log.w(TAG, "register: push service unreachable");
        // This stub never contacts a push server: every register posts onFailed on the main
        // looper, whereas the SDK calls onSuccess once registration succeeds.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed("NETWORK_UNREACHABLE", "cannot connect to the push service");
                }
            }
        });
    }

    public void setPushIntentService(Class<? extends AliyunMessageIntentService> service) {
        mIntentService = service;
    }

    public void setNotificationSoundFilePath(String path) {
        mSoundFilePath = path;
    }

    public void setNotificationLargeIcon(Bitmap bitmap) {
        mLargeIcon = bitmap;
    }

    public void setNotificationSmallIcon(int iconId) {
        mSmallIcon = iconId;
    }
}
