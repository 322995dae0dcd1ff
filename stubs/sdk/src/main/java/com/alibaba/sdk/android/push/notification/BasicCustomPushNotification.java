// Stand-in for the Alibaba Cloud Push SDK (com.alibaba.sdk.android.push.notification): a notification style; keeps what it is given.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    private int mRemindType;
    private int mStatusBarDrawable;

    public void setRemindType(int remindType) {
        mRemindType = remindType;
    }

    public void setStatusBarDrawable(int drawableId) {
        mStatusBarDrawable = drawableId;
    }
}
