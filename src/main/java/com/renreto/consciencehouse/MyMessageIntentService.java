/*
 * Handles callbacks from the push SDK's message service and builds custom notifications for push
 * messages. Only the notification-opened callback acts. It parses the extras text as JSON and,
 * when a non-empty targetUrl is present, opens FillFragmentActivity with it; the other callbacks
 * do nothing. The static builder posts a notification keyed by the message's hash code. It
 * attaches click and delete PendingIntents that send the actions "notificationClick" and
 * "notificationDelete" back to this service, using that same hash code as the request code.
 */
package com.renreto.consciencehouse;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.activity.FillFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MyMessageIntentService extends AliyunMessageIntentService {
    private static final String TAG = "MyMessageIntentService";
    /**
     * 通知展示
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    /**
     * 消息推送
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
    }

    /**
     * Notification打开回调
     */
    @Override
    protected void onNotificationOpened(Context context, String s, String s1, String s2) {
        // s2 carries the notification's extras as JSON text. JSONArray inherits the static
        // parseObject, so this yields a JSONObject, not an array.
        JSONObject jsonObject = JSONArray.parseObject(s2);
        if (jsonObject == null) {
            return;
        }
        final String targetUrl = jsonObject.getString("targetUrl");
        // A missing or empty targetUrl opens nothing, for example extras {"targetUrl":""}. The
        // value 12 is passed unchanged, the same value ThirdPushPopupActivity passes.
        if (targetUrl != null && !targetUrl.isEmpty()) {
            FillFragmentActivity.startActivity(this, targetUrl, 12);
        }
    }



    @Override
    protected void onNotificationRemoved(Context context, String s) {
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extras) {
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> map, int openType, String openActivity, String openUrl) {
    }


    private void toNotification(Context context, CPushMessage cPushMessage, String url) {
        buildNotification(context, cPushMessage, url);
    }

    /**
     * 构建自定义通知
     */
    public static void buildNotification(Context context, CPushMessage cPushMessage, String url) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Fills the custom layout's icon, title and content, plus the current time in 24-hour
        // form, for example 14:07.
        RemoteViews contentView = new RemoteViews(
                context.getPackageName(),
                R.layout.view_custom
        );
        contentView.setImageViewResource(R.id.custom_icon, R.mipmap.ic_launcher);
        contentView.setTextViewText(R.id.tv_custom_title, cPushMessage.getTitle());
        contentView.setTextViewText(R.id.tv_custom_content, cPushMessage.getContent());
        contentView.setTextViewText(R.id.tv_custom_time, new SimpleDateFormat("HH:mm").format(new Date()));

        Notification notification = null;

        // API 26 and later require a channel, so a low-importance channel is created before
        // building. Older versions use NotificationCompat and mark the notification ongoing, which
        // keeps a swipe from dismissing it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "my_channel_01", "四合院",
                    NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(context, "5996773")
                    .setChannelId("my_channel_01")
                    .setContentTitle(cPushMessage.getTitle())
                    .setContentText(cPushMessage.getContent())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context, "5996773")
                    .setContentTitle(cPushMessage.getTitle())
                    .setContentText(cPushMessage.getContent())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true)
                    .build();
        }
        notification.contentIntent = buildClickContent(context, cPushMessage, url);
        notification.deleteIntent = buildDeleteContent(context, cPushMessage);

        // The hash code is the notification id here and the request code of both PendingIntents,
        // so all three line up per message. Two messages with equal hash codes share one
        // notification slot, and the later one replaces the earlier.
        int notifyId = cPushMessage.hashCode();//如果只是为了打开应用，写个int值也可。
        notificationManager.notify(notifyId, notification);
        // Reports the posted notification to the GrowingIO agent after the platform call.
        VdsAgent.onNotify(notificationManager, notifyId, notification);
    }


    /**
     * 通知点击触发PendingIntent
     */
    public static PendingIntent buildClickContent(Context context, CPushMessage cPushMessage, String url) {
        Intent clickIntent = new Intent();
        clickIntent.setAction("notificationClick");
        // The explicit class routes the click to this service. The message and url travel as
        // extras under "message" and "url".
        clickIntent.setClass(context, MyMessageIntentService.class);
        clickIntent.putExtra("message", cPushMessage);
        clickIntent.putExtra("url", url);
        int notifyId = cPushMessage.hashCode();
        VdsAgent.onPendingIntentGetServiceBefore(context, notifyId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With FLAG_UPDATE_CURRENT, a matching intent with the same request code reuses one
        // PendingIntent and takes the newest extras. The VdsAgent hooks around it receive the same
        // arguments and the result.
        PendingIntent pendingIntent = PendingIntent.getService(context, notifyId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetServiceAfter(context, notifyId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
        return pendingIntent;
    }



    /**
     * 通知删除触发PendingIntent
     */
    public static PendingIntent buildDeleteContent(Context context, CPushMessage cPushMessage) {
        Intent deleteIntent = new Intent();
        deleteIntent.setAction("notificationDelete");
        deleteIntent.setClass(context, MyMessageIntentService.class);
        // The message is stored under "messageKey" here, not "message" as in the click intent, so
        // code handling the delete action must read this key.
        deleteIntent.putExtra("messageKey", cPushMessage);

        int notifyId = cPushMessage.hashCode();
        VdsAgent.onPendingIntentGetServiceBefore(context, notifyId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Click and delete share a request code but differ in action, so they remain distinct
        // PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getService(context, notifyId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetServiceAfter(context, notifyId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
        return pendingIntent;
    }




}
