package com.renvotro.scc.customnotification;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * Receives custom notifications that arrive in time, in place of the manager's own handling.
 */
public interface CustomNotificationListener {

    /**
     * 分发自定义通知
     *
     * @param mNotification
     */
    void dispatchNotification(CustomNotification mNotification);
}
