// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.mixpush): the vendor push client; keeps the app's handler of tapped vendor notifications.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public class NIMPushClient {
    private static MixPushMessageHandler sHandler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        sHandler = handler;
    }

    /**
     * 厂商通道的通知被点开时到这里（本机没有厂商通道，由扮演设备的一方调用）：交给 App 注册的
     * handler，返回它是否处理了这次点击。
     */
    public static boolean onNotificationClicked(Context context, Map<String, String> payload) {
        return sHandler != null && sHandler.onNotificationClicked(context, payload);
    }
}
