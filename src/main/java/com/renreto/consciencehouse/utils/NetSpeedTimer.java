/*
 * Polls a speed reading for this app's uid on a background timer and posts each reading to a
 * Handler. The setters must be called before startSpeedTimer, because the delay and period are
 * read only when the task is scheduled. stopSpeedTimer cancels the timer, and starting again
 * replaces it.
 */
package com.renreto.consciencehouse.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时取网速，以 what = NET_SPEED_TIMER_DEFAULT、obj = 速度文字（如 "12KB"）发给 handler
 */
public class NetSpeedTimer {

    public static final int NET_SPEED_TIMER_DEFAULT = 101010;

    private final Context mContext;
    private final NetSpeed mNetSpeed;
    private final Handler mHandler;
    private long mDelayTime = 0;
    private long mPeriodTime = 1000;
    private Timer mTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.mContext = context;
        this.mNetSpeed = netSpeed;
        this.mHandler = handler;
    }

    /**
     * 首次取值前的等待（毫秒）
     */
    public NetSpeedTimer setDelayTime(long delayTime) {
        this.mDelayTime = delayTime;
        return this;
    }

    /**
     * 取值间隔（毫秒）
     */
    public NetSpeedTimer setPeriodTime(long periodTime) {
        this.mPeriodTime = periodTime;
        return this;
    }

    /**
     * 重复调用时先停掉上一个定时器
     */
    public void startSpeedTimer() {
        stopSpeedTimer();
        // The uid is read once here, so every tick queries the same app.
        final int uid = mContext.getApplicationInfo().uid;
        // A daemon thread never keeps the process alive; the task runs on it, and the Handler
        // carries each message to its own looper.
        mTimer = new Timer("NetSpeedTimer", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(NET_SPEED_TIMER_DEFAULT);
                msg.obj = mNetSpeed.getNetSpeed(uid);
                mHandler.sendMessage(msg);
            }
        }, mDelayTime, mPeriodTime);
    }

    public void stopSpeedTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
