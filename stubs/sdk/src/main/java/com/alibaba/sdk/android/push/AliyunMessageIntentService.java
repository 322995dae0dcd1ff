// Stand-in for the Alibaba Cloud Push SDK (com.alibaba.sdk.android.push): the base IntentService that receives push callbacks.
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.io.Serializable;
import java.util.Map;

public abstract class AliyunMessageIntentService extends IntentService {

    static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    /**
     * 没有推送通道连到本机；带着 CPushMessage（"message"）的 Intent 交给 onMessage。
     * 用户点开 SDK 的通知时，SDK 以 ACTION_NOTIFICATION_OPENED 启动本服务（extras："title"、
     * "summary"、"extraMap" 即通知附带参数的 JSON），交给 onNotificationOpened。
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only onNotificationOpened and onMessage are dispatched in this stub; the SDK also calls
        // onNotification, onNotificationRemoved, onNotificationClickedWithNoAction and
        // onNotificationReceivedInApp, which nothing here invokes.
        if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(this, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    intent.getStringExtra("extraMap"));
            return;
        }
        Serializable message = intent.getSerializableExtra("message");
        if (message instanceof CPushMessage) {
            onMessage(this, (CPushMessage) message);
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}
