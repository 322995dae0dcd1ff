/*
 * Posts one ongoing notification whose body is the float_palyer_view layout, built through
 * RemoteViews. The singleton constructor posts it, so the first getInstance call makes it appear;
 * calling initNotificationBar again reposts under the same id 1 and replaces it rather than adding
 * another.
 */
package com.renreto.consciencehouse.view.floatwindow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;

public class PlayNotificationManager {

    public PlayNotificationManager() {
        initNotificationBar();
    }

    private static PlayNotificationManager mPlayNotificationManager;

    public static PlayNotificationManager getInstance() {
        synchronized (PlayNotificationManager.class) {
            if (mPlayNotificationManager == null) {
                mPlayNotificationManager = new PlayNotificationManager();
            }
        }
        return mPlayNotificationManager;
    }

    public void initNotificationBar() {
        NotificationManager notificationManager = (NotificationManager) HouseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(HouseApplication.getContext());
        //创建一个 CHANNEL_ID ，也就是必须字段
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels are required from API 26; this one uses id "1" at minimum importance, and
            // creating an id that already exists does not add a second channel.
            NotificationChannel channel;
            channel = new NotificationChannel("1", "", NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("1");
        }
        // The custom layout replaces the standard notification content.
        RemoteViews view = new RemoteViews(HouseApplication.getContext().getPackageName(), R.layout.float_palyer_view);
        builder.setContent(view);
        builder.setSmallIcon(R.mipmap.ic_launcher);//资源文件
        // Ongoing keeps the notification from being swiped away by the user.
        builder.setOngoing(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(HouseApplication.getContext().getResources(), R.mipmap.ic_launcher));
        builder.setAutoCancel(true);
        android.app.Notification notification = builder.build();
        // Posted under id 1, the same number given to the VdsAgent call below.
        notificationManager.notify(1, notification);
        VdsAgent.onNotify(notificationManager, 1, notification);
    }

}
