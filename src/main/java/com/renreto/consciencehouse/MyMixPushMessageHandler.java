/*
 * Handles clicks on vendor-channel notifications delivered through the IM SDK's mix push;
 * HouseApplication registers it only in the main process. A click with a payload logs every entry.
 * If any activity is still alive, it opens HomeActivity in a new task and reports the click as
 * handled; otherwise it returns false. Badge clearing is declined.
 */
package com.renreto.consciencehouse;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.manager.MActivityManager;

import java.util.Map;

public class MyMixPushMessageHandler implements MixPushMessageHandler {

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        // 第三方 通知的点击回调, 可以处理相关业务逻辑, 参数payload包含了通知中的内容
        if (payload != null) {
            LogCat.e("MyMixPushMessageHandler", "--onNotificationClicked--" + "rev pushMessage payload " + payload);
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                LogCat.e("MyMixPushMessageHandler", entry.getKey() + "--onNotificationClicked--" + entry.getValue());
            }
            // The count comes from HouseApplication's lifecycle callbacks, which add on create and
            // remove on destroy. A null payload or zero activities gives false.
            if (MActivityManager.getInstance().getActivitySizes() > 0) {
                Intent intent = new Intent(context, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }


        }
        return false;
    }

    @Override
    public boolean cleanMixPushNotifications(int typeCode) {
        // 不处理角标清理
        return false;
    }
}
