// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): how a message that arrives while its chat is not open is shown in the status bar.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    /** The activity a tap on the notification opens. */
    public Class<? extends android.app.Activity> notificationEntrance;
    public int notificationSmallIconId;
    /** A sound URI as a string. */
    public String notificationSound;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
}
